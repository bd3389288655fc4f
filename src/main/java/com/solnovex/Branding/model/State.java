/*
 * Plain id-and-name value, not persisted; Lombok builds its accessors and constructor.
 */
package com.solnovex.Branding.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class State {
	private long id;
	private String name;
}
