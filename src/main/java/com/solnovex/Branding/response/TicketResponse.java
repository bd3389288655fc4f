/*
 * Holds a ticket's data for returning to callers, with Lombok generating the private fields,
 * accessors, equals, hashCode, toString, a builder and both constructors, so it can be built
 * fluently or filled field by field.
 */
package com.solnovex.Branding.response;

import com.solnovex.Branding.model.ApprovalStatus;
import com.solnovex.Branding.model.FileModel;
import com.solnovex.Branding.model.TicketStatus;
import com.solnovex.Branding.model.TicketStatusTime;
import com.solnovex.Branding.model.TicketType;
import com.solnovex.Branding.request.TicketMaterialRequest;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

/**
 * Field order below sets the parameter order of the all-arguments constructor the builder calls,
 * so reordering or inserting fields changes that signature.
 */
@FieldDefaults(level = AccessLevel.PRIVATE)
@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class TicketResponse {
    /**
     * Generated equality compares every field, including the lists, not just this id.
     */
    Long id;
    TicketType type;
    String description;
    Long customerid;
    String customername;
    String createdBy;
    String approvalid;
    String trackingstatus;
    Long mktgid;
    String mktgname;
    String alteredBy;
    String ticketcode;
    String coupon;
    Double ticketcost;
    Double estimatecost;
    TicketStatus status;
    LocalDateTime dispatchedAt;
    LocalDateTime completedAt;
    LocalDateTime createdAt;

    List<TicketStatus> liststatus;
    List<FileModel> files;
    String remarks;
    List<TicketMaterialRequest> materialModels;
    String ticket;
    String region;
    // Default applies to the no-args constructor only; the builder leaves it null unless set
    ApprovalStatus approvalStatus = ApprovalStatus.PENDING;
    List<TicketStatusTime> statusTimes;
}
