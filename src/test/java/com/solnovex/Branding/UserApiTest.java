/*
 * Tests the user API: availability checks, adding users whose designation decides role, access and
 * usercode, credential mails, updates, role-scoped listings, deletion, and the region and
 * designation lookups. Users are made through addUser with a designation name, brand and guide id.
 * They are then read back from userRepository with user() to see stored fields directly. Mails are
 * awaited by recipient and count, and CREDENTIALS pulls the login ID and password out of their
 * HTML.
 */
package com.solnovex.Branding;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.solnovex.Branding.model.Role;
import com.solnovex.Branding.model.User;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class UserApiTest extends ApiTestSupport {

	/**
	 * Group 1 is the login ID as word characters and group 2 a numeric password; the dot spans
	 * whatever markup lies between them.
	 */
	private static final Pattern CREDENTIALS = Pattern.compile("Login ID:</strong> (\\w+).*Password:</strong> (\\d+)");

	/**
	 * Reloads the stored user, so assertions see the fields as saved rather than as returned by
	 * the API.
	 */
	private User user(Member member) {
		return userRepository.findById(member.id()).orElseThrow();
	}

	/**
	 * Joins all name values into one string, so contains checks can find an email inside a display
	 * name such as Member followed by the email.
	 */
	private static String names(JsonNode users) {
		return users.findValuesAsText("name").toString();
	}

	@Test
	void checksWhetherAnEmailOrAMobileIsTaken() {
		Member gm = addUser("GM", addBrand("Check " + unique()), null, "Chennai");
		// A taken email or mobile answers 409, and a free one answers 200.
		assertThat(get("/api/users/check-email?email=" + gm.email(), null).status()).isEqualTo(409);
		assertThat(get("/api/users/check-email?email=free" + unique() + "@x.example", null).status()).isEqualTo(200);
		assertThat(get("/api/users/check-mobile?mobile=" + user(gm).getMobile(), null).status()).isEqualTo(409);
		assertThat(get("/api/users/check-mobile?mobile=1" + unique(), null).status()).isEqualTo(200);
	}

	@Test
	void addsUsersWhoseDesignationSetsRoleAccessAndUsercode() throws Exception {
		int n = unique();
		// Builds the prefix from Q and two letters taken from n modulo 26 and n / 26 modulo 26.
		// For n = 27 both letters are B, giving QBB, and the brand name starts with it in lower
		// case.
		String prefix = "Q" + (char) ('A' + n % 26) + (char) ('A' + n / 26 % 26);
		long brand = addBrand(prefix.toLowerCase() + " Paints");
		Member gm = addUser("GM", brand, null, "Chennai");
		Member rm = addUser("RM", brand, gm.id(), "Madurai");
		Member ref = addUser("MKTG REF", brand, rm.id(), "Madurai");
		Member coordinator = addUser("MKTG COORDINATOR", brand, gm.id(), "Chennai");

		// The expected codes are the prefix followed by a four-digit count within the brand, so
		// GM, RM and reference get 0001 to 0003. GM and RM keep their own roles with access, while
		// both marketing designations become USER without access.
		assertThat(user(gm)).extracting(User::getRole, User::getAccess, User::getUsercode).containsExactly(Role.GM, true, prefix + "0001");
		assertThat(user(rm)).extracting(User::getRole, User::getAccess, User::getUsercode).containsExactly(Role.RM, true, prefix + "0002");
		assertThat(user(ref)).extracting(User::getRole, User::getAccess, User::getUsercode).containsExactly(Role.USER, false, prefix + "0003");
		assertThat(user(coordinator)).extracting(User::getRole, User::getAccess).containsExactly(Role.USER, false);

		// The welcome mail's login ID is the usercode. Signing in with it in the email field, plus
		// the mailed password, must succeed.
		Matcher welcome = CREDENTIALS.matcher(awaitMail(ref.email(), 1));
		assertThat(welcome.find()).isTrue();
		assertThat(welcome.group(1)).isEqualTo(prefix + "0003");
		assertThat(post("/api/auth/authenticate", Map.of("email", welcome.group(1), "password", welcome.group(2)), null).status()).isEqualTo(200);

		// Resending credentials mails a new password: it signs in, and the welcome password is
		// then refused with 401.
		assertThat(post("/api/users/mailsend/" + ref.id(), null, null).status()).isEqualTo(200);
		Matcher resent = CREDENTIALS.matcher(awaitMail(ref.email(), 2));
		assertThat(resent.find()).isTrue();
		assertThat(post("/api/auth/authenticate", Map.of("email", ref.email(), "password", resent.group(2)), null).status()).isEqualTo(200);
		assertThat(post("/api/auth/authenticate", Map.of("email", ref.email(), "password", welcome.group(2)), null).status()).isEqualTo(401);

		// A password given when adding the user is kept and sent in the mail unchanged.
		String chosen = "chosen" + unique() + "@orbitco.example";
		post("/api/users/add", Map.of("name", "Chosen", "email", chosen, "password", "my-own-pass", "brandid", brand,
				"designationid", designation("RM"), "guideid", gm.id(), "status", true), null);
		assertThat(awaitMail(chosen, 1)).contains("Password:</strong> my-own-pass");
		assertThat(post("/api/auth/authenticate", Map.of("email", chosen, "password", "my-own-pass"), null).status()).isEqualTo(200);
	}

	@Test
	void refusesAnUnknownDesignationOrUser() {
		String email = "nodesignation" + unique() + "@orbitco.example";
		// An unknown designation answers 500 with Designation not found, and no user is stored.
		Reply add = post("/api/users/add", Map.of("name", "X", "email", email, "brandid", 1, "designationid", 999999), null);
		assertThat(add.status()).isEqualTo(500);
		assertThat(add.body()).contains("Designation not found");
		assertThat(userRepository.findByEmail(email)).isEmpty();

		// Missing user ids answer 500 on resend, read, update and admin update.
		assertThat(post("/api/users/mailsend/999999", null, null).status()).isEqualTo(500);
		assertThat(get("/api/users/getbyid/999999", null).status()).isEqualTo(500);
		assertThat(post("/api/users/update", Map.of("id", 999999, "designationid", 1), null).status()).isEqualTo(500);
		assertThat(post("/api/users/adminupdate", Map.of("id", 999999), null).status()).isEqualTo(500);
	}

	@Test
	void updatesAUserItsStatusAndTheSignedInProfile() {
		long brand = addBrand("Update " + unique());
		Member gm = addUser("GM", brand, null, "Chennai");
		Member ref = addUser("MKTG REF", brand, gm.id(), "Chennai");

		// Sending access true with the update gives the role ADMIN. The next update omits access,
		// and the role returns to USER.
		Reply updated = post("/api/users/update", Map.of("id", ref.id(), "name", "Ref Renamed", "email", ref.email(),
				"brandid", brand, "designationid", designation("MKTG REF"), "status", true, "access", true, "city", "Salem"), null);
		assertThat(updated.json().get("city").asText()).isEqualTo("Salem");
		assertThat(user(ref).getRole()).isEqualTo(Role.ADMIN);
		post("/api/users/update", Map.of("id", ref.id(), "name", "Ref Renamed", "email", ref.email(), "brandid", brand,
				"designationid", designation("MKTG REF"), "status", false), null);
		assertThat(user(ref).getRole()).isEqualTo(Role.USER);

		// updatestatus stores reason and period. A later full update keeps them, reads access as
		// true and leaves the default profile image.
		post("/api/users/updatestatus", Map.of("id", ref.id(), "status", false, "reason", "On leave", "period", "2 weeks"), null);
		assertThat(user(ref)).extracting(User::getStatus, User::getReason, User::getPeriod).containsExactly(false, "On leave", "2 weeks");
		post("/api/users/update", Map.of("id", ref.id(), "name", "Ref Again", "email", ref.email(), "brandid", brand,
				"designationid", designation("MKTG REF"), "status", false), null);
		assertThat(user(ref)).extracting(User::getName, User::getReason, User::getPeriod, User::getAccess, User::getProfile)
				.containsExactly("Ref Again", "On leave", "2 weeks", true, "https://cdn.example/images/default-profile.jpeg");

		// adminupdate changes the name; a later call without status leaves the earlier true status
		// in place.
		Reply admin = post("/api/users/adminupdate", Map.of("id", gm.id(), "name", "Head GM", "status", true), null);
		assertThat(admin.json().get("name").asText()).isEqualTo("Head GM");
		post("/api/users/adminupdate", Map.of("id", gm.id(), "name", "Chief GM"), null);
		assertThat(user(gm)).extracting(User::getName, User::getStatus).containsExactly("Chief GM", true);

		// The profile reply names the designation and brand, and profileupdate changes the city
		// for the signed-in user.
		assertThat(get("/api/users/profile", gm.token()).json().get("designation").asText()).isEqualTo("GM");
		post("/api/users/profileupdate", Map.of("id", gm.id(), "name", "Head GM", "city", "Trichy", "area", "Srirangam"), gm.token());
		JsonNode profile = get("/api/users/profile", gm.token()).json();
		assertThat(profile.get("city").asText()).isEqualTo("Trichy");
		assertThat(profile.get("brandname").asText()).startsWith("Update ");
	}

	@Test
	void listsUsersAsEachRoleSeesThem() {
		long brand = addBrand("Lists " + unique());
		Member gm = addUser("GM", brand, null, "Chennai");
		Member rm = addUser("RM", brand, gm.id(), "Madurai");
		Member ref = addUser("MKTG REF", brand, rm.id(), "Madurai");
		Member coordinator = addUser("MKTG COORDINATOR", brand, gm.id(), "Chennai");
		long otherBrand = addBrand("Others " + unique());
		Member otherGm = addUser("GM", otherBrand, null, "Salem");
		// The GM's display name, searched for in the reference's list.
		String names = "Member " + gm.email();

		// The GM's list shows the reference and coordinator but neither the RM nor the GM. The
		// RM's list shows the reference but not the coordinator. The reference's list shows its
		// brand's people but not another brand's GM.
		assertThat(names(get("/api/users/getall", gm.token()).json()))
				.contains(ref.email(), coordinator.email()).doesNotContain(rm.email(), gm.email());
		assertThat(names(get("/api/users/getall", rm.token()).json())).contains(ref.email()).doesNotContain(coordinator.email());
		assertThat(names(get("/api/users/getall", ref.token()).json()))
				.contains(names, rm.email(), ref.email(), coordinator.email()).doesNotContain(otherGm.email());
		// A superadmin sees users of both brands, each with a real designation rather than N/A.
		String superAdmin = signIn(Role.SUPERADMIN);
		JsonNode all = get("/api/users/getall", superAdmin).json();
		assertThat(names(all)).contains(gm.email(), otherGm.email());
		assertThat(all.findValuesAsText("designation")).doesNotContain("N/A");

		// Signing in as admin makes sure an admin exists before the superadmin lists admins; a GM
		// asking for that list gets 500.
		signIn(Role.ADMIN);
		assertThat(get("/api/users/admins", superAdmin).json().findValuesAsText("name")).isNotEmpty();
		assertThat(get("/api/users/admins", gm.token()).status()).isEqualTo(500);

		// Unscoped lists cover all users, marketing users only, users for a brand and user, and
		// the GMs of a brand; a brand with no GM answers 204.
		assertThat(names(get("/api/users/getalluser", null).json())).contains(gm.email(), otherGm.email());
		JsonNode marketing = get("/api/users/getallmktg", null).json();
		assertThat(names(marketing)).contains(ref.email()).doesNotContain(coordinator.email(), gm.email());
		assertThat(get("/api/users/getbyid/" + rm.id(), null).json().get("email").asText()).isEqualTo(rm.email());
		assertThat(names(get("/api/users/usercustomer?bid=" + brand + "&uid=" + ref.id(), null).json()))
				.contains(ref.email()).doesNotContain(coordinator.email());
		assertThat(names(get("/api/users/gmuser?bid=" + brand, null).json())).contains(gm.email()).doesNotContain(otherGm.email());
		assertThat(get("/api/users/gmuser?bid=" + addBrand("Empty " + unique()), null).status()).isEqualTo(204);

		// For a reference designation, both RM and GM candidates are offered. For an RM only GMs
		// are offered, so the RM is not among them.
		JsonNode forRef = get("/api/users/available?brandId=" + brand + "&designationId=" + designation("MKTG REF"), null).json();
		assertThat(forRef.findValues("rmUser").toString()).contains(rm.email());
		assertThat(forRef.findValues("gmUser").toString()).contains(gm.email());
		JsonNode forRm = get("/api/users/available?brandId=" + brand + "&designationId=" + designation("RM"), null).json();
		assertThat(forRm.findValues("gmUser").toString()).contains(gm.email()).doesNotContain(rm.email());
	}

	@Test
	void deletesAUser() {
		Member gm = addUser("GM", addBrand("Delete " + unique()), null, "Chennai");
		// Delete answers 200 and removes the row; deleting the same id again answers 500.
		assertThat(call(HttpMethod.DELETE, "/api/users/deletebyid?id=" + gm.id(), null, null).status()).isEqualTo(200);
		assertThat(userRepository.findById(gm.id())).isEmpty();
		assertThat(call(HttpMethod.DELETE, "/api/users/deletebyid?id=" + gm.id(), null, null).status()).isEqualTo(500);
	}

	@Test
	void addsDesignationsAndRegionsOnceAndRefusesBlankOnes() {
		String region = "Region " + unique();
		// Adding a region returns the full list, in which a repeated name appears once; a blank
		// region answers 404.
		post("/api/users/addregion", Map.of("region", region), null);
		JsonNode regions = post("/api/users/addregion", Map.of("region", region), null).json();
		assertThat(regions.findValuesAsText("region")).containsOnlyOnce(region);
		assertThat(get("/api/users/getallregion", null).json().findValuesAsText("region")).contains(region);
		assertThat(post("/api/users/addregion", Map.of("region", " "), null).status()).isEqualTo(404);

		String designation = "Designation " + unique();
		// A repeated designation is stored once, while an empty one answers 500, unlike the 404
		// for a blank region.
		post("/api/users/addDesignation", Map.of("designation", designation), null);
		post("/api/users/addDesignation", Map.of("designation", designation), null);
		assertThat(get("/api/users/getAllDesignation", null).json().findValuesAsText("designation")).containsOnlyOnce(designation);
		assertThat(post("/api/users/addDesignation", Map.of("designation", ""), null).status()).isEqualTo(500);
	}
}
