/*
 * Checks the state and district lookups: 34 states are listed, and a state's districts are chosen
 * by the state query parameter.
 */
package com.solnovex.Branding;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class StateApiTest extends ApiTestSupport {

	@Test
	void listsStatesAndTheDistrictsOfAState() {
		JsonNode states = call(HttpMethod.PUT, "/api/states", null, null).json();
		assertThat(states).hasSize(34);
		assertThat(states.findValuesAsText("name")).contains("Tamil Nadu", "Kerala", "Puducherry");

		JsonNode districts = call(HttpMethod.PUT, "/api/districts?state=Tamil Nadu", null, null).json();
		assertThat(districts).hasSize(38);
		assertThat(districts.findValuesAsText("name")).contains("Chennai", "Madurai", "Virudhunagar");

		// Kerala is a listed state, yet its district list comes back empty rather than as an
		// error.
		assertThat(call(HttpMethod.PUT, "/api/districts?state=Kerala", null, null).json()).isEmpty();
	}
}
