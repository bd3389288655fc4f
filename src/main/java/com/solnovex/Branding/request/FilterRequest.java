/*
 * Plain filter holder with location strings, numeric ids, ticket type and status, a stock flag and
 * a from/to date span; Lombok generates the accessors.
 */
package com.solnovex.Branding.request;

import com.solnovex.Branding.model.TicketStatus;
import com.solnovex.Branding.model.TicketType;

import java.time.LocalDate;

import lombok.Data;

@Data
public class FilterRequest {
	private String city;
	private String district;
	private Long mktgid;
	private Long designationid;
	private Long brandid;
	private String productDealing;
	private String state;
	private TicketType type;
	private TicketStatus status;
	private TicketType stocktype;
	private Long categoryid;
	private Long customerid;
	public String timeRange;
	public Boolean stocks;
    public LocalDate fromdate;
    public LocalDate todate;
    public String reportfor;
}
