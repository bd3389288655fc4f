/*
 * Declares the account operations: registration and login that return a token response, reading
 * user details or stored password data from a token, and a no-argument pass method.
 */
package com.solnovex.Branding.service;

import com.solnovex.Branding.request.PasswordChangeRequest;
import com.solnovex.Branding.request.RegisterRequest;
import com.solnovex.Branding.response.AuthenticationResponse;
import com.solnovex.Branding.response.UserResponse;

public interface AuthenticationService {

	AuthenticationResponse register(RegisterRequest request);

	AuthenticationResponse authenticate(RegisterRequest request);

	UserResponse getDetails(String token);

	void pass();

	PasswordChangeRequest getPassDetails(String token);

}
