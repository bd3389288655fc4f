/*
 * Lombok data holder pairing an owner's marital status, marriage date and birth date with a User.
 */
package com.solnovex.Branding.model;

import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

@lombok.Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class UserMartialModel {

	private Long id;
	
	private String ownername;

	private String martialstatus;

	/**
	 * Dates are kept as free-form strings; nothing here parses or checks them.
	 */
	private String marriagedate;

	private String dob;
	
	@ManyToOne 
	@JoinColumn(name = "user_id")
	private User user; 

}
