/*
 * Exercises the vendor REST endpoints through the post, get, call, stockCategory and unique
 * helpers, checking status codes and JSON bodies. One test runs a full lifecycle: add two vendors
 * sharing a category, probe email and mobile availability, list and filter them, update one, then
 * delete it. The other expects adds with an empty dealing or category list to be rejected, and
 * update or delete of an unknown id to return 500.
 */
package com.solnovex.Branding;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class VendorApiTest extends ApiTestSupport {

	@Test
	void addsChecksUpdatesFindsAndDeletesVendors() {
		String board = "Glow Board " + unique();
		String banner = "Banner " + unique();
		long boardId = stockCategory(board, "LIGHT_BOARD");
		long bannerId = stockCategory(banner, "LIGHT_BOARD");
		// The unique dealing name makes the vendordealing lookup below match only this run's
		// vendor.
		String dealing = "Signage " + unique();
		// Walls takes mobile + 1, so mobile + 2 is the number expected to be free in the
		// availability check.
		long mobile = 9555000000L + unique();
		Reply signs = post("/api/vendors/add", Map.of("v_name", "Bright Signs", "city", "Chennai", "email",
				"signs" + mobile + "@v.example", "mobile", mobile, "productDealing", List.of(dealing, "Banner"),
				"categoryid", List.of(boardId, bannerId)), null);
		Reply walls = post("/api/vendors/add", Map.of("v_name", "Colour Walls", "city", "Madurai", "email",
				"walls" + mobile + "@v.example", "mobile", mobile + 1, "productDealing", List.of("Wall Painting"),
				"categoryid", List.of(bannerId)), null);
		assertThat(signs.status()).isEqualTo(201);
		long id = signs.json().get("id").asLong();

		assertThat(get("/api/vendors/check-email?email=signs" + mobile + "@v.example", null).status()).isEqualTo(409);
		assertThat(get("/api/vendors/check-mobile?mobile=" + mobile, null).status()).isEqualTo(409);
		assertThat(get("/api/vendors/check-email?email=free" + mobile + "@v.example", null).status()).isEqualTo(200);
		assertThat(get("/api/vendors/check-mobile?mobile=" + (mobile + 2), null).status()).isEqualTo(200);

		JsonNode listed = get("/api/vendors/findall", null).json();
		// findParents gathers every object holding an id field, so the filter picks out the vendor
		// just added.
		JsonNode signsListed = listed.findParents("id").stream().filter(v -> v.get("id").asLong() == id).findFirst().orElseThrow();
		assertThat(signsListed.get("category").toString()).contains(board, banner);

		assertThat(get("/api/vendors/vendordealing?dealing=" + dealing, null).json().findValuesAsText("v_name"))
				.containsExactly("Bright Signs");
		assertThat(get("/api/vendors/vendorcategory?id=" + bannerId, null).json().findValuesAsText("v_name"))
				.containsExactlyInAnyOrder("Bright Signs", "Colour Walls");

		// Categoryid is left out here, and the hasSize(2) check below expects the update to keep
		// both existing categories.
		post("/api/vendors/update", Map.of("id", id, "v_name", "Bright Signs & Co", "email", "signs" + mobile + "@v.example",
				"mobile", mobile, "productDealing", List.of("Banner")), null);
		JsonNode found = get("/api/vendors/find?id=" + id, null).json();
		assertThat(found.get("v_name").asText()).isEqualTo("Bright Signs & Co");
		assertThat(found.get("productDealing").toString()).doesNotContain(dealing);
		assertThat(found.get("categoryid")).hasSize(2);

		assertThat(call(HttpMethod.DELETE, "/api/vendors/delete?id=" + id, null, null).status()).isEqualTo(200);
		// A deleted vendor is expected to give 500 on find, not an empty body.
		assertThat(get("/api/vendors/find?id=" + id, null).status()).isEqualTo(500);
		assertThat(walls.json().get("id").asLong()).isNotEqualTo(id);
	}

	@Test
	void refusesVendorsWithoutDealingsOrCategoriesAndVendorsThatAreNotThere() {
		assertThat(post("/api/vendors/add", Map.of("v_name", "No dealing", "productDealing", List.of(), "categoryid",
				List.of(1)), null).body()).contains("Product dealing list cannot be null or empty");
		assertThat(post("/api/vendors/add", Map.of("v_name", "No category", "productDealing", List.of("Banner")), null)
				.body()).contains("Category ID list cannot be null or empty");
		// Id 999999 is taken to belong to no vendor; update and delete both answer 500 for it.
		assertThat(post("/api/vendors/update", Map.of("id", 999999, "v_name", "Ghost"), null).status()).isEqualTo(500);
		assertThat(call(HttpMethod.DELETE, "/api/vendors/delete?id=999999", null, null).status()).isEqualTo(500);
	}
}
