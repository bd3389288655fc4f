/*
 * Makes six-digit one-time codes: one shared SecureRandom draws 0 to 999999 and %06d pads it with
 * zeros, so 42 becomes 000042.
 */
package com.solnovex.Branding.service;

import java.security.SecureRandom;

public class OTPService {

	private static final SecureRandom RANDOM = new SecureRandom();

	public static String generateOTP() {
		return String.format("%06d", RANDOM.nextInt(1_000_000));
	}
}
