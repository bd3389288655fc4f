/*
 * JPA entity for the cus_group table, storing a group name under a database-generated id; Lombok
 * generates accessors, equality, a builder and both constructors.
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
@Table(name="cus_group")
@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
public class CustomerGroup {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long groupid;

    private String groupname;
}
