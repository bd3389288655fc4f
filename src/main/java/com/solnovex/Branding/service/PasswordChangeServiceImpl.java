/*
 * Changes or resets user passwords. changePassword serves a signed-in user: the bearer token
 * yields the user's id and stored hash, the old password must match that hash, and the new one
 * must be typed twice. A reset takes two calls in order: sendotp stores a six-digit code in
 * OtpRepository and mails it, then forgotpassword checks the newest row for the same user and, if
 * the code fits, stores the new password. Both paths save the new password only as a
 * PasswordEncoder hash.
 */
package com.solnovex.Branding.service;

import com.solnovex.Branding.model.OtpModel;
import com.solnovex.Branding.model.User;
import com.solnovex.Branding.repository.OtpRepository;
import com.solnovex.Branding.repository.UserRepository;
import com.solnovex.Branding.request.PasswordChangeRequest;
import com.solnovex.Branding.request.UserDto;
import com.solnovex.Branding.response.UserResponse;
import com.solnovex.Branding.utils.JavaSendapi;

import jakarta.mail.MessagingException;

import java.sql.Timestamp;
import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

@Service
public class PasswordChangeServiceImpl {

	private static final int OTP_VALID_MINUTES = 10;
	private static final int OTP_MAX_ATTEMPTS = 5;

	@Autowired
	private UserRepository userRepository;

	@Autowired
	private OtpRepository otpRepository;

	@Autowired
	private AuthenticationService authenticationService;

	@Autowired
	private PasswordEncoder passwordEncoder;

	@Autowired
	private JavaSendapi emailSendingUtil;

	public ResponseEntity<?> changePassword(PasswordChangeRequest changeRequest, String token) {
		UserResponse response = authenticationService.getDetails(token);
		String currentPassword = authenticationService.getPassDetails(token).getOldpassword();

		// matches hashes the raw old password the same way and compares it with the stored hash of
		// the token's user.
		if (!passwordEncoder.matches(changeRequest.getOldpassword(), currentPassword)) {
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Old password is incorrect.");
		}
		// The null check comes first so equals is never called on null; a null re-entered value
		// simply fails equals.
		if (changeRequest.getNewpassword() == null
				|| !changeRequest.getNewpassword().equals(changeRequest.getReenterpassword())) {
			return ResponseEntity.status(HttpStatus.BAD_REQUEST)
					.body("New password and re-entered password do not match.");
		}

		// A token whose user id has no row ends in a RuntimeException, not in one of the 400
		// replies above.
		User user = userRepository.findById(response.getId())
				.orElseThrow(() -> new RuntimeException("Error: User not found."));
		user.setPassword(passwordEncoder.encode(changeRequest.getNewpassword()));
		userRepository.save(user);
		return ResponseEntity.ok("Password changed successfully.");
	}

	// Mails a one-time code to the user; the code is kept in otp_data under the user's mobile number
	public String sendotp(UserDto request) throws MessagingException {
		User user = findUser(request.getEmail());
		String otp = OTPService.generateOTP();

		// Every call builds a new row, so earlier codes stay stored; forgotpassword reads only the
		// row with the highest otpid for the mobile.
		otpRepository.save(OtpModel.builder().mobile(String.valueOf(user.getMobile())).otp_code(otp).verified(false)
				.expires_at(Timestamp.valueOf(LocalDateTime.now().plusMinutes(OTP_VALID_MINUTES))).build());

		String body = "<html><p>Your one-time password is <strong>" + otp + "</strong>.</p>"
				+ "<p>It is valid for " + OTP_VALID_MINUTES + " minutes.</p></html>";
		emailSendingUtil.sendMailBody(user.getEmail(), body, "ORBITCO Password Reset OTP");
		return "OTP sent to " + user.getEmail();
	}

	public String forgotpassword(UserDto request) {
		User user = findUser(request.getEmail());

		OtpModel otp = otpRepository.findTopByMobileOrderByOtpidDesc(String.valueOf(user.getMobile()))
				.filter(code -> !Boolean.TRUE.equals(code.getVerified()))
				.orElseThrow(() -> new ResponseStatusException(HttpStatus.BAD_REQUEST, "Invalid OTP."));
		if (!otp.getOtp_code().equals(request.getOtp())) {
			// A code takes OTP_MAX_ATTEMPTS wrong guesses at most; then it is spent and a new one must be asked for
			otp.setAttempts(otp.getAttempts() + 1);
			// With the limit of 5, the fifth wrong guess brings attempts to 5 and sets verified,
			// so every later call, even one with the right code, fails the unverified filter.
			otp.setVerified(otp.getAttempts() >= OTP_MAX_ATTEMPTS);
			otpRepository.save(otp);
			throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Invalid OTP.");
		}
		// Expiry is checked after the match, so a wrong guess on an expired code still counts as
		// an attempt, and a right but expired code is left unspent.
		if (otp.getExpires_at().toLocalDateTime().isBefore(LocalDateTime.now())) {
			throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "OTP has expired.");
		}

		// Marking the code verified before saving the password makes it single-use: sending the
		// same code again fails the filter above.
		otp.setVerified(true);
		otpRepository.save(otp);
		user.setPassword(passwordEncoder.encode(request.getPassword()));
		userRepository.save(user);
		return "Password reset successfully.";
	}

	/**
	 * An unknown email becomes a 404, which both sendotp and forgotpassword pass on to the caller.
	 */
	private User findUser(String email) {
		return userRepository.findByEmail(email).orElseThrow(
				() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "No user found with email: " + email));
	}
}
