/*
 * Exercises the filter, dashboard and report-download endpoints and checks that each signed-in
 * role sees only its share of the records. Before every test the same small team is rebuilt under
 * a fresh brand: a GM with an RM and a coordinator below, a ref below the RM, one customer per
 * city and two tickets, one of them put on HOLD. Each test then posts criteria or fetches a report
 * with one member's token and compares JSON fields, CSV lines or workbook cells against that team.
 * Superadmin checks mostly use contains rather than exact matches, since the superadmin's results
 * also take in records that other tests create.
 */
package com.solnovex.Branding;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.solnovex.Branding.model.Role;
import com.solnovex.Branding.repository.CustomerRepository;
import com.solnovex.Branding.repository.TicketRepository;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

class FilterReportApiTest extends ApiTestSupport {

	@Autowired
	private CustomerRepository customerRepository;

	@Autowired
	private TicketRepository ticketRepository;

	private long brand;
	private Member gm;
	private Member rm;
	private Member ref;
	private Member coordinator;
	private String superAdmin;
	private String madurai;
	private String chennai;
	private long maduraiCustomer;
	private JsonNode board;
	private JsonNode banner;

	@BeforeEach
	void team() {
		brand = addBrand("Filters " + unique());
		gm = addUser("GM", brand, null, "Chennai");
		rm = addUser("RM", brand, gm.id(), "Madurai");
		ref = addUser("MKTG REF", brand, rm.id(), "Madurai");
		coordinator = addUser("MKTG COORDINATOR", brand, gm.id(), "Chennai");
		superAdmin = signIn(Role.SUPERADMIN);
		madurai = "Madurai customer " + unique();
		chennai = "Chennai customer " + unique();
		maduraiCustomer = customer(madurai, ref, "Madurai");
		customer(chennai, coordinator, "Chennai");
		// The board is a customer ticket from the ref for 2 units of category 1; the banner is a
		// self ticket from the coordinator for 5 units.
		board = raise(ref, "LIGHT_BOARD", maduraiCustomer, 1, 2);
		banner = raise(coordinator, "PROMOTIONAL_MATERIAL", null, 1, 5);
		// The GM puts the banner on HOLD, so the tests see one PENDING ticket (the board) and one
		// HOLD ticket; the status, stats and last10 checks depend on this split.
		post("/api/tickets/updatestatus?id=" + banner.get("id").asLong(), Map.of("newStatus", "HOLD"), gm.token());
	}

	/**
	 * Posts without a token and returns the new id. The owner's birth date keeps today's month and
	 * day, which puts the owner in the current birthday report.
	 */
	private long customer(String name, Member mktg, String city) {
		return post("/api/customers/add", Map.of("c_name", name, "city", city, "district", city, "mktgref", mktg.id(),
				"activestatus", true, "userMartialModels", List.of(Map.of("ownername", name + " owner", "dob",
						LocalDate.now().withYear(1991).toString(), "wishes", false))), null).json().get("id").asLong();
	}

	/**
	 * Copies into a HashMap because Map.of rejects null values and customerid is null for self
	 * tickets; a null customer also switches the ticket kind from customer to self. Returns the
	 * creation response, which carries id, ticketcode and the material lines.
	 */
	private JsonNode raise(Member by, String type, Long customer, long category, int quantity) {
		Map<String, Object> ticket = new HashMap<>(Map.of("type", type, "ticket", customer == null ? "self" : "customer",
				"description", type, "materialModels", List.of(Map.of("categoryid", category, "category", "Material", "qnty", quantity))));
		ticket.put("customerid", customer);
		return post("/api/tickets/create", ticket, by.token()).json();
	}

	/**
	 * findValuesAsText collects every field with that name anywhere in the response tree, so
	 * nested fields such as a material line's qnty are found as well as top-level ones.
	 */
	private List<String> filter(String filter, Map<String, Object> criteria, String token, String field) {
		return post("/api/filter/" + filter, criteria, token).json().findValuesAsText(field);
	}

	private String report(String path, String token) {
		return get("/api/dashboards/" + path, token).body();
	}

	/**
	 * Reads the body as bytes so an XLSX workbook reaches the parser unchanged; body may be null
	 * for a GET.
	 */
	private byte[] download(HttpMethod method, String path, Object body, String token) {
		HttpHeaders headers = new HttpHeaders();
		headers.setBearerAuth(token);
		return rest.exchange(path, method, new HttpEntity<>(body, headers), byte[].class).getBody();
	}

	/**
	 * Flattens one sheet into rows of cell strings. POI's iterators skip rows and cells that were
	 * never created, so list positions match sheet columns only on sheets without gaps; numeric
	 * cells print as doubles, which is why quantities read as 3.0.
	 */
	private static List<List<String>> rows(byte[] workbook, int sheetIndex) throws Exception {
		List<List<String>> rows = new ArrayList<>();
		try (XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(workbook))) {
			Sheet sheet = book.getSheetAt(sheetIndex);
			for (Row row : sheet) {
				List<String> cells = new ArrayList<>();
				row.forEach(cell -> cells.add(cell.toString()));
				rows.add(cells);
			}
		}
		return rows;
	}

	@Test
	void filtersCustomersWithinTheSignedInUsersScope() {
		Map<String, Object> none = Map.of();
		assertThat(filter("customerfilter", none, gm.token(), "c_name")).containsExactlyInAnyOrder(madurai, chennai);
		// A lower-case city with a trailing space still matches Madurai, so the city criterion is
		// expected to ignore case and surrounding spaces.
		assertThat(filter("customerfilter", Map.of("city", "madurai "), gm.token(), "c_name")).containsExactly(madurai);
		assertThat(filter("customerfilter", Map.of("district", "Chennai"), gm.token(), "c_name")).containsExactly(chennai);
		assertThat(filter("customerfilter", Map.of("mktgid", coordinator.id()), gm.token(), "c_name")).containsExactly(chennai);
		assertThat(filter("customerfilter", none, ref.token(), "c_name")).containsExactly(madurai);

		// A customer with no city or district is added, so the superadmin's city filter must cope
		// with null cities and still return the Madurai match.
		post("/api/customers/add", Map.of("c_name", "No city " + unique(), "mktgref", ref.id()), null);
		assertThat(filter("customerfilter", Map.of("city", "Madurai"), superAdmin, "c_name")).contains(madurai).doesNotContain(chennai);
	}

	@Test
	void filtersUsersAsEachRoleSeesThem() {
		// The GM's unfiltered list holds exactly the ref and the coordinator, with neither the RM
		// nor the GM in it, while the RM sees only the ref below it.
		assertThat(filter("userfilter", Map.of(), gm.token(), "email")).containsExactlyInAnyOrder(ref.email(), coordinator.email());
		assertThat(filter("userfilter", Map.of("city", "Chennai"), gm.token(), "email")).containsExactly(coordinator.email());
		assertThat(filter("userfilter", Map.of(), rm.token(), "email")).containsExactly(ref.email());
		assertThat(filter("userfilter", Map.of("brandid", brand, "city", "Madurai"), superAdmin, "email"))
				.containsExactlyInAnyOrder(rm.email(), ref.email());
		assertThat(filter("userfilter", Map.of("designationid", designation("GM")), ref.token(), "email")).containsExactly(gm.email());
		assertThat(filter("userfilter", Map.of(), superAdmin, "email")).contains(gm.email(), coordinator.email());
	}

	@Test
	void filtersVendorsTicketsAndStock() {
		String dealing = "Neon " + unique();
		post("/api/vendors/add", Map.of("v_name", dealing + " works", "city", "Erode", "state", "Tamil Nadu", "district",
				"Erode", "productDealing", List.of(dealing, "Banner"), "categoryid", List.of(1)), null);
		assertThat(filter("vendorfilter", Map.of("productDealing", dealing), gm.token(), "v_name")).containsExactly(dealing + " works");
		assertThat(filter("vendorfilter", Map.of("productDealing", dealing, "city", "Salem"), gm.token(), "v_name")).isEmpty();
		assertThat(filter("vendorfilter", Map.of("district", "Erode"), gm.token(), "v_name")).contains(dealing + " works");

		String boardCode = board.get("ticketcode").asText();
		String bannerCode = banner.get("ticketcode").asText();
		assertThat(filter("ticketfilter", Map.of(), gm.token(), "ticketcode")).containsExactlyInAnyOrder(boardCode, bannerCode);
		assertThat(filter("ticketfilter", Map.of("status", "HOLD"), gm.token(), "ticketcode")).containsExactly(bannerCode);
		// The RM sees the ref's board but not the coordinator's banner on the GM's other branch;
		// the qnty check reads the board's single material line, 2.
		assertThat(filter("ticketfilter", Map.of(), rm.token(), "ticketcode")).containsExactly(boardCode);
		assertThat(filter("ticketfilter", Map.of(), rm.token(), "qnty")).containsExactly("2");
		assertThat(filter("ticketfilter", Map.of("type", "PROMOTIONAL_MATERIAL"), ref.token(), "ticketcode")).isEmpty();
		assertThat(filter("ticketfilter", Map.of("type", "LIGHT_BOARD"), superAdmin, "ticketcode")).contains(boardCode).doesNotContain(bannerCode);

		String wall = "Filter wall " + unique();
		// Stocks 10 units of a new wall-painting category, which stockfilter then finds by stock
		// type and also with no criteria at all.
		stockIn("WALL_PAINTING", stockCategory(wall, "WALL_PAINTING"), 10, Map.of("stockamount", 100.0, "paintarea", "Self"));
		assertThat(filter("stockfilter", Map.of("stocktype", "WALL_PAINTING"), gm.token(), "categoryname")).contains(wall);
		assertThat(filter("stockfilter", Map.of("stocktype", "LIGHT_BOARD"), gm.token(), "categoryname")).doesNotContain(wall);
		assertThat(filter("stockfilter", Map.of(), gm.token(), "categoryname")).contains(wall);
	}

	@Test
	void filtersStockMovementsAndReportsACustomersIssuedStock() throws Exception {
		String flags = "Filter flags " + unique();
		long category = stockCategory(flags, "PROMOTIONAL_MATERIAL");
		stockIn("PROMOTIONAL_MATERIAL", category, 20, Map.of("perunit_price", 5.0, "brandid", brand));
		JsonNode ticket = raise(ref, "PROMOTIONAL_MATERIAL", maduraiCustomer, category, 3);
		long material = ticket.get("materialModels").get(0).get("materialid").asLong();
		// The GM approves with an issued quantity of 3 and an admin dispatches, after which a -3
		// movement is expected next to the +20 stock-in.
		post("/api/tickets/updatestatus?id=" + ticket.get("id").asLong(), Map.of("newStatus", "APPROVE", "materialModels",
				List.of(Map.of("materialid", material, "categoryid", category, "category", flags, "issuedqnty", 3))), gm.token());
		post("/api/tickets/updatestatus?id=" + ticket.get("id").asLong(), Map.of("newStatus", "DISPATCH"), signIn(Role.ADMIN));

		// Movements come back newest first; stocks=true keeps only additions and stocks=false only
		// issues.
		assertThat(filter("updatestockfilter", Map.of("categoryid", category), gm.token(), "updatedQuantity")).containsExactly("-3", "+20");
		assertThat(filter("updatestockfilter", Map.of("categoryid", category, "stocks", true), gm.token(), "updatedQuantity")).containsExactly("+20");
		assertThat(filter("updatestockfilter", Map.of("categoryid", category, "stocks", false), gm.token(), "updatedQuantity")).containsExactly("-3");
		assertThat(filter("updatestockfilter", Map.of("categoryid", category, "timeRange", "24hours", "brandid", brand), gm.token(), "updatedQuantity")).hasSize(2);
		assertThat(filter("updatestockfilter", Map.of("categoryid", category, "brandid", brand + 1000), gm.token(), "updatedQuantity")).isEmpty();
		// A todate of yesterday excludes today's two movements, while a fromdate of today keeps
		// both.
		assertThat(filter("updatestockfilter", Map.of("categoryid", category, "todate", LocalDate.now().minusDays(1).toString()), gm.token(), "updatedQuantity")).isEmpty();
		assertThat(filter("updatestockfilter", Map.of("categoryid", category, "fromdate", LocalDate.now().toString()), gm.token(), "updatedQuantity")).hasSize(2);

		byte[] workbook = download(HttpMethod.POST, "/api/dashboards/download-updatestockfilter",
				Map.of("reportfor", "Customer", "customerid", maduraiCustomer, "categoryid", category), gm.token());
		List<List<String>> rows = rows(workbook, 0);
		assertThat(rows.get(0).get(0)).startsWith("Customer Name: " + madurai);
		// Cells 1 to 6 of the issued line: type, name, N/A, quantity 3.0, unit price 5.0 and
		// amount 15.0, that is 3 × 5.0, which the next row repeats as the total.
		assertThat(rows.get(3).subList(1, 7)).containsExactly("PROMOTIONAL_MATERIAL", flags, "N/A", "3.0", "5.0", "15.0");
		assertThat(rows.get(4)).contains("Total Amount:", "15.0");
	}

	@Test
	void countsTheDashboardFiguresForTheSignedInRole() {
		JsonNode gmStats = get("/api/dashboards/stats", gm.token()).json();
		// The GM counts both customers and both tickets, with only the board pending because the
		// banner is on HOLD; the ref counts only its own customer and ticket.
		assertThat(gmStats.get("totalCustomers").asLong()).isEqualTo(2);
		assertThat(gmStats.get("totalTickets").asLong()).isEqualTo(2);
		assertThat(gmStats.get("totalPendingTickets").asLong()).isEqualTo(1);
		JsonNode refStats = get("/api/dashboards/stats", ref.token()).json();
		assertThat(refStats.get("totalCustomers").asLong()).isEqualTo(1);
		assertThat(refStats.get("totalTickets").asLong()).isEqualTo(1);
		JsonNode all = get("/api/dashboards/stats", superAdmin).json();
		// The superadmin's totals must equal the whole tables, so they depend on every record in
		// the database.
		assertThat(all.get("totalCustomers").asLong()).isEqualTo(customerRepository.count());
		assertThat(all.get("totalTickets").asLong()).isEqualTo(ticketRepository.count());

		JsonNode byStatus = get("/api/dashboards/statuscount", gm.token()).json();
		assertThat(byStatus.get("PENDING").asLong()).isEqualTo(1);
		assertThat(byStatus.get("HOLD").asLong()).isEqualTo(1);
		assertThat(get("/api/dashboards/statuscount", coordinator.token()).json().get("PENDING").asLong()).isZero();

		JsonNode byDesignation = get("/api/dashboards/descount", gm.token()).json();
		assertThat(byDesignation.get("GM").asLong()).isEqualTo(1);
		assertThat(byDesignation.get("MKTG REF").asLong()).isEqualTo(1);
		assertThat(get("/api/dashboards/descount", superAdmin).json().get("GM").asLong()).isGreaterThanOrEqualTo(1);

		// The GM's last10 lists only the board, and the coordinator's list is empty, so the banner
		// on HOLD shows up in neither.
		assertThat(get("/api/dashboards/last10", gm.token()).json().findValuesAsText("ticketcode"))
				.containsExactly(board.get("ticketcode").asText());
		assertThat(get("/api/dashboards/last10", coordinator.token()).json()).isEmpty();
		assertThat(get("/api/dashboards/stats", "not.a-token.at-all").json().get("error").asLong()).isEqualTo(-1);
	}

	@Test
	void downloadsTheFilteredReports() throws Exception {
		// Three lines are the header plus the RM and the ref, both in Madurai; fields are quoted,
		// so emails are matched with their quotes, and the GM's Chennai record is absent.
		assertThat(report("download-user-report?city=Madurai&brandid=" + brand, superAdmin).lines())
				.hasSize(3).anyMatch(line -> line.contains("\"" + ref.email() + "\"")).noneMatch(line -> line.contains("\"" + gm.email() + "\""));
		String customers = report("download-customer-report?city=Chennai", gm.token());
		assertThat(customers.lines()).hasSize(2);
		assertThat(customers).contains(chennai, chennai + " owner").doesNotContain(madurai);

		String dealing = "Report dealing " + unique();
		post("/api/vendors/add", Map.of("v_name", dealing + " vendor", "productDealing", List.of(dealing), "categoryid", List.of(1)), null);
		assertThat(report("download-vendor-report?productDealing=" + dealing, null).lines()).hasSize(2).last().asString().contains(dealing + " vendor");

		String wall = "Report wall " + unique();
		long category = stockCategory(wall, "WALL_PAINTING");
		stockIn("WALL_PAINTING", category, 10, Map.of("stockamount", 100.0, "paintarea", "Self", "v_name", wall + " painter"));
		String stock = report("download-stock-report?stocktype=WALL_PAINTING", null);
		// Stock rows quote every field; for wall painting the per-unit and final price columns
		// read N/A and handling charges is empty.
		assertThat(stock.lines().findFirst()).contains("Sno,Stock Type,Stock Name,Vendor Name,Total Units,Per Unit,Handling Charges,Final Price");
		assertThat(stock).contains(",\"WALL_PAINTING\",\"" + wall + "\",\"" + wall + " painter\",\"10\",\"N/A\",\"\",\"N/A\"\n")
				.doesNotContain("LIGHT_BOARD");
		assertThat(report("download-updatedstock-report?timeRange=7days&categoryid=" + category, null).lines()).hasSize(2)
				.last().asString().contains("\"" + wall + " painter\",\"10\",\"N/A\",\"0.0\",\"N/A\",\"N/A\",").endsWith(",\"+10\"");
		assertThat(report("download-updatedstock-report?categoryid=" + category, null).lines()).hasSize(2)
				.last().asString().contains(wall + " painter", "+10");

		// In the tickets workbook the header sits on the second row, so data starts at index 2;
		// column 4 holds the type, and every row must be LIGHT_BOARD, including the board with the
		// Madurai customer's name.
		byte[] tickets = download(HttpMethod.GET, "/api/dashboards/download-tickets-report?type=LIGHT_BOARD", null, gm.token());
		List<List<String>> rows = rows(tickets, 0);
		assertThat(rows.get(1)).startsWith("Sno", "Ticket Code", "Customer Name");
		assertThat(rows.subList(2, rows.size())).allMatch(row -> row.get(4).equals("LIGHT_BOARD"))
				.anyMatch(row -> row.get(1).equals(board.get("ticketcode").asText()) && row.get(2).equals(madurai));

		// The Madurai owner's birth date carries today's month and day, so the current birthday
		// report lists it, and type=birthday leaves out anniversary rows.
		String birthdays = report("download-bdaycustomer-report?type=birthday&range=current", null);
		assertThat(birthdays.lines().findFirst()).contains("Type,Owner Name,Marital Status,Marriage Date,DOB,Designation,Email,Mobile");
		assertThat(birthdays).contains("Birthday," + madurai + " owner").doesNotContain("Anniversary,");
	}
}
