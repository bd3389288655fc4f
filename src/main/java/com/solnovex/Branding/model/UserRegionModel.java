/*
 * JPA entity for the User_regionModel table, holding one region name per row.
 */
package com.solnovex.Branding.model;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "User_regionModel")
@lombok.Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class UserRegionModel {

	/**
	 * IDENTITY lets the database assign the key, so regionid stays null until the row is inserted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long regionid;

	private String region;

}
