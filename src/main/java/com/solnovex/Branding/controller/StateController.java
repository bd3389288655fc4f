/*
 * Serves a fixed in-memory list of states and union territories, with districts for Tamil Nadu
 * only. The constructor fills both collections once, when Spring creates the controller, and
 * assigns ids from two independent counters. State ids therefore run 1 to 34 in call order, and
 * district ids run separately from 1 to 38. Nothing modifies the data after construction; both
 * endpoints only read it and are mapped to PUT.
 */
package com.solnovex.Branding.controller;

import com.solnovex.Branding.model.District;
import com.solnovex.Branding.model.State;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class StateController {
	/**
	 * States in insertion order. This list object is returned directly to callers.
	 */
	private List<State> states = new ArrayList<>();
	/**
	 * Keyed by the exact state-name string passed to addDistrict, so lookups need the same
	 * spelling and case.
	 */
	private Map<String, List<District>> districtMap = new HashMap<>();
	/**
	 * Next state id to hand out. It is post-incremented, so the first state gets 1.
	 */
	private long currentId = 1;
	private long districtId = 1;

	/**
	 * Call order fixes the ids. For example, Andhra Pradesh gets state id 1, Tamil Nadu 23 and
	 * Puducherry 34. In the district calls below, Ariyalur gets district id 1 and Virudhunagar 38.
	 */
	public StateController() {
		addState("Andhra Pradesh");
		addState("Arunachal Pradesh");
		addState("Assam");
		addState("Bihar");
		addState("Chhattisgarh");
		addState("Goa");
		addState("Gujarat");
		addState("Haryana");
		addState("Himachal Pradesh");
		addState("Jammu and Kashmir");
		addState("Jharkhand");
		addState("Karnataka");
		addState("Kerala");
		addState("Madhya Pradesh");
		addState("Maharashtra");
		addState("Manipur");
		addState("Meghalaya");
		addState("Mizoram");
		addState("Nagaland");
		addState("Odisha");
		addState("Punjab");
		addState("Rajasthan");
		addState("Tamil Nadu");
		addState("Telangana");
		addState("Tripura");
		addState("Uttar Pradesh");
		addState("Uttarakhand");
		addState("West Bengal");
		addState("Andaman and Nicobar Islands");
		addState("Chandigarh");
		addState("Dadra and Nagar Haveli and Daman and Diu");
		addState("Lakshadweep");
		addState("Delhi");
		addState("Puducherry");

		// addDistrict does not check the states list, so district keys are independent of it and
		// match only by string.
		addDistrict("Tamil Nadu", "Ariyalur");
		addDistrict("Tamil Nadu", "Chengalpattu");
		addDistrict("Tamil Nadu", "Chennai");
		addDistrict("Tamil Nadu", "Coimbatore");
		addDistrict("Tamil Nadu", "Cuddalore");
		addDistrict("Tamil Nadu", "Dharmapuri");
		addDistrict("Tamil Nadu", "Dindigul");
		addDistrict("Tamil Nadu", "Erode");
		addDistrict("Tamil Nadu", "Kallakurichi");
		addDistrict("Tamil Nadu", "Kanchipuram");
		addDistrict("Tamil Nadu", "Karur");
		addDistrict("Tamil Nadu", "Krishnagiri");
		addDistrict("Tamil Nadu", "Madurai");
		addDistrict("Tamil Nadu", "Mayiladuthurai");
		addDistrict("Tamil Nadu", "Nagapattinam");
		addDistrict("Tamil Nadu", "Kanyakumari");
		addDistrict("Tamil Nadu", "Namakkal");
		addDistrict("Tamil Nadu", "Perambalur");
		addDistrict("Tamil Nadu", "Pudukottai");
		addDistrict("Tamil Nadu", "Ramanathapuram");
		addDistrict("Tamil Nadu", "Ranipet");
		addDistrict("Tamil Nadu", "Salem");
		addDistrict("Tamil Nadu", "Sivagangai");
		addDistrict("Tamil Nadu", "Tenkasi");
		addDistrict("Tamil Nadu", "Thanjavur");
		addDistrict("Tamil Nadu", "Theni");
		addDistrict("Tamil Nadu", "Thiruvallur");
		addDistrict("Tamil Nadu", "Thiruvarur");
		addDistrict("Tamil Nadu", "Tuticorin");
		addDistrict("Tamil Nadu", "Trichirappalli");
		addDistrict("Tamil Nadu", "Thirunelveli");
		addDistrict("Tamil Nadu", "Tirupattur");
		addDistrict("Tamil Nadu", "Tiruppur");
		addDistrict("Tamil Nadu", "Thiruvannamalai");
		addDistrict("Tamil Nadu", "The Nilgiris");
		addDistrict("Tamil Nadu", "Vellore");
		addDistrict("Tamil Nadu", "Viluppuram");
		addDistrict("Tamil Nadu", "Virudhunagar");
	}

	private void addState(String name) {
		// The post-increment gives each state the current counter value, then advances it for the
		// next state.
		states.add(new State(currentId++, name));
	}

	private void addDistrict(String stateName, String districtName) {
		// The first district for a state creates its list, and later calls keep the existing one.
		// This guarantees the get on the next line never returns null.
		districtMap.putIfAbsent(stateName, new ArrayList<>());
		districtMap.get(stateName).add(new District(districtId++, districtName));
	}

	/**
	 * Returns the live internal list rather than a copy.
	 */
	@PutMapping("/api/states")
	public List<State> getAllStates() {
		return states;
	}

	@PutMapping("/api/districts")
	public List<District> getDistrictsByState(@RequestParam("state") String stateName) {
		// Any name without districts, such as another state or a differently cased "tamil nadu",
		// yields an empty list rather than an error status.
		return districtMap.getOrDefault(stateName, new ArrayList<>());
	}
}
