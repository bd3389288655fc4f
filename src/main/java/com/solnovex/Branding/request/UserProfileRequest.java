/*
 * Profile edit input; designation, brand and guide come here as names, whereas User stores them as
 * designationid, brandid and guideid.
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
public class UserProfileRequest {
	private Long id;
	private String name;
	private Long mobile;
	private String country;
	private String state;
	private String city;
	private String area;
	private String address;
	private String profile;
	private String designation;
	private String brandname;
	private String guidename;
}
