/*
 * Enumerates the pending, approved and rejected states for admin, super admin, GM and RM roles.
 */
package com.solnovex.Branding.model;

public enum ApprovalStatus {
    PENDING,
    APPROVED_BY_ADMIN,
    APPROVED_BY_SUPER_ADMIN,
    REJECTED_BY_GM,
    REJECTED_BY_RM,
    APPROVED_BY_GM,
    APPROVED_BY_GM_RM,
    APPROVED_BY_RM,
    REJECTED_BY_ADMIN,
    REJECTED_BY_SUPERADMIN;

}
