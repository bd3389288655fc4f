/*
 * Carries an email together with an OTP and a password in one body.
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
public class UserDto {
	private String email;
	private String otp;
	private String password;
}
