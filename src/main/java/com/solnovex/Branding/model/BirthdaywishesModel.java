/*
 * JPA entity storing a days-before count, a time of day and a sent flag, under an id generated by
 * the database's identity column.
 */
package com.solnovex.Branding.model;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;

import java.time.LocalTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class BirthdaywishesModel {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Integer daysbefore;
    private  LocalTime time;
    /**
     * Stays false through the builder too, since false is the primitive's default.
     */
    private boolean emailSent = false;

}
