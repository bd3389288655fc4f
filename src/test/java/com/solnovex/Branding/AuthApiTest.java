/*
 * Tests sign-in and password handling over HTTP: registration, sign-in by email or by the login ID
 * mailed to added users, password change, and the mailed one-time code for forgotpassword,
 * including its attempt limit and expiry. Codes and credentials are pulled from mails with regular
 * expressions, and OtpRepository is used directly to move a code's expiry into the past.
 */
package com.solnovex.Branding;

import static org.assertj.core.api.Assertions.assertThat;

import com.solnovex.Branding.model.OtpModel;
import com.solnovex.Branding.repository.OtpRepository;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

class AuthApiTest extends ApiTestSupport {

	@Autowired
	private OtpRepository otpRepository;

	/**
	 * The field is named email but also accepts a login ID, as the usercode test shows.
	 */
	private Reply signIn(String identifier, String password) {
		return post("/api/auth/authenticate", Map.of("email", identifier, "password", password), null);
	}

	private String register(String password) {
		String email = "owner" + unique() + "@orbitco.example";
		Reply reply = post("/api/auth/register",
				Map.of("name", "Owner", "email", email, "password", password, "mobile", 7000000000L + unique()), null);
		assertThat(reply.json().get("token").asText()).isNotBlank();
		return email;
	}

	/** Asks for a one-time code at that path and returns the code the mail carries. */
	private String mailedCode(String email, String path) throws Exception {
		// Reads only the first mail to the address, which works because each test registers a
		// fresh one; the pattern takes the six digits inside the strong tags.
		assertThat(call(HttpMethod.PUT, path, Map.of("email", email), null).status()).isEqualTo(200);
		Matcher code = Pattern.compile("<strong>(\\d{6})</strong>").matcher(awaitMail(email, 1));
		assertThat(code.find()).isTrue();
		return code.group(1);
	}

	@Test
	void registersAnAdminWhoseTokenReadsItsProfile() {
		String email = register("first-pass");
		Reply reply = signIn(email, "first-pass");
		assertThat(reply.status()).isEqualTo(200);

		Reply profile = get("/api/users/profile", reply.json().get("token").asText());
		assertThat(profile.json().get("name").asText()).isEqualTo("Owner");
		// Registration through this endpoint gives the ADMIN role.
		assertThat(userRepository.findByEmail(email).orElseThrow().getRole().name()).isEqualTo("ADMIN");
	}

	@Test
	void signsInByUsercodeAndRefusesBadCredentialsAndInactiveUsers() throws Exception {
		Member member = addUser("GM", addBrand("Sunrise " + unique()), null, "Chennai");
		// The mail for an added user holds a login ID and a numeric password; without DOTALL the
		// dot does not cross newlines, so both must sit on one line of the HTML.
		Matcher credentials = Pattern.compile("Login ID:</strong> (\\w+).*Password:</strong> (\\d+)")
				.matcher(awaitMail(member.email(), 1));
		assertThat(credentials.find()).isTrue();

		assertThat(signIn(credentials.group(1), credentials.group(2)).status()).isEqualTo(200);
		// A wrong password, an unknown email and an unknown login ID all give 401.
		assertThat(signIn(member.email(), "wrong").status()).isEqualTo(401);
		assertThat(signIn("nobody" + unique() + "@orbitco.example", "x").status()).isEqualTo(401);
		assertThat(signIn("NOONE9999", "x").status()).isEqualTo(401);

		// Once the status is off, even the right password gives 401, and the body mentions
		// inactive.
		post("/api/users/updatestatus", Map.of("id", member.id(), "status", false), null);
		Reply inactive = signIn(member.email(), credentials.group(2));
		assertThat(inactive.status()).isEqualTo(401);
		assertThat(inactive.body()).contains("inactive");
	}

	@Test
	void changesThePasswordOnlyWithTheOldOneAndTwoEqualNewOnes() {
		String email = register("old-pass");
		String token = signIn(email, "old-pass").json().get("token").asText();

		Reply wrongOld = post("/api/auth/change-password",
				Map.of("oldpassword", "nope", "newpassword", "n", "reenterpassword", "n"), token);
		Reply mismatch = post("/api/auth/change-password",
				Map.of("oldpassword", "old-pass", "newpassword", "a", "reenterpassword", "b"), token);
		assertThat(wrongOld.status()).isEqualTo(400);
		assertThat(mismatch.status()).isEqualTo(400);
		// Neither refused request changed the password, so old-pass still works.
		assertThat(signIn(email, "old-pass").status()).isEqualTo(200);

		Reply changed = post("/api/auth/change-password",
				Map.of("oldpassword", "old-pass", "newpassword", "new-pass", "reenterpassword", "new-pass"), token);
		assertThat(changed.status()).isEqualTo(200);
		assertThat(signIn(email, "old-pass").status()).isEqualTo(401);
		assertThat(signIn(email, "new-pass").status()).isEqualTo(200);
	}

	@Test
	void resetsAForgottenPasswordWithTheMailedCode() throws Exception {
		String email = register("forgotten");
		String code = mailedCode(email, "/api/auth/sendotp");

		// Prefixing x makes the guess wrong whatever the code is; it spends one attempt but leaves
		// the code usable.
		Reply wrong = call(HttpMethod.PUT, "/api/auth/forgotpassword",
				Map.of("email", email, "otp", "x" + code, "password", "reset"), null);
		assertThat(wrong.status()).isEqualTo(400);

		Reply reset = call(HttpMethod.PUT, "/api/auth/forgotpassword",
				Map.of("email", email, "otp", code, "password", "reset"), null);
		assertThat(reset.status()).isEqualTo(200);
		assertThat(signIn(email, "reset").status()).isEqualTo(200);
		// The reset marked the code verified, so using it a second time gives 400.
		assertThat(call(HttpMethod.PUT, "/api/auth/forgotpassword",
				Map.of("email", email, "otp", code, "password", "again"), null).status()).isEqualTo(400);
	}

	@Test
	void spendsACodeAfterFiveWrongGuesses() throws Exception {
		String email = register("guarded");
		String code = mailedCode(email, "/api/auth/sendotp");
		// Five wrong guesses reach the limit and spend the code, so the right code afterwards is
		// refused and the original password still works.
		for (int guess = 0; guess < 5; guess++) {
			assertThat(call(HttpMethod.PUT, "/api/auth/forgotpassword",
					Map.of("email", email, "otp", "x" + guess, "password", "taken"), null).status()).isEqualTo(400);
		}
		assertThat(call(HttpMethod.PUT, "/api/auth/forgotpassword",
				Map.of("email", email, "otp", code, "password", "taken"), null).status()).isEqualTo(400);
		assertThat(signIn(email, "guarded").status()).isEqualTo(200);
	}

	@Test
	void refusesAnExpiredCodeAndAnUnknownEmail() throws Exception {
		String email = register("kept");
		// This code is asked for at /api/auth/otp; its row is then read back by the user's mobile
		// as text, the key OtpRepository uses.
		String code = mailedCode(email, "/api/auth/otp");
		String mobile = String.valueOf(userRepository.findByEmail(email).orElseThrow().getMobile());
		OtpModel otp = otpRepository.findTopByMobileOrderByOtpidDesc(mobile).orElseThrow();
		// An expiry a minute in the past fails only the expiry check, so the reply names expiry
		// and the password stays unchanged.
		otp.setExpires_at(Timestamp.valueOf(LocalDateTime.now().minusMinutes(1)));
		otpRepository.save(otp);

		Reply expired = call(HttpMethod.PUT, "/api/auth/forgotpassword",
				Map.of("email", email, "otp", code, "password", "late"), null);
		assertThat(expired.status()).isEqualTo(400);
		assertThat(expired.body()).contains("expired");
		assertThat(signIn(email, "kept").status()).isEqualTo(200);

		// sendotp for an email with no user gives 404.
		assertThat(call(HttpMethod.PUT, "/api/auth/sendotp", Map.of("email", "ghost" + unique() + "@x.example"), null)
				.status()).isEqualTo(404);
	}
}
