/*
 * Password change data: user id, email, the old password and the new one entered twice, with
 * Lombok constructors and builder.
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
public class PasswordChangeRequest {

	private Long userid;

	private String email;

	private String oldpassword;

	private String newpassword;

	private String reenterpassword;

}
