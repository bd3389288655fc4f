/*
 * Customer view for responses. Besides the stored ids, it carries erpid and the display names
 * categoryname, subcategoryname and mktgrefname, which CustomerRequest lacks, and it nests martial
 * entries as CustomerMartialDTO instead of entities.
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
public class CustomerDTO {
	private Long id;
	private String c_name;
	private String category;
	private String categoryname;
	private String subcategory;
	private String subcategoryname;
	private String address;
	private String city;
	private String district;
	private String state;
	private String gst;
	private String pincode;
	private Long mobile;
	private String whatsappno;
	private String instaid;
	private String fbid;
	private String email;
	private String cusgrop;
	private String existingid;
	private String region;
	private String erpid;
	private Long mktgref;
	private String mktgrefname;
	private Boolean activestatus;
	private List<CustomerMartialDTO> userMartialModels;
}
