/*
 * Issues HMAC-signed JWTs for users, valid for a configured span.
 */
package com.solnovex.Branding.security;

import com.solnovex.Branding.model.User;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.io.Decoders;
import io.jsonwebtoken.security.Keys;

import java.util.Date;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class JwtService {

	@Value("${application.security.jwt.secret-key}")
	private String secretKey;

	/**
	 * Added to the current time in milliseconds, so a value of 3600000 makes tokens valid for one
	 * hour.
	 */
	@Value("${application.security.jwt.expiration}")
	private long jwtExpiration;

	// The subject is the user's email: AuthenticationServiceImpl.getDetails reads it back from the payload
	public String generateToken(User user) {
		return Jwts.builder()
				.subject(user.getEmail())
				.issuedAt(new Date())
				.expiration(new Date(System.currentTimeMillis() + jwtExpiration))
				.signWith(Keys.hmacShaKeyFor(Decoders.BASE64.decode(secretKey)))
				.compact();
	}
}
