/*
 * JPA entity mapped to the brands table that holds a brand name and an image URL under a
 * database-generated identity key, with Lombok supplying accessors, equals, hashCode, constructors
 * and a builder.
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
@Table(name = "brands")
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class BrandModel {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String b_name;
    private String imageURL;
}
