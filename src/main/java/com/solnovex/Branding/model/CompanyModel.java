/*
 * JPA entity for the company table, the form in which CompanyController receives company data back
 * from CompanyService. Lombok generates its accessors, equals and hashCode, a builder and both
 * constructors.
 */
package com.solnovex.Branding.model;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "company")
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class CompanyModel {

	/**
	 * The database assigns companyid on insert as an identity column, so new instances are saved
	 * with it null.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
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
