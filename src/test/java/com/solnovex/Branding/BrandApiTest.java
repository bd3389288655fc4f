/*
 * Tests the brand endpoints over HTTP: add, list, update, find and delete, the replies for missing
 * ids, and photo upload, whose returned URL names where the bytes are stored under
 * target/test-filestore.
 */
package com.solnovex.Branding;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class BrandApiTest extends ApiTestSupport {

	@Test
	void addsListsUpdatesAndDeletesBrands() {
		// unique() keeps names apart from other tests' brands in the shared database; imageURL is
		// optional on add.
		Reply first = post("/api/brands/add", Map.of("b_name", "Orbit Paints " + unique(), "imageURL", "a.png"), null);
		Reply second = post("/api/brands/add", Map.of("b_name", "Nova Tiles " + unique()), null);
		assertThat(first.status()).isEqualTo(201);
		long id = first.json().get("id").asLong();

		// findValuesAsText collects every b_name in the list, which may include other tests'
		// brands, so contains is used.
		assertThat(get("/api/brands/findall", null).json().findValuesAsText("b_name"))
				.contains(first.json().get("b_name").asText(), second.json().get("b_name").asText());

		Reply updated = post("/api/brands/update", Map.of("id", id, "b_name", "Orbit Colours", "imageURL", "b.png"), null);
		assertThat(updated.json().get("b_name").asText()).isEqualTo("Orbit Colours");
		assertThat(get("/api/brands/find?id=" + id, null).json().get("imageURL").asText()).isEqualTo("b.png");

		assertThat(call(HttpMethod.DELETE, "/api/brands/delete?id=" + id, null, null).status()).isEqualTo(200);
		assertThat(get("/api/brands/find?id=" + id, null).status()).isEqualTo(404);
	}

	@Test
	void refusesBrandsThatAreNotThere() {
		// An update with no id gives 400, an unknown id gives 404, and deleting an unknown id
		// gives 404 as well.
		assertThat(post("/api/brands/update", Map.of("b_name", "No id"), null).status()).isEqualTo(400);
		assertThat(post("/api/brands/update", Map.of("id", 999999, "b_name", "Ghost"), null).status()).isEqualTo(404);
		assertThat(call(HttpMethod.DELETE, "/api/brands/delete?id=999999", null, null).status()).isEqualTo(404);
	}

	@Test
	void keepsAnUploadedPhotoWhereItsUrlPoints() throws Exception {
		byte[] picture = "a brand logo".getBytes();
		Reply reply = upload("/api/brands/uploadphoto", "image/png", picture);
		String url = reply.json().get("uploadedUrl").asText();
		assertThat(url).startsWith("https://cdn.example/TomorrowLand/EventBanner/").endsWith(".png");
		// The part of the URL after the host is the file's path under target/test-filestore, so
		// the stored bytes can be compared with the upload.
		assertThat(Files.readAllBytes(Path.of("target/test-filestore", url.substring("https://cdn.example".length()))))
				.isEqualTo(picture);

		// A part with no Content-Type and one typed text/html are both refused with the exact text
		// Invalid file type.
		Reply untyped = upload("/api/brands/uploadphoto", null, picture);
		assertThat(untyped.status()).isEqualTo(400);
		assertThat(untyped.body()).isEqualTo("Invalid file type.");
		Reply page = upload("/api/brands/uploadphoto", "text/html", "<html>Our offers</html>".getBytes());
		assertThat(page.status()).isEqualTo(400);
		assertThat(page.body()).isEqualTo("Invalid file type.");
	}
}
