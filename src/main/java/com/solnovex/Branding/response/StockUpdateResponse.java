/*
 * Stock record as returned to clients. The ids of the linked category, customer, vendor and brand
 * come with their display names. Quantity fields (newqnty, balanceqnty, totalunits,
 * updatedQuantity) sit beside price fields (perunit, perunit_price, handlingcharges, stockamount,
 * finalprice, totalamount) and a creation timestamp; sid and stockid are two separate ids.
 */
package com.solnovex.Branding.response;

import com.solnovex.Branding.model.TicketType;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class StockUpdateResponse {
	private Long sid;
	private Long stockid;
	private Long categoryid;
	private Long customerid;
	private Long vendorid;
	private Long brandid;
	private TicketType stocktype;
	private String category;
	private String categoryname;
	private String customername;
	private String v_name;
	private String brandname;
	private String measureunits;
	private String totalunits;
	private String description;
	private String updatedQuantity;
	private String returnkey;
	private Integer newqnty;
	private Integer balanceqnty;
	private Double perunit;
	private Double perunit_price;
	private Double handlingcharges;
	private Double stockamount;
	private Double finalprice;
	private Double totalamount;
	private LocalDateTime createdTimestamp;
}
