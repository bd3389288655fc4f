/*
 * Drives tickets through the ticket API as the members of one brand team see and move them. Before
 * each test, team() builds a GM, an RM guided by the GM and a marketing reference guided by the
 * RM, plus an admin token and a customer linked to the reference. raise creates a ticket as the
 * reference and move posts a status change as a given member. units and the issued endpoint then
 * show how dispatch and returns shift stock and the quantities the reference holds. The tests
 * cover codes, role views, edits, each ticket type's path to its last status, shortfalls, refused
 * transitions, returns and gallery files.
 */
package com.solnovex.Branding;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.solnovex.Branding.model.Role;
import com.solnovex.Branding.model.TicketModel;
import com.solnovex.Branding.repository.TicketRepository;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

class TicketApiTest extends ApiTestSupport {

	/**
	 * Team members made before each test; gm, rm and ref form one guide chain within a single
	 * brand.
	 */
	private Member gm;
	private Member rm;
	private Member ref;
	private String admin;
	/**
	 * Customer created in team() with ref as its marketing reference; raise puts its id on each
	 * ticket.
	 */
	private long customer;

	@Autowired
	private TicketRepository ticketRepository;

	/**
	 * Runs before each test, so every test works with a new brand and team. Members are added
	 * top-down because each addUser call needs its guide's id.
	 */
	@BeforeEach
	void team() {
		long brand = addBrand("Tickets " + unique());
		gm = addUser("GM", brand, null, "Chennai");
		rm = addUser("RM", brand, gm.id(), "Madurai");
		ref = addUser("MKTG REF", brand, rm.id(), "Madurai");
		admin = signIn(Role.ADMIN);
		customer = post("/api/customers/add", Map.of("c_name", "Ticket customer " + unique(), "mktgref", ref.id(),
				"activestatus", true), null).json().get("id").asLong();
	}

	/**
	 * Keeps the category-before-quantity order for a single material. The varargs overload has to
	 * take quantity first, because the category list must come last.
	 */
	private JsonNode raise(String type, long category, int quantity) {
		return raise(type, quantity, category);
	}

	/** Raises a ticket that asks for the same quantity of each category. */
	private JsonNode raise(String type, int quantity, long... categories) {
		// Each material asks for, and is issued, the same quantity. The reply body serves as the
		// assertion's description, so a refused create shows the server's message.
		Map<String, Object> ticket = new HashMap<>(Map.of("type", type, "ticket", "customer", "customerid", customer,
				"description", type + " please", "materialModels", java.util.Arrays.stream(categories).mapToObj(category ->
						Map.of("categoryid", category, "category", "Material", "qnty", quantity, "issuedqnty", quantity)).toList()));
		Reply reply = post("/api/tickets/create", ticket, ref.token());
		assertThat(reply.status()).as(reply.body()).isEqualTo(201);
		return reply.json();
	}

	/**
	 * Returns the raw reply body, which holds either the success text or the error message the
	 * tests check.
	 */
	private String move(JsonNode ticket, String token, Map<String, Object> request) {
		return post("/api/tickets/updatestatus?id=" + ticket.get("id").asLong(), request, token).body();
	}

	/**
	 * Builds an APPROVE request that echoes each existing material's materialid and categoryid
	 * with the given issued quantity.
	 */
	private Map<String, Object> approve(JsonNode ticket, int issued) {
		List<Map<String, Object>> materials = new java.util.ArrayList<>();
		ticket.get("materialModels").forEach(material -> materials.add(Map.of("materialid", material.get("materialid").asLong(),
				"categoryid", material.get("categoryid").asLong(), "category", "Material", "issuedqnty", issued)));
		return Map.of("newStatus", "APPROVE", "materialModels", materials);
	}

	private JsonNode read(JsonNode ticket, String token) {
		return get("/api/tickets/getbyid?id=" + ticket.get("id").asLong(), token).json();
	}

	/**
	 * Reads totalunits from the first listed stock row for the category; throws if the category
	 * has no stock.
	 */
	private int units(long category) {
		return get("/api/stocks/getall", null).json().findParents("categoryid").stream()
				.filter(stock -> stock.get("categoryid").asLong() == category).findFirst().orElseThrow()
				.get("totalunits").asInt();
	}

	@Test
	void raisesTicketsOfEachTypeWithCodesInSequence() {
		// The three-argument raise puts category before quantity: here category 1 with 10 units.
		JsonNode material = raise("PROMOTIONAL_MATERIAL", 1, 10);
		JsonNode board = raise("LIGHT_BOARD", 2, 2);
		JsonNode wall = raise("WALL_PAINTING", 3, 100);
		// Codes are TK plus a zero-padded four-digit sequence. Stripping the first two characters
		// gives the number, and the next two tickets must follow it by one and two.
		int code = Integer.parseInt(material.get("ticketcode").asText().substring(2));
		assertThat(board.get("ticketcode").asText()).isEqualTo(String.format("TK%04d", code + 1));
		assertThat(wall.get("ticketcode").asText()).isEqualTo(String.format("TK%04d", code + 2));
		assertThat(material.get("mktgid").asLong()).isEqualTo(ref.id());
		assertThat(material.get("status").asText()).isEqualTo("PENDING");
		assertThat(material.get("materialModels").get(0).get("qnty").asInt()).isEqualTo(10);
		assertThat(get("/api/notifications/getall", null).json().findValuesAsText("ticketcode"))
				.contains(material.get("ticketcode").asText(), wall.get("ticketcode").asText());

		// Setting the latest code to TK9999 checks that the sequence carries on to five digits,
		// TK10000 and then TK10001, rather than wrapping.
		TicketModel last = ticketRepository.findById(wall.get("id").asLong()).orElseThrow();
		last.setTicketcode("TK9999");
		ticketRepository.save(last);
		assertThat(raise("LIGHT_BOARD", 2, 1).get("ticketcode").asText()).isEqualTo("TK10000");
		assertThat(raise("LIGHT_BOARD", 2, 1).get("ticketcode").asText()).isEqualTo("TK10001");
	}

	@Test
	void showsTicketsAsEachRoleSeesThem() {
		JsonNode ticket = raise("PROMOTIONAL_MATERIAL", 1, 4);
		String code = ticket.get("ticketcode").asText();
		// The GM's view fills in customer and reference names and offers APPROVE, HOLD and
		// REJECTED as next statuses. The reference who raised the ticket is offered none.
		JsonNode asGm = read(ticket, gm.token());
		assertThat(asGm.get("customername").asText()).startsWith("Ticket customer");
		assertThat(asGm.get("mktgname").asText()).isEqualTo("Member " + ref.email());
		assertThat(asGm.get("liststatus").toString()).contains("APPROVE", "HOLD", "REJECTED");
		assertThat(read(ticket, ref.token()).get("liststatus")).isEmpty();
		assertThat(get("/api/tickets/getbyid?id=999999", gm.token()).status()).isEqualTo(404);

		// Listing is scoped to the brand: the reference, GM and RM each see only this ticket, a GM
		// of another brand does not see it, and a superadmin does.
		assertThat(get("/api/tickets/getall", ref.token()).json().findValuesAsText("ticketcode")).containsExactly(code);
		assertThat(get("/api/tickets/getall", gm.token()).json().findValuesAsText("ticketcode")).containsExactly(code);
		assertThat(get("/api/tickets/getall", rm.token()).json().findValuesAsText("ticketcode")).containsExactly(code);
		Member stranger = addUser("GM", addBrand("Strangers " + unique()), null, "Salem");
		assertThat(get("/api/tickets/getall", stranger.token()).json().findValuesAsText("ticketcode")).doesNotContain(code);
		assertThat(get("/api/tickets/getall", signIn(Role.SUPERADMIN)).json().findValuesAsText("ticketcode")).contains(code);

		// Pending tickets are listed for the admin but not for the GM, and the reference is
		// refused with 403.
		assertThat(get("/api/tickets/pending", admin).json().findValuesAsText("ticketcode")).contains(code);
		assertThat(get("/api/tickets/pending", gm.token()).json().findValuesAsText("ticketcode")).doesNotContain(code);
		assertThat(get("/api/tickets/pending", ref.token()).status()).isEqualTo(403);

		// Status choices differ by role: approvers get APPROVE and REJECTED, the reference gets
		// RECEIVED and DELIVERED, and the admin's list includes DISPATCH and VERIFY.
		assertThat(get("/api/tickets/statuses", admin).json().toString()).contains("DISPATCH", "VERIFY");
		assertThat(get("/api/tickets/statuses", gm.token()).json().toString()).isEqualTo("[\"APPROVE\",\"REJECTED\"]");
		assertThat(get("/api/tickets/statuses", ref.token()).json().toString()).isEqualTo("[\"RECEIVED\",\"DELIVERED\"]");
		assertThat(get("/api/tickets/statuses", rm.token()).json().toString()).isEqualTo("[\"APPROVE\",\"REJECTED\"]");
	}

	@Test
	void updatesAPendingTicketAndDeletesIt() {
		JsonNode ticket = raise("WALL_PAINTING", 3, 100);
		long id = ticket.get("id").asLong();
		JsonNode material = ticket.get("materialModels").get(0);
		// The first material keeps its materialid and changes to 150 units. The second has no
		// materialid, so it is added. alteredBy becomes the reference who sent the update.
		Reply updated = post("/api/tickets/update", Map.of("id", id, "type", "WALL_PAINTING", "status", "PENDING",
				"ticket", "customer", "customerid", customer, "mktgid", ref.id(), "ticketcode", ticket.get("ticketcode").asText(),
				"description", "Both walls", "materialModels", List.of(Map.of("materialid", material.get("materialid").asLong(),
						"categoryid", 3, "qnty", 150), Map.of("categoryid", 1, "qnty", 2))), ref.token());
		assertThat(updated.json().get("description").asText()).isEqualTo("Both walls");
		assertThat(updated.json().get("alteredBy").asLong()).isEqualTo(ref.id());
		assertThat(updated.json().get("materialModels").findValuesAsText("qnty")).containsExactly("150", "2");
		// This update sends no materialids, ticketcode or status. The materials are replaced by
		// the two new ones, while the code and the PENDING status are kept.
		Reply twoNew = post("/api/tickets/update", Map.of("id", id, "type", "WALL_PAINTING", "ticket", "customer", "customerid",
				customer, "mktgid", ref.id(), "description", "Other walls", "materialModels",
				List.of(Map.of("categoryid", 3, "qnty", 5), Map.of("categoryid", 4, "qnty", 6))), ref.token());
		assertThat(twoNew.json().get("materialModels").findValuesAsText("qnty")).containsExactly("5", "6");
		assertThat(twoNew.json().get("ticketcode").asText()).isEqualTo(ticket.get("ticketcode").asText());
		assertThat(twoNew.json().get("status").asText()).isEqualTo("PENDING");

		// Delete answers 200, after which the ticket reads as 404 and a second delete also answers
		// 404.
		assertThat(call(HttpMethod.DELETE, "/api/tickets/delete?id=" + id, null, null).status()).isEqualTo(200);
		assertThat(get("/api/tickets/getbyid?id=" + id, ref.token()).status()).isEqualTo(404);
		assertThat(call(HttpMethod.DELETE, "/api/tickets/delete?id=" + id, null, null).status()).isEqualTo(404);
	}

	@Test
	void takesPromotionalMaterialFromApprovalToVerification() throws Exception {
		long banner = stockCategory("Ticket banner " + unique(), "PROMOTIONAL_MATERIAL");
		// Only 8 units are stocked while 10 are asked for, so the GM approves 8, and that becomes
		// the quantity the reference holds.
		stockIn("PROMOTIONAL_MATERIAL", banner, 8, Map.of("perunit_price", 10.0));
		JsonNode ticket = raise("PROMOTIONAL_MATERIAL", banner, 10);

		assertThat(move(ticket, gm.token(), approve(ticket, 8))).contains("approved successfully");
		assertThat(read(ticket, gm.token()).get("approvalStatus").asText()).isEqualTo("APPROVED_BY_GM");
		assertThat(get("/api/tickets/issued?mktgid=" + ref.id(), null).json().findValuesAsText("issuedqnty")).containsExactly("8");

		// Admin dispatch of promotional material needs no stock id; it draws all 8 units and
		// records a -8 movement.
		move(ticket, admin, Map.of("newStatus", "DISPATCH"));
		assertThat(units(banner)).isZero();
		assertThat(get("/api/stocks/getallupdatestock", null).json().findParents("categoryid").stream()
				.filter(s -> s.get("categoryid").asLong() == banner).map(s -> s.get("updatedQuantity").asText())).contains("-8");

		assertThat(move(ticket, ref.token(), Map.of("newStatus", "RECEIVED"))).contains("RECEIVED");
		// An image must be on the ticket before DELIVERED. Without fileIds the change answers 500
		// and the status stays RECEIVED.
		upload("/api/tickets/gallery/add?id=" + ticket.get("id").asLong(), "image/jpeg", "proof".getBytes());
		long file = read(ticket, ref.token()).get("files").get(0).get("fileid").asLong();
		assertThat(post("/api/tickets/updatestatus?id=" + ticket.get("id").asLong(), Map.of("newStatus", "DELIVERED"), ref.token())
				.status()).isEqualTo(500);
		assertThat(read(ticket, ref.token()).get("status").asText()).isEqualTo("RECEIVED");
		// Delivery with the file id succeeds and brings the reference's issued quantity down from
		// 8 to 0.
		assertThat(move(ticket, ref.token(), Map.of("newStatus", "DELIVERED", "fileIds", List.of(file)))).contains("DELIVERED");
		assertThat(get("/api/tickets/issued?mktgid=" + ref.id(), null).json().findValuesAsText("issuedqnty")).containsExactly("0");

		move(ticket, gm.token(), Map.of("newStatus", "VERIFY"));
		JsonNode done = read(ticket, admin);
		assertThat(done.get("status").asText()).isEqualTo("VERIFY");
		// statusTimes records each move in order, and reading the ticket again must not add
		// entries.
		assertThat(done.get("statusTimes").findValuesAsText("status")).containsExactly("APPROVE", "DISPATCH", "RECEIVED", "DELIVERED", "VERIFY");
		assertThat(read(ticket, admin).get("statusTimes")).isEqualTo(done.get("statusTimes"));
	}

	@Test
	void takesALightBoardThroughVendorDispatchAndInstallation() {
		long board = stockCategory("Ticket board " + unique(), "LIGHT_BOARD");
		JsonNode lot = stockIn("LIGHT_BOARD", board, 20, Map.of("stockamount", 5000.0));
		JsonNode ticket = raise("LIGHT_BOARD", board, 2);

		// An RM approval alone only reaches APPROVE_BY_RM; the GM's approval after it sets
		// APPROVE.
		move(ticket, rm.token(), approve(ticket, 2));
		assertThat(read(ticket, gm.token()).get("status").asText()).isEqualTo("APPROVE_BY_RM");
		move(ticket, gm.token(), approve(ticket, 2));
		assertThat(read(ticket, gm.token()).get("status").asText()).isEqualTo("APPROVE");
		assertThat(get("/api/tickets/issued?mktgid=" + ref.id(), null).json().findValuesAsText("issuedqnty")).containsExactly("2");

		// VENDOR_ASSIGNED needs a vendorid; without one, the reply carries the error text instead.
		assertThat(move(ticket, admin, Map.of("newStatus", "VENDOR_ASSIGNED"))).contains("Vendor ID must be provided");
		move(ticket, admin, Map.of("newStatus", "VENDOR_ASSIGNED", "vendorid", 1));
		assertThat(read(ticket, admin).get("status").asText()).isEqualTo("VENDOR_ASSIGNED");
		// Light board dispatch names the stock lot by its movement sid. 2 of the 20 units leave
		// stock, and the newest movement carries the ticket's customer.
		move(ticket, admin, Map.of("newStatus", "DISPATCH", "stockid", lot.get("sid").asLong(), "trackingstatus", "By lorry"));
		assertThat(units(board)).isEqualTo(18);
		JsonNode movements = get("/api/stocks/getupdatedstock?id=" + lot.get("stockid").asLong(), null).json();
		assertThat(movements.get("Issued Stock Quantity ").asInt()).isEqualTo(2);
		assertThat(movements.get("data").get(0).get("customerid").asLong()).isEqualTo(customer);

		// The tracking note sent with dispatch is still on the ticket after installation.
		move(ticket, admin, Map.of("newStatus", "RECEIVED"));
		move(ticket, admin, Map.of("newStatus", "INSTALLATION_DONE"));
		JsonNode done = read(ticket, admin);
		assertThat(done.get("status").asText()).isEqualTo("INSTALLATION_DONE");
		assertThat(done.get("trackingstatus").asText()).isEqualTo("By lorry");
	}

	@Test
	void dispatchesTheLastWallPaintingUnitsInStock() {
		long wall = stockCategory("Ticket wall " + unique(), "WALL_PAINTING");
		JsonNode lot = stockIn("WALL_PAINTING", wall, 100, Map.of("stockamount", 3000.0, "paintarea", "Customer", "customerid", customer));
		// Asking for all 100 stocked units checks that dispatch may bring stock to exactly zero.
		JsonNode painting = raise("WALL_PAINTING", wall, 100);
		move(painting, gm.token(), approve(painting, 100));
		move(painting, admin, Map.of("newStatus", "VENDOR_ASSIGNED", "vendorid", 1));
		move(painting, admin, Map.of("newStatus", "DISPATCH", "stockid", lot.get("sid").asLong()));
		assertThat(read(painting, admin).get("status").asText()).isEqualTo("DISPATCH");
		assertThat(units(wall)).isZero();
	}

	@Test
	void takesNothingFromStockWhenOneMaterialFallsShort() {
		long pens = stockCategory("Ticket pens " + unique(), "PROMOTIONAL_MATERIAL");
		long caps = stockCategory("Ticket caps " + unique(), "PROMOTIONAL_MATERIAL");
		stockIn("PROMOTIONAL_MATERIAL", pens, 5, Map.of("perunit_price", 2.0));
		stockIn("PROMOTIONAL_MATERIAL", caps, 1, Map.of("perunit_price", 3.0));
		// Pens cover the 3 asked for, but caps hold only 1. The whole dispatch fails, no pens are
		// taken and the ticket stays APPROVE.
		JsonNode gifts = raise("PROMOTIONAL_MATERIAL", 3, pens, caps);
		move(gifts, gm.token(), approve(gifts, 3));
		Reply shortOfCaps = post("/api/tickets/updatestatus?id=" + gifts.get("id").asLong(), Map.of("newStatus", "DISPATCH"), admin);
		assertThat(shortOfCaps.status()).isEqualTo(500);
		assertThat(shortOfCaps.body()).contains("Insufficient stock quantity");
		assertThat(units(pens)).isEqualTo(5);
		assertThat(read(gifts, admin).get("status").asText()).isEqualTo("APPROVE");

		long wide = stockCategory("Ticket wide board " + unique(), "LIGHT_BOARD");
		long tall = stockCategory("Ticket tall board " + unique(), "LIGHT_BOARD");
		JsonNode lot = stockIn("LIGHT_BOARD", wide, 10, Map.of("stockamount", 1000.0));
		stockIn("LIGHT_BOARD", tall, 1, Map.of("stockamount", 100.0));
		// The same check for light boards: the wide lot has 10 but the tall category only 1
		// against 2 each. Nothing leaves stock and the status stays VENDOR_ASSIGNED.
		JsonNode boards = raise("LIGHT_BOARD", 2, wide, tall);
		move(boards, gm.token(), approve(boards, 2));
		move(boards, admin, Map.of("newStatus", "VENDOR_ASSIGNED", "vendorid", 1));
		Reply shortOfBoards = post("/api/tickets/updatestatus?id=" + boards.get("id").asLong(),
				Map.of("newStatus", "DISPATCH", "stockid", lot.get("sid").asLong()), admin);
		assertThat(shortOfBoards.body()).contains("Insufficient stock quantity");
		assertThat(units(wide)).isEqualTo(10);
		assertThat(read(boards, admin).get("status").asText()).isEqualTo("VENDOR_ASSIGNED");
	}

	@Test
	void refusesTransitionsTheRulesDoNotAllow() {
		JsonNode ticket = raise("PROMOTIONAL_MATERIAL", 1, 5);
		// The reference cannot mark a pending ticket RECEIVED, and issuing 6 against a request for
		// 5 answers 500; neither changes the status.
		assertThat(move(ticket, ref.token(), Map.of("newStatus", "RECEIVED"))).contains("invalid transition");
		assertThat(post("/api/tickets/updatestatus?id=" + ticket.get("id").asLong(), approve(ticket, 6), gm.token()).status())
				.isEqualTo(500);
		assertThat(read(ticket, gm.token()).get("status").asText()).isEqualTo("PENDING");

		// HOLD stores the remarks, and a held ticket can no longer be edited through update.
		move(ticket, gm.token(), Map.of("newStatus", "HOLD", "remarks", "Budget"));
		JsonNode held = read(ticket, gm.token());
		assertThat(held.get("status").asText()).isEqualTo("HOLD");
		assertThat(held.get("remarks").asText()).isEqualTo("Budget");
		Reply notPending = post("/api/tickets/update", Map.of("id", ticket.get("id").asLong(), "materialModels", List.of()), ref.token());
		assertThat(notPending.body()).contains("Only tickets with status 'Pending' can be updated.");
	}

	@Test
	void returnsIssuedMaterialToStock() {
		long flag = stockCategory("Ticket flag " + unique(), "PROMOTIONAL_MATERIAL");
		stockIn("PROMOTIONAL_MATERIAL", flag, 6, Map.of("perunit_price", 4.0));
		JsonNode ticket = raise("PROMOTIONAL_MATERIAL", flag, 6);
		move(ticket, gm.token(), approve(ticket, 6));
		move(ticket, admin, Map.of("newStatus", "DISPATCH"));
		assertThat(units(flag)).isZero();

		// A RETURN naming one held and one unknown category is refused whole: no ticket is created
		// and all 6 units stay held.
		int tickets = get("/api/tickets/getall", ref.token()).json().size();
		Reply refused = post("/api/tickets/create", Map.of("type", "RETURN", "materialModels",
				List.of(Map.of("categoryid", flag, "issuedqnty", 1), Map.of("categoryid", 999999, "issuedqnty", 1))), ref.token());
		assertThat(refused.body()).contains("is not present");
		assertThat(get("/api/tickets/getall", ref.token()).json()).hasSize(tickets);
		assertThat(get("/api/tickets/issued?mktgid=" + ref.id(), null).json().findValuesAsText("issuedqnty")).containsExactly("6");

		// A valid return is created already in DISPATCH and lowers the held quantity from 6 to 4
		// at once.
		JsonNode giveBack = post("/api/tickets/create", Map.of("type", "RETURN", "description", "Unused flags",
				"materialModels", List.of(Map.of("categoryid", flag, "issuedqnty", 2))), ref.token()).json();
		assertThat(giveBack.get("status").asText()).isEqualTo("DISPATCH");
		assertThat(get("/api/tickets/issued?mktgid=" + ref.id(), null).json().findValuesAsText("issuedqnty")).containsExactly("4");
		// The combined status RECEIVED$VERIFY moves the return straight to VERIFY. It puts 2 units
		// back in stock at the original unit price of 4.0.
		move(giveBack, admin, Map.of("newStatus", "RECEIVED$VERIFY"));
		assertThat(read(giveBack, admin).get("status").asText()).isEqualTo("VERIFY");
		assertThat(units(flag)).isEqualTo(2);
		assertThat(get("/api/stocks/getallupdatestock", null).json().findParents("categoryid").stream()
				.filter(s -> s.get("categoryid").asLong() == flag && s.get("updatedQuantity").asText().equals("+2"))
				.map(s -> s.get("perunit_price").asDouble())).containsExactly(4.0);

		// The remaining 4 units go back through RECEIVED and VERIFY as separate steps, ending with
		// all 6 in stock.
		JsonNode rest = post("/api/tickets/create", Map.of("type", "RETURN", "description", "Spare flags",
				"materialModels", List.of(Map.of("categoryid", flag, "issuedqnty", 4))), ref.token()).json();
		move(rest, admin, Map.of("newStatus", "RECEIVED"));
		move(rest, admin, Map.of("newStatus", "VERIFY"));
		assertThat(read(rest, admin).get("status").asText()).isEqualTo("VERIFY");
		assertThat(units(flag)).isEqualTo(6);
	}

	@Test
	void keepsAndRemovesATicketsGalleryImages() throws Exception {
		JsonNode ticket = raise("WALL_PAINTING", 3, 10);
		// The stored file sits under target/test-filestore, at the path that follows the storage
		// base URL in filelink, and holds the uploaded bytes.
		Reply added = upload("/api/tickets/gallery/add?id=" + ticket.get("id").asLong(), "image/jpeg", "wall photo".getBytes());
		assertThat(added.status()).isEqualTo(200);
		JsonNode file = read(ticket, ref.token()).get("files").get(0);
		Path stored = Path.of("target/test-filestore", file.get("filelink").asText().substring("https://storage.example".length()));
		assertThat(Files.readString(stored)).isEqualTo("wall photo");

		// Deleting the image removes both the stored file and its record. A second delete answers
		// 404, an upload to a missing ticket 404, and an upload without a content type 400.
		assertThat(call(HttpMethod.DELETE, "/api/tickets/gallery/delete?fileid=" + file.get("fileid").asLong(), null, null).status()).isEqualTo(200);
		assertThat(stored).doesNotExist();
		assertThat(read(ticket, ref.token()).get("files")).isEmpty();
		assertThat(call(HttpMethod.DELETE, "/api/tickets/gallery/delete?fileid=" + file.get("fileid").asLong(), null, null).status()).isEqualTo(404);
		assertThat(upload("/api/tickets/gallery/add?id=999999", "image/jpeg", "x".getBytes()).status()).isEqualTo(404);
		assertThat(upload("/api/tickets/gallery/add?id=" + ticket.get("id").asLong(), null, "x".getBytes()).status()).isEqualTo(400);
	}
}
