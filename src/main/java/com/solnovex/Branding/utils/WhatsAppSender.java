/*
 * Builds WhatsApp Cloud API messages as JSON and posts them with one shared HttpClient. Each
 * public method picks a message type and its content object; send wraps that in the common
 * envelope, adds the bearer token and turns any non-2xx reply into an IOException. The address and
 * token sit in static fields that Spring fills through the instance setters, so the static methods
 * rely on the bean having been created first.
 */
package com.solnovex.Branding.utils;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Posts messages to the WhatsApp Cloud API. The API's address and access token are settings
 * (whatsapp.api.url, whatsapp.api.token); the callers use the static methods.
 */
@Component
public class WhatsAppSender {

	/**
	 * HttpClient is thread-safe and meant for reuse, so every send shares this one.
	 */
	private static final HttpClient CLIENT = HttpClient.newHttpClient();

	private static String apiUrl;

	private static String accessToken;

	@Value("${whatsapp.api.url}")
	public void setApiUrl(String url) {
		apiUrl = url;
	}

	@Value("${whatsapp.api.token}")
	public void setAccessToken(String token) {
		accessToken = token;
	}

	public static void sendTextMessage(String toPhone) throws IOException, InterruptedException {
		send(toPhone, "text", new JSONObject().put("body", "Greetings from ORBITCO!"));
	}

	public static void sendDocumentMessage(String toPhone, String fileUrl, String fileName)
			throws IOException, InterruptedException {
		send(toPhone, "document", new JSONObject().put("link", fileUrl).put("filename", fileName));
	}

	public static void sendTemplateMessage(String toPhone, String templateName) throws IOException, InterruptedException {
		// The template's language code is fixed to en_US.
		send(toPhone, "template",
				new JSONObject().put("name", templateName).put("language", new JSONObject().put("code", "en_US")));
	}

	public static void sendImageMessage(String toPhone, String imageUrl) throws IOException, InterruptedException {
		send(toPhone, "image", new JSONObject().put("link", imageUrl));
	}

	public static void sendImageMessageWithAttribute(String toPhone, String imageUrl, String name, String description)
			throws IOException, InterruptedException {
		send(toPhone, "image", captioned(imageUrl, name, description));
	}

	public static void sendVideoMessageWithAttribute(String toPhone, String videoUrl, String name, String description)
			throws IOException, InterruptedException {
		send(toPhone, "video", captioned(videoUrl, name, description));
	}

	public static void sendDocumentMessageWithAttribute(String toPhone, String fileUrl, String name,
			String description) throws IOException, InterruptedException {
		send(toPhone, "document", captioned(fileUrl, name, description));
	}

	/**
	 * Shared by the three ...WithAttribute methods: name Team and description Stock arrived give
	 * the caption "Dear Team," followed by a newline and "Stock arrived".
	 */
	private static JSONObject captioned(String link, String name, String description) {
		return new JSONObject().put("link", link).put("caption", "Dear " + name + ",\n" + description);
	}

	private static void send(String toPhone, String type, JSONObject content) throws IOException, InterruptedException {
		// The content goes under a key equal to the type, e.g. type image gives
		// "type":"image","image":{"link":...}.
		JSONObject message = new JSONObject().put("messaging_product", "whatsapp").put("recipient_type", "individual")
				.put("to", toPhone).put("type", type).put(type, content);
		HttpRequest request = HttpRequest.newBuilder(URI.create(apiUrl))
				.header("Authorization", "Bearer " + accessToken)
				.header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(message.toString()))
				.build();
		HttpResponse<String> response = CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
		// Integer division keeps the hundreds digit: 201 / 100 is 2 and passes, while 404 / 100 is
		// 4 and throws with the reply body.
		if (response.statusCode() / 100 != 2) {
			throw new IOException("WhatsApp API answered " + response.statusCode() + ": " + response.body());
		}
	}
}
