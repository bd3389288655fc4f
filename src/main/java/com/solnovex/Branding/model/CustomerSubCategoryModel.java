/*
 * JPA entity for table cus_subcategory that stores subcategory names, with Lombok-generated
 * accessors, builder and constructors.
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
@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "cus_subcategory")
public class CustomerSubCategoryModel {
	
	/**
	 * A database identity column assigns this key on insert, so it stays null until the entity is
	 * saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long subcategoryid;
	private String subcategory;
	

}
