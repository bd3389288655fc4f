/*
 * Ticket payload for create and update. TicketController's update reads id from it to choose the
 * ticket, and materialModels carries the material lines as TicketMaterialRequest entries.
 */
package com.solnovex.Branding.request;

import com.solnovex.Branding.model.TicketStatus;
import com.solnovex.Branding.model.TicketType;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class TicketRequest {
	private Long id;
	private TicketType type;
	private TicketStatus status;
	private String ticket;
	private String ticketcode;
	private String title;
	private String description;
	private String region;
	private String remarks;
	private Long mktgid;
	private Long customerid;
	private List<TicketMaterialRequest> materialModels;
	private LocalDateTime dispatchedAt;
	private LocalDateTime completedAt;
	private LocalDateTime createdAt;
}
