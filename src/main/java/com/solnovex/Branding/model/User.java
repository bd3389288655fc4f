/*
 * JPA entity for application users, stored in the _user table. JwtService puts its email into
 * tokens, and SecurityConfiguration loads it by email, using its role as the only authority.
 */
package com.solnovex.Branding.model;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "_user")
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class User {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String name;
	private String email;
	private String password;
	private String usercode;
	private String region;
	private String country;
	private String state;
	private String city;
	private String area;
	private String address;
	private String profile;
	private String reason;
	private String period;
	private LocalDate joiningdate;
	/**
	 * Stored by enum name, so renaming a Role constant leaves rows already saved unreadable as
	 * that role.
	 */
	@Enumerated(EnumType.STRING)
	private Role role;
	private Boolean status;
	private Boolean access;
	/**
	 * Numeric mobile, so leading zeros or a plus sign cannot be kept.
	 */
	private Long mobile;
	private Long brandid;
	private Long designationid;
	private Long guideid;
}
