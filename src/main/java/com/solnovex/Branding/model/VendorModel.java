/*
 * JPA entity for vendors in the vendor table: scalar contact fields, plus two lists kept in
 * separate collection tables.
 */
package com.solnovex.Branding.model;

import jakarta.persistence.ElementCollection;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "vendor")
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class VendorModel {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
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

	@ElementCollection
	private List<String> productDealing;

	@ElementCollection
	private List<Long> categoryid;
}
