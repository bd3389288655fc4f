/*
 * Spring Security setup: a stateless filter chain with CSRF turned off, a user lookup by email for
 * authentication, BCrypt password hashing, and the AuthenticationManager exposed as a bean.
 */
package com.solnovex.Branding.security;

import com.solnovex.Branding.repository.UserRepository;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.authentication.configuration.AuthenticationConfiguration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;

@Configuration
public class SecurityConfiguration {

	// The services read the signed-in user from the token themselves, so the chain lets every call through
	@Bean
	public SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
		// STATELESS stops Spring Security from creating or using an HttpSession, so no request
		// depends on an earlier one.
		http.csrf(AbstractHttpConfigurer::disable)
				.authorizeHttpRequests(auth -> auth.anyRequest().permitAll())
				.sessionManagement(session -> session.sessionCreationPolicy(SessionCreationPolicy.STATELESS));
		return http.build();
	}

	/**
	 * Loads a user by email for Spring's authentication: the email becomes the username, the
	 * stored hash the password, and the role name the only authority. An unknown email throws
	 * UsernameNotFoundException, which the default authentication flow reports as bad credentials.
	 */
	@Bean
	public UserDetailsService userDetailsService(UserRepository userRepository) {
		return email -> userRepository.findByEmail(email)
				.map(user -> org.springframework.security.core.userdetails.User.withUsername(user.getEmail())
						.password(user.getPassword()).authorities(String.valueOf(user.getRole())).build())
				.orElseThrow(() -> new UsernameNotFoundException("User not found with email: " + email));
	}

	/**
	 * Stored passwords must be BCrypt hashes, because matching against a plain-text stored value
	 * fails.
	 */
	@Bean
	public PasswordEncoder passwordEncoder() {
		return new BCryptPasswordEncoder();
	}

	/**
	 * Exposes the manager Spring builds from the beans above, so services can authenticate an
	 * email and password.
	 */
	@Bean
	public AuthenticationManager authenticationManager(AuthenticationConfiguration configuration) throws Exception {
		return configuration.getAuthenticationManager();
	}
}
