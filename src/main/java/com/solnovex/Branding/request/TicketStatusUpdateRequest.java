/*
 * Body for a status change. The ticket id travels separately as a query parameter, while this
 * carries the target status, remarks, and linked vendor, stock, file and material data.
 */
package com.solnovex.Branding.request;

import com.solnovex.Branding.model.TicketStatus;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class TicketStatusUpdateRequest {
	private TicketStatus newStatus;
	private String remarks;
	private String trackingstatus;
	private Long vendorid;
	private Long stockid;
	private List<Long> fileIds;
	private List<TicketMaterialRequest> materialModels;
}
