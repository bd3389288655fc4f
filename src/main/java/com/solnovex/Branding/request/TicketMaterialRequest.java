/*
 * Holds one material entry of a ticket request, with Lombok generating its builder, getters,
 * setters, equals and both constructors.
 */
package com.solnovex.Branding.request;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
public class TicketMaterialRequest {
	private Long materialid;
	private Long categoryid;
	private Integer qnty;
	private Integer issuedqnty;
	private String category;
	private String qntydescription;
	
}
