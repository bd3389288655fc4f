/*
 * Carries the fields of a wishes request as a mutable Lombok bean, built either by named builder
 * calls or through the all-fields constructor in declared order.
 */
package com.solnovex.Branding.request;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class WishesRequest {
    private Long id;
    private String title, wishestype, poster, description;
    private LocalDate setdate;
    private LocalTime settime;
    private  Integer daysbefore;
	private Long brandid;
	private List<Long>gmid;
    
}
