/*
 * Maps one customer row of table cus_company_model through JPA, with Lombok generating accessors,
 * equals, hashCode, toString, a builder and both constructors. The customer's linked marital
 * records are loaded together with the customer whenever it is read.
 */
package com.solnovex.Branding.model;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "cus_company_model")
@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
public class CustomerModel {
	
	/**
	 * The database identity column fills this in on insert, so it is null on a new or built
	 * instance until that instance is saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String c_name;
	private String category;
	private String subcategory;
	private String address;
	private String city;
	private String region;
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
	private Long mktgref;
	private Boolean activestatus;
	private String erpid;
	
	
	/**
	 * mappedBy makes the customer field of CustomerMartialModel hold the foreign key; every
	 * operation cascades to these records, and a record removed from this list is deleted.
	 */
	@OneToMany(mappedBy = "customer", fetch = FetchType.EAGER,  cascade = CascadeType.ALL, orphanRemoval = true)
	private List<CustomerMartialModel> userMartialModels; 
	

}
