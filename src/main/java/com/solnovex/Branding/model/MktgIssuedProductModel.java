/*
 * JPA entity for table mktg_material pairing a category with an issued quantity; Lombok generates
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
@Table(name = "mktg_material")
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class MktgIssuedProductModel {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long categoryid;
    /**
     * Integer rather than int, so an unset quantity stays null, not zero.
     */
    private Integer issuedqnty;
    private String category;
    private Long mktgid;

}
