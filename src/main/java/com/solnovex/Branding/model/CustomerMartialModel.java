/*
 * JPA entity for the customer_details table: each row holds one person's details (dates, email,
 * mobile and WhatsApp numbers, wishes flag) and links many-to-one to a customer through the cus_id
 * column, with Lombok generating accessors, builder and constructors.
 */
package com.solnovex.Branding.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Entity
@Table(name = "customer_details")
@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
public class CustomerMartialModel {
    
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String ownername;
    private String martialstatus;
    private LocalDate marriagedate;
    private LocalDate dob;
    private String designation;
    private String email;
    private Long mobile;
    private Boolean wishes;
    private Long whatsappno;

    /**
     * The customer link is lazy and excluded from JSON, toString, equals and hashCode, so
     * serializing, printing or comparing a row does not touch the customer.
     */
    @JsonIgnore
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "cus_id")
    private CustomerModel customer;

}
