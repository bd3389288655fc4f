/*
 * JPA entity for the ticket_time table that logs one ticket status together with the acting user
 * id and the time it was set.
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

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Entity
@Table(name = "ticket_time")
@lombok.Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class TicketStatusTime {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * Plain column, separate from the ticket_id join column below; nothing here keeps the two in
	 * step.
	 */
	private Long ticketid;

	private Long userid;

	private TicketStatus status;

	/**
	 * Builder.Default makes builder-created rows default to the creation time instead of null.
	 */
	@Builder.Default
	private LocalDateTime updatedat = LocalDateTime.now();

	/**
	 * Hidden from JSON, toString and equals/hashCode, so none of them touches the lazily loaded
	 * ticket.
	 */
	@JsonIgnore
	@ToString.Exclude
	@EqualsAndHashCode.Exclude
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ticket_id") // FK column in ticket_time table
	private TicketModel ticket;

}
