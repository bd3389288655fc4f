/*
 * Covers the messaging endpoints: the unsent-notification list, direct WhatsApp sends, wish
 * create, list, update and delete, the automatic wish run and the birthday and anniversary cards.
 * One local HTTP server, started before and stopped after all tests, serves poster files whose
 * Content-Type the expectations tie to the message kind: image, video or document. Tests create
 * customers and owners through the helpers, trigger a send, and then read what each phone number
 * or mailbox received.
 */
package com.solnovex.Branding;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.solnovex.Branding.service.BirthdayWishesService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

class MessageApiTest extends ApiTestSupport {

	private static HttpServer posters;

	@Autowired
	private BirthdayWishesService birthdayWishesService;

	/** Serves the posters that wishes name, with the content types the sender looks at. */
	@BeforeAll
	static void servePosters() throws Exception {
		// Port 0 binds to any free loopback port, so poster() has to read the bound port back.
		posters = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		Map<String, String> types = Map.of("/poster.jpg", "image/jpeg", "/promo.mp4", "video/mp4", "/brochure.pdf", "application/pdf");
		posters.createContext("/", exchange -> {
			byte[] body = "poster".getBytes();
			exchange.getResponseHeaders().set("Content-Type", types.getOrDefault(exchange.getRequestURI().getPath(), "text/plain"));
			// For HEAD, a length of -1 tells HttpServer there is no body; other methods get the
			// 6-byte body, which is never written for HEAD.
			exchange.sendResponseHeaders(200, exchange.getRequestMethod().equals("HEAD") ? -1 : body.length);
			if (!exchange.getRequestMethod().equals("HEAD")) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		posters.start();
	}

	@AfterAll
	static void stopPosters() {
		posters.stop(0);
	}

	private String poster(String name) {
		return "http://127.0.0.1:" + posters.getAddress().getPort() + "/" + name;
	}

	/**
	 * Builds an owner as a mutable map because Map.of rejects nulls, dob and marriagedate may be
	 * null, and callers may remove fields, as NoMail does. Dates keep today's month and day but
	 * move to 1990 and 2015, so passing today marks a birthday or anniversary today.
	 */
	private static Map<String, Object> owner(String name, long whatsapp, boolean wishes, LocalDate dob, LocalDate married) {
		Map<String, Object> owner = new HashMap<>(Map.of("ownername", name, "email", name + "@owner.example",
				"whatsappno", whatsapp, "wishes", wishes));
		owner.put("dob", dob == null ? null : dob.withYear(1990).toString());
		owner.put("marriagedate", married == null ? null : married.withYear(2015).toString());
		return owner;
	}

	/**
	 * The shop's name, WhatsApp number and email all derive from the given number, which lets
	 * later checks address it.
	 */
	private void customer(Member mktg, long whatsapp, boolean active, List<Map<String, Object>> owners) {
		post("/api/customers/add", Map.of("c_name", "Shop " + whatsapp, "whatsappno", String.valueOf(whatsapp), "email",
				"shop" + whatsapp + "@shop.example", "mktgref", mktg.id(), "activestatus", active, "userMartialModels", owners), null);
	}

	/**
	 * poster is put separately because it may be null; each wish targets one GM id.
	 */
	private JsonNode wish(String title, String type, String poster, LocalDate date, int daysBefore, String time, long gm) {
		Map<String, Object> wish = new HashMap<>(Map.of("title", title, "wishestype", type, "description", title + " greetings",
				"setdate", date.toString(), "settime", time, "daysbefore", daysBefore, "gmid", List.of(gm)));
		wish.put("poster", poster);
		return post("/api/wishes/createwish", wish, null).json();
	}

	private static List<String> types(List<JsonNode> messages) {
		return messages.stream().map(message -> message.get("type").asText()).toList();
	}

	@Test
	void listsUnsentNotificationsNewestFirst() {
		String older = "NT" + unique();
		String newer = "NT" + unique();
		String sent = "NT" + unique();
		post("/api/notifications/update", Map.of("ticketcode", older, "mktgname", "Mani"), null);
		post("/api/notifications/update", Map.of("ticketcode", newer, "mktgname", "Mani"), null);
		assertThat(post("/api/notifications/update", Map.of("ticketcode", sent, "sended", true), null).body())
				.isEqualTo("Notification sent successfully.");

		List<String> codes = get("/api/notifications/getall", null).json().findValuesAsText("ticketcode");
		// Notifications are expected newest first, with ones marked sended left out;
		// containsSubsequence allows other tests' notifications in between.
		assertThat(codes).containsSubsequence(newer, older).doesNotContain(sent);
	}

	@Test
	void sendsTextDocumentsAndTemplatesByWhatsApp() {
		// The text send takes the bare number while the others carry the 91 prefix, yet all three
		// are expected under the 91 form, in send order.
		long phone = 9800000000L + unique();
		assertThat(post("/api/send/send-text?toPhone=" + phone, null, null).status()).isEqualTo(200);
		assertThat(post("/api/send/send-document?toPhone=91" + phone + "&fileUrl=https://cdn.example/b.pdf&fileName=b.pdf", null, null)
				.status()).isEqualTo(200);
		assertThat(post("/api/send/send-template?toPhone=91" + phone + "&templateName=festival_offer", null, null).status()).isEqualTo(200);

		List<JsonNode> messages = whatsAppTo("91" + phone);
		assertThat(types(messages)).containsExactly("text", "document", "template");
		assertThat(messages.get(1).get("document").get("filename").asText()).isEqualTo("b.pdf");
		assertThat(messages.get(2).get("template").get("name").asText()).isEqualTo("festival_offer");

		// A malformed number is refused by the WhatsApp API with 400, which the endpoint turns
		// into a 500 with the message in the body; an invalid file URL also fails with 500.
		Reply refused = post("/api/send/send-text?toPhone=12ab", null, null);
		assertThat(refused.status()).isEqualTo(500);
		assertThat(refused.body()).startsWith("Failed to send text message: WhatsApp API answered 400");
		assertThat(post("/api/send/send-document?toPhone=91" + phone + "&fileUrl=no-link&fileName=x", null, null).status()).isEqualTo(500);
	}

	@Test
	void createsListsUpdatesAndDeletesWishes() {
		String type = "Festival" + unique();
		JsonNode first = wish("Diwali", type, null, LocalDate.now().plusDays(30), 3, "09:00:00", 1);
		wish("Pongal", type, null, LocalDate.now().plusDays(40), 3, "09:00:00", 1);
		long id = first.get("id").asLong();
		assertThat(first.get("sended").asBoolean()).isFalse();
		// A unique wish type lets getall?w= return just these two, in date order.
		assertThat(get("/api/wishes/getall?w=" + type, null).json().findValuesAsText("title")).containsExactly("Diwali", "Pongal");

		post("/api/wishes/update", Map.of("id", id, "title", "Deepavali", "wishestype", type, "setdate",
				LocalDate.now().plusDays(31).toString(), "settime", "10:00:00", "daysbefore", 2, "gmid", List.of(1, 2)), null);
		JsonNode updated = get("/api/wishes/getbyid?id=" + id, null).json();
		assertThat(updated.get("title").asText()).isEqualTo("Deepavali");
		assertThat(updated.get("gmid").toString()).isEqualTo("[1,2]");

		// After the delete answers 204, both reading and updating the wish fail with 500.
		assertThat(call(HttpMethod.DELETE, "/api/wishes/?id=" + id, null, null).status()).isEqualTo(204);
		assertThat(get("/api/wishes/getbyid?id=" + id, null).status()).isEqualTo(500);
		assertThat(post("/api/wishes/update", Map.of("id", id, "title", "Gone"), null).status()).isEqualTo(500);
	}

	@Test
	void sendsDuePromotionalWishesToTheCustomersUnderTheChosenGms() throws Exception {
		long brand = addBrand("Wishes " + unique());
		Member gm = addUser("GM", brand, null, "Chennai");
		Member rm = addUser("RM", brand, gm.id(), "Madurai");
		Member ref = addUser("MKTG REF", brand, rm.id(), "Madurai");
		Member direct = addUser("MKTG COORDINATOR", brand, gm.id(), "Chennai");
		// Numbers are spaced by ten per unique value, so shop + 1 to shop + 8 stay inside this
		// test's block.
		long shop = 9700000000L + unique() * 10;
		// Customers: an active ref shop with one opted-in and one opted-out owner, an active
		// coordinator shop, an inactive ref shop, and a coordinator shop whose owner has no email.
		customer(ref, shop, true, List.of(owner("Taker" + shop, shop + 1, true, null, null), owner("Skipper" + shop, shop + 2, false, null, null)));
		customer(direct, shop + 3, true, List.of(owner("Direct" + shop, shop + 4, true, null, null)));
		customer(ref, shop + 5, false, List.of(owner("Closed" + shop, shop + 6, true, null, null)));
		Map<String, Object> noMail = owner("NoMail" + shop, shop + 7, true, null, null);
		noMail.remove("email");
		customer(direct, shop + 8, true, List.of(noMail));

		LocalDate inTwoDays = LocalDate.now().plusDays(2);
		// Baseline of the birthday-wish counter, read before this test's birthday wish exists, so
		// the later check expects exactly one more.
		int birthdaysSent = get("/api/wishes/today-wishes", null).json().get("birthdayWishesSent").asInt();
		Member lonelyGm = addUser("GM", brand, null, "Salem");
		// A GM with no customers; its wish must still be marked sent.
		JsonNode nobody = wish("Nobody to greet", "Promotional", null, inTwoDays, 2, "00:00:00", lonelyGm.id());
		// Promotional wishes dated two days ahead with daysbefore 2 fall due today at midnight;
		// notYet, five days ahead, is three days early, and Tonight waits for 23:59:59.
		wish("Image offer", "Promotional", poster("poster.jpg"), inTwoDays, 2, "00:00:00", gm.id());
		wish("Video offer", "Promotional", poster("promo.mp4"), inTwoDays, 2, "00:00:00", gm.id());
		wish("Brochure", "Promotional", poster("brochure.pdf"), inTwoDays, 2, "00:00:00", gm.id());
		wish("Plain greeting", "Birthday", null, LocalDate.now(), 0, "00:00:00", gm.id());
		JsonNode notYet = wish("Not yet", "Promotional", poster("poster.jpg"), LocalDate.now().plusDays(5), 2, "00:00:00", gm.id());
		JsonNode laterToday = wish("Tonight", "Promotional", poster("poster.jpg"), LocalDate.now(), 0, "23:59:59", gm.id());

		assertThat(post("/api/wishes/auto", null, null).status()).isEqualTo(200);

		// The shop number and each opted-in owner in scope get the three posters in creation
		// order, with the caption Dear name, a newline, then the description; the opted-out owner
		// and the inactive shop get none.
		assertThat(types(whatsAppTo("91" + shop))).containsExactly("image", "video", "document");
		assertThat(types(whatsAppTo("91" + (shop + 1)))).containsExactly("image", "video", "document");
		assertThat(whatsAppTo("91" + (shop + 1)).get(0).get("image").get("caption").asText()).isEqualTo("Dear Taker" + shop + ",\nImage offer greetings");
		assertThat(types(whatsAppTo("91" + (shop + 4)))).containsExactly("image", "video", "document");
		assertThat(whatsAppTo("91" + (shop + 2))).isEmpty();
		assertThat(whatsAppTo("91" + (shop + 5))).isEmpty();
		// The Birthday-type wish goes out by email to opted-in owners and to the shop's own
		// address.
		assertThat(awaitMail("Taker" + shop + "@owner.example", 1)).contains("Plain greeting greetings");
		assertThat(awaitMail("Direct" + shop + "@owner.example", 1)).contains("Plain greeting");
		assertThat(awaitMail("shop" + shop + "@shop.example", 1)).contains("Plain greeting greetings");
		assertThat(get("/api/wishes/getbyid?id=" + nobody.get("id").asLong(), null).json().get("sended").asBoolean()).isTrue();
		assertThat(MAIL.getReceivedMessagesForDomain("Skipper" + shop + "@owner.example")).isEmpty();

		assertThat(get("/api/wishes/getbyid?id=" + notYet.get("id").asLong(), null).json().get("sended").asBoolean()).isFalse();
		assertThat(get("/api/wishes/getbyid?id=" + laterToday.get("id").asLong(), null).json().get("sended").asBoolean()).isFalse();
		assertThat(get("/api/wishes/today-wishes", null).json().get("birthdayWishesSent").asInt()).isEqualTo(birthdaysSent + 1);

		// A second run resends nothing already sent: the shop still has three messages.
		post("/api/wishes/auto", null, null);
		assertThat(whatsAppTo("91" + shop)).hasSize(3);
		call(HttpMethod.DELETE, "/api/wishes/?id=" + notYet.get("id").asLong(), null, null);
		call(HttpMethod.DELETE, "/api/wishes/?id=" + laterToday.get("id").asLong(), null, null);
	}

	@Test
	void sendsPersonalisedBirthdayAndAnniversaryCards() throws Exception {
		Member ref = addUser("MKTG REF", addBrand("Cards " + unique()), null, "Chennai");
		long number = 9600000000L + unique() * 10;
		LocalDate today = LocalDate.now();
		// Owners: Birthday with today's birth date and wishes on, Quiet with both dates today but
		// wishes off, and Couple with only an anniversary today.
		customer(ref, number, true, List.of(owner("Birthday" + number, number + 1, true, today, null),
				owner("Quiet" + number, number + 2, false, today, today), owner("Couple" + number, number + 3, true, null, today)));

		// The scheduled birthday job is called directly: only the birthday owner gets one image
		// card, and the anniversary waits for the /bday call.
		birthdayWishesService.sendScheduledBirthdayWishes();
		List<JsonNode> card = whatsAppTo("91" + (number + 1));
		assertThat(types(card)).containsExactly("image");
		String link = card.get(0).get("image").get("link").asText();
		assertThat(link).startsWith("https://cdn.example/TomorrowLand/EventBanner/").endsWith(".jpeg");
		// The link's path after the CDN host must exist as a non-empty file under
		// target/test-filestore, and the same link must appear in the owner's email.
		assertThat(Path.of("target/test-filestore", link.substring("https://cdn.example".length()))).isNotEmptyFile();
		assertThat(awaitMail("Birthday" + number + "@owner.example", 1)).contains(link);
		assertThat(whatsAppTo("91" + (number + 3))).isEmpty();

		// The PUT sends the anniversary card with its own subject, still skips Quiet and does not
		// resend the birthday card.
		assertThat(call(HttpMethod.PUT, "/api/wishes/bday", null, null).status()).isEqualTo(200);
		assertThat(types(whatsAppTo("91" + (number + 3)))).containsExactly("image");
		assertThat(MAIL.getReceivedMessagesForDomain("Couple" + number + "@owner.example")[0].getSubject())
				.isEqualTo("Happy Anniversary Couple" + number + "!");
		assertThat(whatsAppTo("91" + (number + 2))).isEmpty();
		assertThat(whatsAppTo("91" + (number + 1))).hasSize(1);
	}
}
