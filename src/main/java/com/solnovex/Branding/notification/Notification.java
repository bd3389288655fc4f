/*
 * JPA entity for one notification record holding mktgname, a ticket code and type, a person, a
 * creation time and a sent flag; the database assigns id on insert.
 */
package com.solnovex.Branding.notification;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;

import java.time.LocalDateTime;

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
public class Notification {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String mktgname;
    private String ticketcode;
    private String tickettype;
    private String person;
    /**
     * Unlike in Wishes, neither field has a builder default, so both stay null unless set.
     */
    private LocalDateTime createdAt;
    private Boolean sended;
}
