/*
 * Implements AuthenticationService with Spring Security. Registration saves a new active ADMIN
 * user with an encoded password and returns a JWT from JwtService. Login accepts an email or a
 * usercode, resolves it to a user and rejects inactive accounts. It then has the
 * AuthenticationManager check the password against that user's email before issuing a token. The
 * token-reading methods take the sub claim from the payload segment and look the user up through
 * UserDao.
 */
package com.solnovex.Branding.service;

import com.solnovex.Branding.dao.UserDao;
import com.solnovex.Branding.model.Role;
import com.solnovex.Branding.model.User;
import com.solnovex.Branding.repository.UserRepository;
import com.solnovex.Branding.request.PasswordChangeRequest;
import com.solnovex.Branding.request.RegisterRequest;
import com.solnovex.Branding.response.AuthenticationResponse;
import com.solnovex.Branding.response.UserResponse;
import com.solnovex.Branding.security.JwtService;

import java.util.Base64;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class AuthenticationServiceImpl implements AuthenticationService {

	public final UserRepository userRepository;
	private final PasswordEncoder encoder;
	private final JwtService jwtService;
	private final AuthenticationManager authenticationManager;

	@Autowired
	UserDao userDao;

	@Override
	public AuthenticationResponse register(RegisterRequest request) {

		// Every registered user gets Role.ADMIN and status true, whatever the request holds, and
		// the password is encoded before the builder stores it.
		var user = User.builder().name(request.getName()).email(request.getEmail())
				.password(encoder.encode(request.getPassword())).role(Role.ADMIN)
				.status(true).mobile(request.getMobile()).build();

		userRepository.save(user);
		// The token is issued from the saved user, so no separate login is needed after
		// registering.
		var jwtToken = jwtService.generateToken(user);
		return AuthenticationResponse.builder().token(jwtToken).build();
	}

	@Override
	public AuthenticationResponse authenticate(RegisterRequest request) {

		String identifier = request.getEmail(); // This could be an email or empcode
		User user;

		// Determine if the identifier is an email or an empcode
		if (isEmail(identifier) || "admin".equalsIgnoreCase(identifier)) {
			// Identifiers that match isEmail, and the literal admin in any case, are looked up by
			// email; anything else, such as EMP01, is treated as a usercode.
			user = userRepository.findByEmail(identifier)
					.orElseThrow(() -> new UsernameNotFoundException("User not found with email: " + identifier));
		} else {
			user = userRepository.findByUsercode(identifier)
					.orElse(null);

			if (user == null) {
				throw new UsernameNotFoundException("User not found with empcode: " + identifier);
			}

			// A usercode match still needs an email because the authentication token built below
			// is keyed by email.
			if (user.getEmail() == null || user.getEmail().isEmpty()) {
				throw new IllegalStateException("User found with empcode but no email available for authentication.");
			}
		}

		// A null status counts as inactive.
		if (user.getStatus() == null || !user.getStatus()) {
			throw new IllegalStateException("User account is inactive.");
		}

		// The manager throws on wrong credentials, so a token is issued only after the password is
		// accepted.
		authenticationManager
				.authenticate(new UsernamePasswordAuthenticationToken(user.getEmail(), request.getPassword()));

		String jwtToken = jwtService.generateToken(user);
		return AuthenticationResponse.builder().token(jwtToken).build();
	}

	/**
	 * Accepts any string with at least one allowed character, an @ and at least one more
	 * character, so a@b matches but admin does not.
	 */
	private boolean isEmail(String identifier) {
		String emailRegex = "^[A-Za-z0-9+_.-]+@(.+)$";
		return identifier.matches(emailRegex);
	}

	@Override
	public UserResponse getDetails(String token) {
		// Take the payload between the first and second dot of the JWT token
		String payloadAndSignature = token.substring(token.indexOf(".") + 1);
		// For a token shaped header.payload.signature, the substring above gives payload.signature
		// and this cut keeps payload; with fewer than two dots, indexOf returns -1 and the cut
		// throws.
		String encodedPayload = (String) payloadAndSignature.subSequence(0, payloadAndSignature.indexOf("."));

		// Decode the payload
		Base64.Decoder decoder = Base64.getUrlDecoder();
		// The payload is base64url, so the URL decoder is required; the bytes become a string in
		// the platform charset.
		String payload = new String(decoder.decode(encodedPayload));

		// Parse the payload into a JSON object
		JSONObject jsonObject = new JSONObject(payload);

		// Extract the user's email from the "sub" claim
		String userName = jsonObject.getString("sub");

		// Find the user in the database
		Optional<User> creator = userDao.findByEmail(userName);

		// Create a response object
		UserResponse res = new UserResponse();
		res.setEmail(creator.get().getEmail());
		res.setName(creator.get().getName());
		res.setId(creator.get().getId());
		res.setMobile(creator.get().getMobile());
		res.setRole(creator.get().getRole());

		return res;
	}

	@Override
	public void pass() {
		System.out.println("password" + encoder.encode("2020"));
	}

	@Override
	public PasswordChangeRequest getPassDetails(String token) {
		// Decode the token payload
		String payloadAndSignature = token.substring(token.indexOf(".") + 1);
		String encodedPayload = (String) payloadAndSignature.subSequence(0, payloadAndSignature.indexOf("."));
		Base64.Decoder decoder = Base64.getUrlDecoder();
		String payload = new String(decoder.decode(encodedPayload));
		JSONObject jsonObject = new JSONObject(payload);
		String userName = jsonObject.getString("sub");

		// Find the user by the decoded email
		Optional<User> creator = userDao.findByEmail(userName);

		// Unlike getDetails, a missing user here becomes a RuntimeException with a fixed message.
		if (creator.isPresent()) {
			PasswordChangeRequest res = new PasswordChangeRequest();
			// Retrieve and set the old password
			User user = creator.get();
			// The value copied is the password as it is stored in the user record.
			res.setOldpassword(user.getPassword());

			return res;
		} else {
			// Handle case where user is not found
			throw new RuntimeException("Error: User not found.");
		}
	}

}
