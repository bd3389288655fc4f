/*
 * Maps a ticket to the ticket_model table: its type, its lifecycle and approval status, plain
 * numeric ids of linked customer, vendor, stock and other records, timestamps and remarks. It also
 * owns child lists of materials and status times. Lombok generates the builder, accessors and
 * constructors.
 */
package com.solnovex.Branding.model;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name="ticket_model")
@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
public class TicketModel {

    /**
     * The database assigns the id on insert, so it stays null until the entity is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * Stored by constant name, so renaming a constant leaves existing rows unreadable, while
     * reordering constants is harmless.
     */
    @Enumerated(EnumType.STRING)
    private TicketType type;
    private  Long customerid;
    @NotBlank
    private String ticketcode;
    private String ticket;
    private String region;
    private Long mktgid;
    private Long vendorid;
    private String description;
    private String trackingstatus;
    /**
     * Set when the object is built, not when it is saved.
     */
    @Builder.Default
    private LocalDateTime createdAt=LocalDateTime.now();
    @Enumerated(EnumType.STRING)
    @Builder.Default
    private TicketStatus status= TicketStatus.PENDING;
    private Long createdBy;
    private Long alteredBy;
    @Enumerated(EnumType.STRING)
    @Builder.Default
    private ApprovalStatus approvalStatus = ApprovalStatus.PENDING;
    private Long approvalid;
    private LocalDateTime dispatchedAt;
    private LocalDateTime completedAt;
    private String remarks;
    private Long stockid;


    /**
     * Removing an element from this list deletes its row. Each child's ticket field must reference
     * this ticket for the link to be stored.
     */
    @OneToMany(mappedBy = "ticket", fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
    private List<TicketMaterialModel> materialModels; // which material demanded

    @OneToMany(mappedBy = "ticket", fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
    private List<TicketStatusTime> statusTimes;


}
