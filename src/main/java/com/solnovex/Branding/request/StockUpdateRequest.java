/*
 * Stock movement input. stocktype reuses the TicketType enum, the ids link category, vendor,
 * brand, customer and marketing user, and newqnty with the price fields describes the change.
 */
package com.solnovex.Branding.request;

import com.solnovex.Branding.model.TicketType;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class StockUpdateRequest {
	private TicketType stocktype;
	private Long categoryid;
	private Long vendorid;
	private Long brandid;
	private Long customerid;
	private Long mktgid;
	private String v_name;
	private String measureunits;
	private String description;
	private String paintarea;
	private Integer newqnty;
	private Double perunit_price;
	private Double handlingcharges;
	private Double stockamount;
}
