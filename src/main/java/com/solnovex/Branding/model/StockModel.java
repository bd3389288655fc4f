/*
 * JPA entity for rows of the stock table, with Lombok generating accessors, a builder and both
 * constructors; category, brand and vendor are held as plain id columns, not mapped relations.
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
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name="stock")
@Builder
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Data
public class StockModel {

    /**
     * Left null for new rows; the database assigns it on insert through an identity column.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long stockid;

    /**
     * Stored as the constant's name, so renaming a TicketType constant breaks existing rows.
     */
    @Enumerated(EnumType.STRING)
    private TicketType stocktype;

    private Long categoryid;
    private Long brandid;
    private Long vendorid;
    private String v_name;
    private String measureunits;
    private Integer totalunits;
    private Double perunit;
    private Double finalprice;
    private Double totalamount;
    private LocalDate lastupdatedstock;
    private String paintarea;

}
