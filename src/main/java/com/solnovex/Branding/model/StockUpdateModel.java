/*
 * JPA entity mapped to the updated_stock table, one row per stock update record; Lombok generates
 * getters, setters, equals, hashCode, toString, both constructors and a builder.
 */
package com.solnovex.Branding.model;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "updated_stock")
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class StockUpdateModel {
    /**
     * The database identity column assigns this key on insert, so it stays null until the entity
     * is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long sid;
    private Long stockid;
    private Long categoryid;
    private String measureunits;
    private Long mktgid;
    private Long customerid;
    private Long vendorid;
    private Long brandid;
    /**
     * Stored as the constant's name, so renaming a TicketType constant leaves existing rows
     * unreadable.
     */
    @Enumerated(EnumType.STRING)
    private TicketType stocktype;
    private String v_name;
    private String stockname;
    private Double perunit_price;
    private Double handlingcharges;
    private Double finalprice;
    private Double totalamount;
    private Integer newqnty;
    private Integer balanceqnty;
    private String description;
    private String finalunits;
    /**
     * No default or lifecycle hook fills this, so it stays null unless the caller sets it.
     */
    private LocalDateTime createdTimestamp;
    private String updatedQuantity;

    private Double stockamount;
    private String returnkey;

    private String paintarea;

}
