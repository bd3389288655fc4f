/*
 * Tests the company endpoints over HTTP: add, update, find, list and delete, plus 400 for an
 * update without companyid and 404 for an unknown one.
 */
package com.solnovex.Branding;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class CompanyApiTest extends ApiTestSupport {

	@Test
	void addsUpdatesFindsListsAndDeletesCompanies() {
		Reply first = post("/api/companies/add", Map.of("companycode", "SNX", "companyname", "Solnovex " + unique(),
				"city", "Chennai", "mobile", 9444000001L, "gstno", "33ABCDE1234F1Z5"), null);
		// Only code and name are given here, so the other fields are optional on add.
		Reply second = post("/api/companies/add", Map.of("companycode", "ORB", "companyname", "Orbit " + unique()), null);
		long id = first.json().get("companyid").asLong();

		// The update omits mobile and gstno; only city and name are checked afterwards.
		Reply updated = post("/api/companies/update", Map.of("companyid", id, "companycode", "SNX", "companyname",
				"Solnovex Ltd", "city", "Madurai"), null);
		assertThat(updated.json().get("city").asText()).isEqualTo("Madurai");
		assertThat(get("/api/companies/find?id=" + id, null).json().get("companyname").asText()).isEqualTo("Solnovex Ltd");
		// Other tests' companies may also be listed, so contains is used rather than an exact
		// match.
		assertThat(get("/api/companies/findall", null).json().findValuesAsText("companyname"))
				.contains("Solnovex Ltd", second.json().get("companyname").asText());

		// After delete, the same id gives 404 on find.
		assertThat(call(HttpMethod.DELETE, "/api/companies/delete?id=" + id, null, null).status()).isEqualTo(200);
		assertThat(get("/api/companies/find?id=" + id, null).status()).isEqualTo(404);
	}

	@Test
	void refusesCompaniesThatAreNotThere() {
		assertThat(post("/api/companies/update", Map.of("companyname", "No id"), null).status()).isEqualTo(400);
		assertThat(post("/api/companies/update", Map.of("companyid", 999999, "companyname", "Ghost"), null).status()).isEqualTo(404);
		assertThat(call(HttpMethod.DELETE, "/api/companies/delete?id=999999", null, null).status()).isEqualTo(404);
	}
}
