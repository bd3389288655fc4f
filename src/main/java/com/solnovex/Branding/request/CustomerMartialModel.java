/*
 * Holds the same customer fields as CustomerMartialDTO minus designationname and whatsappno, with
 * the same Lombok-generated builder, accessors, equality and constructors.
 */
package com.solnovex.Branding.request;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder
@Getter
@Setter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class CustomerMartialModel {

	private Long id;
	private String ownername;
	private String martialstatus;
	private LocalDate marriagedate;
	private LocalDate dob;
	private String designation;

	private String email;
	private Long mobile;
	/**
	 * Boxed Boolean, so it stays null when unset.
	 */
	private Boolean wishes;

}
