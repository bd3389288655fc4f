/*
 * Defines the ticket states that TicketModel stores by name, so a renamed constant no longer
 * matches rows already saved.
 */
package com.solnovex.Branding.model;

public enum TicketStatus {
    PENDING,
    MOVE_TO_GM,
    MOVE_TO_RM,
    APPROVE,
    APPROVE_BY_RM,
    DISPATCH,
    VENDOR_ASSIGNED,
    RECEIVED,
    HOLD,
    INSTALLATION_DONE,
    WAITING_FOR_DISPATCH,
    DELIVERED,
    VERIFY,
    RECEIVED$VERIFY,
    REJECTED,
    RETURNED,
    UNKNOWN
}
