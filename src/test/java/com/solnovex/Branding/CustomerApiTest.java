/*
 * Tests the customer endpoints over HTTP, with the owner records sent as userMartialModels inside
 * each customer. It covers create, update, status and delete with the generated erpid, the
 * duplicate checks on email and mobile, the list each role gets from /api/customers/all, and
 * lookups by user and region. It also covers the category, subcategory, designation and group
 * lists, which keep names unique, and the birthday and anniversary windows around today. Each test
 * builds its own brand, users and customers with unique() and compares counts taken before and
 * after, so rows other tests leave in the shared database do not disturb it.
 */
package com.solnovex.Branding;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.solnovex.Branding.model.Role;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class CustomerApiTest extends ApiTestSupport {

	private static Map<String, Object> owner(String name, LocalDate dob, LocalDate married) {
		Map<String, Object> owner = new HashMap<>(Map.of("ownername", name, "email", name + "@owner.example",
				"mobile", 6000000000L + unique(), "whatsappno", 6100000000L + unique(), "wishes", true));
		// dob keeps its month and day but moves to 1992, and marriagedate to 2012, so only month
		// and day decide the windows; put is used because Map.of refuses nulls.
		owner.put("dob", dob == null ? null : dob.withYear(1992).toString());
		owner.put("marriagedate", married == null ? null : married.withYear(2012).toString());
		return owner;
	}

	private long addCustomer(String name, long mktgref, String region, List<Map<String, Object>> owners) {
		// The customer's email is the name with spaces turned into dots; mktgref ties the customer
		// to a user id.
		Reply reply = post("/api/customers/add", Map.of("c_name", name, "city", "Madurai", "district", "Madurai",
				"region", region, "mobile", 9666000000L + unique(), "email", name.replace(' ', '.') + "@c.example",
				"mktgref", mktgref, "activestatus", true, "userMartialModels", owners), null);
		assertThat(reply.status()).isEqualTo(201);
		return reply.json().get("id").asLong();
	}

	private static List<String> owners(JsonNode list) {
		return list.findValuesAsText("ownername");
	}

	@Test
	void addsUpdatesFindsAndDeletesACustomerWithItsOwners() {
		Member ref = addUser("MKTG REF", addBrand("Customers " + unique()), null, "Madurai");
		String name = "Lakshmi Hardware " + unique();
		// One owner has today's birthday, the other today's anniversary.
		long id = addCustomer(name, ref.id(), "South", List.of(owner("Lakshmi" + unique(), LocalDate.now(), null),
				owner("Murugan" + unique(), null, LocalDate.now())));
		JsonNode customer = get("/api/customers/getbyid?id=" + id, null).json();
		assertThat(customer.get("userMartialModels")).hasSize(2);
		String code = customer.get("erpid").asText();
		// For this name erpid is LAK plus the id padded with zeros to four digits, e.g. id 57
		// gives LAK0057.
		assertThat(code).isEqualTo("LAK" + String.format("%04d", id));

		JsonNode owner = customer.get("userMartialModels").get(0);
		// check-email and check-mobile test the customer's own contacts, and the -customer
		// variants test the owners'; a taken value gives 409, a free one 200.
		assertThat(get("/api/customers/check-email?email=" + customer.get("email").asText(), null).status()).isEqualTo(409);
		assertThat(get("/api/customers/check-mobile?mobile=" + customer.get("mobile").asText(), null).status()).isEqualTo(409);
		assertThat(get("/api/customers/check-email-customer?email=" + owner.get("email").asText(), null).status()).isEqualTo(409);
		assertThat(get("/api/customers/check-mobile-customer?mobile=" + owner.get("mobile").asText(), null).status()).isEqualTo(409);
		assertThat(get("/api/customers/check-email?email=free" + unique() + "@c.example", null).status()).isEqualTo(200);
		assertThat(get("/api/customers/check-mobile-customer?mobile=1" + unique(), null).status()).isEqualTo(200);

		// The update replaces the owner list with one new owner, while erpid keeps its first
		// value.
		Reply updated = post("/api/customers/update", Map.of("id", id, "c_name", name, "city", "Theni", "mktgref",
				ref.id(), "activestatus", true, "userMartialModels", List.of(owner("Selvi" + unique(), null, null))), null);
		assertThat(updated.json().get("city").asText()).isEqualTo("Theni");
		JsonNode reread = get("/api/customers/getbyid?id=" + id, null).json();
		assertThat(reread.get("erpid").asText()).isEqualTo(code);
		assertThat(owners(reread.get("userMartialModels"))).singleElement().asString().startsWith("Selvi");

		post("/api/customers/updatestatus", Map.of("id", id, "activestatus", false), null);
		assertThat(get("/api/customers/getbyid?id=" + id, null).json().get("activestatus").asBoolean()).isFalse();

		assertThat(call(HttpMethod.DELETE, "/api/customers/delete?id=" + id, null, null).status()).isEqualTo(200);
		assertThat(get("/api/customers/getbyid?id=" + id, null).status()).isEqualTo(404);
		// Updating a deleted customer gives 500, not 404.
		assertThat(post("/api/customers/update", Map.of("id", id, "c_name", name), null).status()).isEqualTo(500);
	}

	@Test
	void listsCustomersAsEachRoleSeesThemWithTheirNamesFilledIn() {
		// addcategory answers with every category, so the largest categoryid is taken as the one
		// just added.
		long category = post("/api/customers/addcategory", Map.of("category", "Dealer " + unique()), null).json()
				.findValues("categoryid").stream().mapToLong(JsonNode::asLong).max().orElseThrow();
		long brand = addBrand("Scope " + unique());
		// A chain within one brand: the RM's guideid points at the GM and the MKTG REF's at the
		// RM; a GM of another brand is added alongside.
		Member gm = addUser("GM", brand, null, "Chennai");
		Member rm = addUser("RM", brand, gm.id(), "Madurai");
		Member ref = addUser("MKTG REF", brand, rm.id(), "Madurai");
		Member otherGm = addUser("GM", addBrand("Elsewhere " + unique()), null, "Salem");
		String region = "Region" + unique();
		String refs = "Ref customer " + unique();
		long refCustomer = addCustomer(refs, ref.id(), region, List.of(owner("Owner" + unique(), null, null)));
		// This update sets the category but no subcategory, which findbyuser later shows as N/A.
		post("/api/customers/update", Map.of("id", refCustomer, "c_name", refs, "category", String.valueOf(category),
				"mktgref", ref.id(), "region", region, "userMartialModels", List.of()), null);
		String gms = "GM customer " + unique();
		addCustomer(gms, gm.id(), "North", List.of());
		String others = "Other customer " + unique();
		addCustomer(others, otherGm.id(), region, List.of());

		// The MKTG REF sees only its own customer, the GM and RM see exactly the REF's and the
		// GM's but not the other brand's, and a SUPERADMIN sees all three among the rest.
		assertThat(get("/api/customers/all", ref.token()).json().findValuesAsText("c_name")).containsExactly(refs);
		assertThat(get("/api/customers/all", gm.token()).json().findValuesAsText("c_name")).containsExactlyInAnyOrder(refs, gms);
		assertThat(get("/api/customers/all", rm.token()).json().findValuesAsText("c_name")).containsExactlyInAnyOrder(refs, gms);
		assertThat(get("/api/customers/all", signIn(Role.SUPERADMIN)).json().findValuesAsText("c_name")).contains(refs, gms, others);

		// findbyuser fills in names: the MKTG REF's user name and the category name.
		JsonNode mine = get("/api/customers/findbyuser?id=" + ref.id(), null).json();
		assertThat(mine.get(0).get("mktgrefname").asText()).isEqualTo("Member " + ref.email());
		assertThat(mine.get(0).get("categoryname").asText()).startsWith("Dealer ");
		assertThat(mine.get(0).get("subcategoryname").asText()).isEqualTo("N/A");
		// findbyregion matches the region across brands, so the other GM's customer shows up.
		assertThat(get("/api/customers/findbyregion?region=" + region, null).json().findValuesAsText("c_name"))
				.containsExactlyInAnyOrder(refs, others);
		// With no match, both lookups answer 204.
		assertThat(get("/api/customers/findbyuser?id=999999", null).status()).isEqualTo(204);
		assertThat(get("/api/customers/findbyregion?region=Nowhere" + unique(), null).status()).isEqualTo(204);
	}

	@Test
	void addsAndListsCategoriesSubcategoriesDesignationsAndGroups() {
		String category = "Category " + unique();
		assertThat(post("/api/customers/addcategory", Map.of("category", category), null).status()).isEqualTo(200);
		// Adding the same category a second time gives 500, and the list still holds it once.
		assertThat(post("/api/customers/addcategory", Map.of("category", category), null).status()).isEqualTo(500);
		assertThat(get("/api/customers/getallcategory", null).json().findValuesAsText("category")).containsOnlyOnce(category);

		String subcategory = "Sub " + unique();
		String designation = "Partner " + unique();
		String group = "Gold " + unique();
		// Subcategory, designation and group names are each posted twice, yet each list holds them
		// once.
		for (int twice = 0; twice < 2; twice++) {
			post("/api/customers/addsubcategory", Map.of("subcategory", subcategory), null);
			post("/api/customers/addDesignation", Map.of("designation", designation), null);
			post("/api/customers/addcusgroup", Map.of("groupname", group), null);
		}
		assertThat(get("/api/customers/getallsubcategory", null).json().findValuesAsText("subcategory")).containsOnlyOnce(subcategory);
		assertThat(get("/api/customers/getAllDesignation", null).json().findValuesAsText("designation")).containsOnlyOnce(designation);
		assertThat(get("/api/customers/getallcusgroup", null).json().findValuesAsText("groupname")).containsOnlyOnce(group);

		// A blank or empty name is refused with 500.
		assertThat(post("/api/customers/addcategory", Map.of("category", " "), null).status()).isEqualTo(500);
		assertThat(post("/api/customers/addcusgroup", Map.of("groupname", ""), null).status()).isEqualTo(500);
	}

	@Test
	void findsBirthdaysAndAnniversariesInsideEachWindow() {
		LocalDate today = LocalDate.now();
		LocalDate monthEnd = YearMonth.now().atEndOfMonth();
		String birthdayToday = "Today" + unique();
		String inTwentyDays = "Soon" + unique();
		String inFortyDays = "Later" + unique();
		String lastOfMonth = "MonthEnd" + unique();
		String firstOfNextMonth = "NextMonth" + unique();
		String threeMonthsAhead = "Ahead" + unique();
		String threeMonthsBack = "Back" + unique();
		// Counts are read before adding, so only a change of one is checked.
		long birthdaysBefore = get("/api/customers/c-bday", null).json().asLong();
		long anniversariesBefore = get("/api/customers/c-anni", null).json().asLong();
		// Seven owners sit around the windows: today, 20 and 40 days ahead, this month's last day,
		// next month's first day, and three months on either side.
		addCustomer("Dates " + unique(), 1, "South", List.of(owner(birthdayToday, today, today),
				owner(inTwentyDays, today.plusDays(20), null), owner(inFortyDays, today.plusDays(40), null),
				owner(lastOfMonth, monthEnd, monthEnd), owner(firstOfNextMonth, monthEnd.plusDays(1), monthEnd.plusDays(1)),
				owner(threeMonthsAhead, today.plusMonths(3), today.plusMonths(3)),
				owner(threeMonthsBack, today.minusMonths(3), today.minusMonths(3))));

		// birthdays holds today only; upcoming-birthdays reaches at least 20 days ahead but not
		// 40, and does not look backwards.
		assertThat(owners(get("/api/customers/birthdays", null).json())).contains(birthdayToday).doesNotContain(inTwentyDays);
		assertThat(owners(get("/api/customers/upcoming-birthdays", null).json()))
				.contains(birthdayToday, inTwentyDays).doesNotContain(inFortyDays, threeMonthsBack);
		// m-bday and m-anni cover the current calendar month up to its last day.
		assertThat(owners(get("/api/customers/m-bday", null).json())).contains(birthdayToday, lastOfMonth).doesNotContain(firstOfNextMonth);
		assertThat(owners(get("/api/customers/m-anni", null).json())).contains(birthdayToday, lastOfMonth).doesNotContain(firstOfNextMonth);
		assertThat(get("/api/customers/c-bday", null).json().asLong()).isEqualTo(birthdaysBefore + 1);
		assertThat(get("/api/customers/c-anni", null).json().asLong()).isEqualTo(anniversariesBefore + 1);

		// filtered-list takes a type of birthday, anniversary or both and a range of current, next
		// or past; a single type leaves the other list empty.
		JsonNode current = get("/api/customers/filtered-list?type=both&range=current", null).json();
		assertThat(owners(current.get("birthdays"))).contains(birthdayToday, lastOfMonth).doesNotContain(firstOfNextMonth);
		assertThat(owners(current.get("anniversaries"))).contains(lastOfMonth).doesNotContain(firstOfNextMonth);
		JsonNode next = get("/api/customers/filtered-list?type=birthday&range=next", null).json();
		// range=next includes today and reaches three months ahead; range=past includes today and
		// reaches three months back.
		assertThat(owners(next.get("birthdays"))).contains(birthdayToday, threeMonthsAhead).doesNotContain(threeMonthsBack);
		assertThat(next.get("anniversaries")).isEmpty();
		JsonNode past = get("/api/customers/filtered-list?type=anniversary&range=past", null).json();
		assertThat(owners(past.get("anniversaries"))).contains(birthdayToday, threeMonthsBack).doesNotContain(threeMonthsAhead);
		assertThat(past.get("birthdays")).isEmpty();
	}
}
