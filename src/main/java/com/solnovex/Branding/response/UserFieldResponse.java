/*
 * User as returned to clients: every User field except password, plus the brand, designation and
 * guide names alongside brandid, designationid and guideid.
 */
package com.solnovex.Branding.response;

import com.solnovex.Branding.model.Role;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class UserFieldResponse {
	private Long id;
	private String name;
	private String email;
	private String usercode;
	private String region;
	private String country;
	private String state;
	private String city;
	private String area;
	private String address;
	private String profile;
	private String reason;
	private String period;
	private LocalDate joiningdate;
	private Role role;
	private Boolean status;
	private Boolean access;
	private Long mobile;
	private Long brandid;
	private Long designationid;
	private Long guideid;
	private String brand;
	private String designation;
	private String guidename;
}
