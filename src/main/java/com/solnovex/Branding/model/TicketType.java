/*
 * Fixed set of categories a ticket can be filed under.
 */
package com.solnovex.Branding.model;

public enum TicketType {
	PROMOTIONAL_MATERIAL, LIGHT_BOARD, WALL_PAINTING, RETURN
}
