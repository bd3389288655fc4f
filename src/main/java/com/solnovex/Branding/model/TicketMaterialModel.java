/*
 * JPA entity for the ticket_material table, holding one material line with its quantities and
 * category; Lombok generates accessors, constructors, a builder, equals, hashCode and toString.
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

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Entity
@Table(name = "ticket_material")
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@EqualsAndHashCode
@ToString
public class TicketMaterialModel {

    /**
     * The database identity column assigns the key on insert, so it stays null until the row is
     * saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long materialid;

    private Long categoryid;
    private Integer qnty;
    private Integer issuedqnty;
    private String category;
    private String qntydescription;

   /**
    * The lazily loaded ticket, joined on ticket_id, is kept out of JSON, toString and equality.
    */
   @JsonIgnore
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ticket_id")
    private TicketModel ticket;
}
