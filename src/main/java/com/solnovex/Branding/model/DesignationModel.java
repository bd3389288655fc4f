/*
 * JPA entity mapping one designation name per row of table _user_designation; Lombok generates
 * accessors, constructors and a builder.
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
@Table(name = "_user_designation")
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class DesignationModel {
    /**
     * The id stays null until persist assigns a value from a database sequence.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE)
    private Long designationid;
    private String designation;



}
