/*
 * JPA entity, stored in table wishes_model, for one scheduled wish: title, type, poster,
 * description, a festival date as text, a set date and time, a day offset, and the brand and list
 * of ids it targets; Lombok generates the builder, constructors and accessors.
 */
package com.solnovex.Branding.model;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Entity
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@EqualsAndHashCode
@ToString
@Table(name="wishes_model")
public class Wishes {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String title;
    private String wishestype;
    private String poster;
    private String description;
    private String festdate;
    private LocalDate setdate;
    private LocalTime settime;
    private Integer daysbefore;
    private Long brandid;
    private List<Long> gmid;

    /**
     * Builder defaults: unsent, and created at build time, unless the caller sets these fields.
     */
    @Builder.Default
    private Boolean sended = false;
    @Builder.Default
    private LocalDateTime createdAt = LocalDateTime.now();
}
