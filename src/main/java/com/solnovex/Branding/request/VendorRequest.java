/*
 * Vendor input mirroring VendorModel, plus a category list of strings. VendorModel has no field
 * for that list and keeps only categoryid.
 */
package com.solnovex.Branding.request;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class VendorRequest {
	private Long id;
	private String v_name;
	private String address;
	private String gstno;
	private String city;
	private String district;
	private String state;
	private String pincode;
	private String email;
	private Long mobile;
	private List<String> productDealing;
	private List<Long> categoryid;
	private List<String> category;
}
