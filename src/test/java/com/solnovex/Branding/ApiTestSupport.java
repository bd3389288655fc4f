/*
 * Base for the HTTP API tests. The static block starts the mail server and the WhatsApp stub once
 * per JVM, and a shutdown hook stops both. Instance helpers send requests through TestRestTemplate
 * and return Reply records holding the raw status and body. Fixture helpers create brands,
 * designations, users, stock and admins through the API itself, with unique() keeping data apart
 * in the shared database. The remaining helpers read back what the application sent: mails from
 * GreenMail and WhatsApp messages from the stub's /messages list.
 */
package com.solnovex.Branding;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.solnovex.Branding.model.Role;
import com.solnovex.Branding.repository.UserRepository;

import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.ActiveProfiles;

/**
 * Starts the whole application on a random port against MariaDB (database branding_test), with GreenMail as
 * the SMTP server and stubs/whatsapp_stub.py as the WhatsApp Cloud API, and calls it over HTTP.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
public abstract class ApiTestSupport {

	/**
	 * Shared by every test class in the JVM, so its inbox holds everyone's mail; awaitMail
	 * therefore filters by recipient.
	 */
	protected static final GreenMail MAIL = new GreenMail(ServerSetupTest.SMTP);
	/**
	 * Base URL of the stub; its port must match the argument passed to the script below.
	 */
	protected static final String WHATSAPP = "http://127.0.0.1:18099";
	/**
	 * Static, so numbers stay distinct across all subclasses and tests in one JVM.
	 */
	private static final AtomicInteger SEQUENCE = new AtomicInteger();
	/**
	 * Per-JVM flag, so the four standard designations are posted only on the first designation
	 * call.
	 */
	private static boolean standardDesignations;

	static {
		MAIL.start();
		try {
			// The stub's output and errors both go to target/whatsapp-stub.log.
			Process stub = new ProcessBuilder("python3", "stubs/whatsapp_stub.py", "18099").redirectErrorStream(true)
					.redirectOutput(new File("target/whatsapp-stub.log")).start();
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				stub.destroy();
				MAIL.stop();
			}));
			// Polls up to 50 times, 100 ms apart, about five seconds, until the port accepts a
			// connection; if it never does, the loop ends without an error.
			for (int i = 0; i < 50; i++) {
				try (Socket socket = new Socket("127.0.0.1", 18099)) {
					break;
				} catch (java.io.IOException notYet) {
					Thread.sleep(100);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Could not start the WhatsApp stand-in", e);
		}
	}

	@Autowired
	protected TestRestTemplate rest;

	@Autowired
	protected UserRepository userRepository;

	/** A number no other call in this run gets, to keep names, emails and mobiles apart. */
	protected static int unique() {
		return SEQUENCE.incrementAndGet();
	}

	protected record Reply(int status, String body) {
		/**
		 * Parses the body on each call; a body that is not JSON fails the test with the body in
		 * the message.
		 */
		public JsonNode json() {
			try {
				return new ObjectMapper().readTree(body);
			} catch (Exception e) {
				throw new AssertionError("Not JSON: " + body, e);
			}
		}
	}

	protected Reply call(HttpMethod method, String path, Object body, String token) {
		HttpHeaders headers = new HttpHeaders();
		// A null token sends no Authorization header, which is how the open endpoints are called.
		if (token != null) {
			headers.setBearerAuth(token);
		}
		return exchange(path, method, new HttpEntity<>(body, headers));
	}

	private Reply exchange(String path, HttpMethod method, HttpEntity<?> request) {
		// TestRestTemplate returns 4xx and 5xx replies instead of throwing, so tests can assert
		// those statuses.
		ResponseEntity<String> response = rest.exchange(path, method, request, String.class);
		return new Reply(response.getStatusCode().value(), response.getBody());
	}

	protected Reply get(String path, String token) {
		return call(HttpMethod.GET, path, null, token);
	}

	protected Reply post(String path, Object body, String token) {
		return call(HttpMethod.POST, path, body, token);
	}

	protected long addBrand(String name) {
		return post("/api/brands/add", Map.of("b_name", name), null).json().get("id").asLong();
	}

	/** Adds the designation when it is new and returns its id; the four the code knows come first, in order. */
	protected long designation(String name) {
		// The flag is set before the four recursive calls, otherwise each call would re-enter this
		// block; posting them first gives them ids ahead of any other designation.
		if (!standardDesignations) {
			standardDesignations = true;
			List.of("GM", "RM", "MKTG REF", "MKTG COORDINATOR").forEach(this::designation);
		}
		// The endpoint answers with the whole designation list, so the id is found by matching the
		// name.
		for (JsonNode designation : post("/api/users/addDesignation", Map.of("designation", name), null).json()) {
			if (designation.get("designation").asText().equals(name)) {
				return designation.get("designationid").asLong();
			}
		}
		throw new AssertionError("Designation not added: " + name);
	}

	protected record Member(long id, String email, String token) {
	}

	/** Adds an active user of that designation and brand through /api/users/add. */
	protected Member addUser(String designationName, long brandId, Long guideId, String city) {
		// unique() runs once for the email and again for the mobile, so for example user7 gets
		// mobile 8000000008.
		String email = "user" + unique() + "@orbitco.example";
		// Copied into a HashMap because guideid is added only when given and Map.of is immutable.
		Map<String, Object> user = new java.util.HashMap<>(Map.of("name", "Member " + email, "email", email,
				"mobile", 8000000000L + unique(), "brandid", brandId, "designationid", designation(designationName),
				"status", true, "city", city, "region", "South"));
		if (guideId != null) {
			user.put("guideid", guideId);
		}
		String token = post("/api/users/add", user, null).json().get("token").asText();
		// The id comes from the repository, looked up by the unique email.
		return new Member(userRepository.findByEmail(email).orElseThrow().getId(), email, token);
	}

	/** Adds a stock category of that type and returns its id. */
	protected long stockCategory(String name, String stockType) {
		for (JsonNode category : post("/api/stocks/addcategory", Map.of("category", name, "stocktype", stockType), null).json()) {
			if (category.get("category").asText().equals(name)) {
				return category.get("categoryid").asLong();
			}
		}
		throw new AssertionError("Category not added: " + name);
	}

	/** Takes stock in through /api/stocks/create. */
	protected JsonNode stockIn(String type, long category, int quantity, Map<String, Object> more) {
		// Entries in more are added last, so they override these defaults.
		Map<String, Object> request = new java.util.HashMap<>(Map.of("stocktype", type, "categoryid", category,
				"newqnty", quantity, "v_name", "Bright Signs", "measureunits", "pcs", "handlingcharges", 0.0));
		request.putAll(more);
		return post("/api/stocks/create", request, null).json();
	}

	/** The messages the WhatsApp stand-in accepted for that number. */
	protected List<JsonNode> whatsAppTo(String number) {
		// Wrapping the stub's body in a Reply reuses its JSON parsing; each entry holds the posted
		// JSON under message, whose to field names the recipient.
		JsonNode received = new Reply(200, rest.getForObject(WHATSAPP + "/messages", String.class)).json();
		List<JsonNode> messages = new java.util.ArrayList<>();
		received.forEach(entry -> {
			if (entry.get("message").get("to").asText().equals(number)) {
				messages.add(entry.get("message"));
			}
		});
		return messages;
	}

	/** Waits for the count-th mail to the address and returns its body. */
	protected static String awaitMail(String address, int count) throws Exception {
		// Polls up to 100 times, 100 ms apart, about ten seconds; recipients match by substring,
		// and count is 1-based, so count 2 returns the second matching mail.
		for (int i = 0; i < 100; i++) {
			List<MimeMessage> mails = Arrays.stream(MAIL.getReceivedMessages())
					.filter(mail -> Arrays.toString(getRecipients(mail)).contains(address)).toList();
			if (mails.size() >= count) {
				return mails.get(count - 1).getContent().toString();
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No mail number " + count + " to " + address);
	}

	/**
	 * Turns the checked exception into an unchecked one so it can run inside the stream filter.
	 */
	private static Object[] getRecipients(MimeMessage mail) {
		try {
			return mail.getAllRecipients();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Posts one file as the multipart part "file"; a null content type leaves the part without one. */
	protected Reply upload(String path, String contentType, byte[] content) {
		// The part is written by hand so its Content-Type can be left out; the boundary text must
		// match the header set below.
		String head = "--XBOUNDARY\r\nContent-Disposition: form-data; name=\"file\"; filename=\"upload\"\r\n"
				+ (contentType == null ? "" : "Content-Type: " + contentType + "\r\n") + "\r\n";
		// Raw bytes in order: the part headers and blank line, the file content, then the closing
		// boundary.
		byte[] body = concat(head.getBytes(), content, "\r\n--XBOUNDARY--\r\n".getBytes());
		HttpHeaders headers = new HttpHeaders();
		headers.set(HttpHeaders.CONTENT_TYPE, "multipart/form-data; boundary=XBOUNDARY");
		return exchange(path, HttpMethod.POST, new HttpEntity<>(body, headers));
	}

	private static byte[] concat(byte[]... parts) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.writeBytes(part);
		}
		return out.toByteArray();
	}

	/** Registers an admin through the API, gives it the role asked for, and signs it in. */
	protected String signIn(Role role) {
		String email = "admin" + unique() + "@orbitco.example";
		post("/api/auth/register", Map.of("name", "Admin " + email, "email", email, "password", "secret", "mobile",
				9000000000L + unique()), null);
		// The role is set directly in the repository before signing in; if no user was saved,
		// ifPresent changes nothing.
		userRepository.findByEmail(email).ifPresent(user -> {
			user.setRole(role);
			userRepository.save(user);
		});
		return post("/api/auth/authenticate", Map.of("email", email, "password", "secret"), null).json().get("token")
				.asText();
	}
}
