/*
 * Request body for company add and update, mirroring CompanyModel field for field, including
 * companyid.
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
public class CompanyRequest {
	private Long companyid;
	private String companycode;
	private String companyname;
	private String address;
	private String area;
	private String city;
	private String state;
	private String pincode;
	private String telephoneno;
	private Long mobile;
	private String email;
	private String panno;
	private String gstno;
}
