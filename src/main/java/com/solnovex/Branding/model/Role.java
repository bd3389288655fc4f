/*
 * Declares seven fixed role constants; adding a role needs a new constant here.
 */
package com.solnovex.Branding.model;

public enum Role {
    SUPERADMIN,
    ADMIN,
    VENDOR,
    CLIENT,
    USER,
    GM,RM
}
