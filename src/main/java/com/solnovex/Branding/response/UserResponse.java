/*
 * Minimal user identity; DashboardService takes its id from getDetails to load the full User.
 */
package com.solnovex.Branding.response;

import com.solnovex.Branding.model.Role;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class UserResponse {
	private Long id;
	private String name;
	private String email;
	private Long mobile;
	private Role role;
}
