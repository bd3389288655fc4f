/*
 * Exposes the authentication endpoints under /api/auth and forwards each request body to one of
 * two services: AuthenticationService handles registration and sign-in, and
 * PasswordChangeServiceImpl handles password changes and the one-time-code and forgotten-password
 * flows. Register and sign-in share the RegisterRequest body type. The controller keeps no state
 * of its own; it wraps service results in HTTP responses and turns some failures into error
 * statuses.
 */
package com.solnovex.Branding.controller;

import com.solnovex.Branding.request.PasswordChangeRequest;
import com.solnovex.Branding.request.RegisterRequest;
import com.solnovex.Branding.request.UserDto;
import com.solnovex.Branding.service.AuthenticationService;
import com.solnovex.Branding.service.PasswordChangeServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/auth")
public class AuthController {
	
	@Autowired
	private PasswordChangeServiceImpl changeServiceImpl;

	@Autowired
	private AuthenticationService authenticationService;

	@PostMapping("/register")
	public ResponseEntity<?> register(@RequestBody RegisterRequest request) {
		// There is no try block here, so a registration failure reaches Spring's default error
		// handling instead of being mapped to a status.
		return ResponseEntity.ok(authenticationService.register(request));
	}

	@PostMapping("/authenticate")
	public ResponseEntity<?> authenticate(@RequestBody RegisterRequest request) {
		// Any exception during sign-in, whatever its cause, becomes a 401 carrying the exception
		// message, so callers cannot tell failure kinds apart by status alone.
		try {
			return ResponseEntity.ok(authenticationService.authenticate(request));
		} catch (Exception e) {
			return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body("Sign-in failed: " + e.getMessage());
		}
	}
	
	@PostMapping("/change-password")
	public ResponseEntity<?> changePassword(@RequestBody PasswordChangeRequest changeRequest,@RequestHeader("Authorization") String token) {
		// The raw Authorization header value is passed through unchanged and the service builds
		// the whole response itself; any exception becomes a 500 with a fixed message that leaves
		// out the cause.
		try {
			return changeServiceImpl.changePassword(changeRequest, token); 	
		} catch (Exception e) {
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR) 
					.body("An error occurred while changing password."); 
		}
	}
	
	 @PutMapping("/sendotp")
	    public ResponseEntity<?> sendotp(@RequestBody UserDto request) throws Exception {
		 System.out.println("cont1");
	        return ResponseEntity.ok(changeServiceImpl.sendotp(request));
	    }
	 
	 /**
	  * This calls the same sendotp service method as /sendotp, so both endpoints give the same
	  * result for the same body.
	  */
	 @PutMapping("/otp")
	    public ResponseEntity<?> otpforforgotpassword(@RequestBody UserDto request) throws Exception {
		 System.out.println("cont1");
	        return ResponseEntity.ok(changeServiceImpl.sendotp(request));
	    }
	 
	 @PutMapping("/forgotpassword")
	    public ResponseEntity<?> forgotpassword(@RequestBody UserDto request) throws Exception {
	        // Like the two endpoints above it, this declares throws Exception, so service failures
	        // reach Spring's default error handling.
	        return ResponseEntity.ok(changeServiceImpl.forgotpassword(request));
	    }

}
