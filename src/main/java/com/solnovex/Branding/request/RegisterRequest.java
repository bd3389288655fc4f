/*
 * Sign-up payload: name, email, password and mobile for a new user.
 */
package com.solnovex.Branding.request;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class RegisterRequest {
	private String name;
	private String email;
	private String password;
	private Long mobile;
}
