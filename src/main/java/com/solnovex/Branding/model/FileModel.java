/*
 * JPA entity mapping table file with two string columns per row, plus Lombok accessors,
 * constructors and a builder.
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
@Table(name = "file")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FileModel {
    /**
     * AUTO lets the JPA provider choose how ids are generated; the id is null before persist.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long fileid;
    private String ticketid;
    private String filelink;
}
