/*
 * Full user data for create or edit, matching every User field except role, which it lacks. Brand,
 * designation and guide are given as ids.
 */
package com.solnovex.Branding.request;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class UserRequest {
	private Long id;
	private String name;
	private String email;
	private String password;
	private Long mobile;
	private String country;
	private String state;
	private String city;
	private String area;
	private String address;
	private String usercode;
	private String region;
	private String profile;
	private String reason;
	private String period;
	private LocalDate joiningdate;
	private Boolean status;
	private Boolean access;
	private Long guideid;
	private Long brandid;
	private Long designationid;
}
