/*
 * Each public method first resolves the caller from the token through getDetails and findUserById,
 * then counts or lists customers, tickets and users within that caller's scope. Brand scope comes
 * either from brand-aware repository queries or from collecting the ids of every user who shares
 * the caller's brandid and matching records whose marketing id is among them. The pending figure
 * and the per-status map share one counting helper, so both apply the same scope rules.
 */
package com.solnovex.Branding.service;

import com.solnovex.Branding.model.DesignationModel;
import com.solnovex.Branding.model.Role;
import com.solnovex.Branding.model.TicketModel;
import com.solnovex.Branding.model.TicketStatus;
import com.solnovex.Branding.model.User;
import com.solnovex.Branding.repository.CustomerRepository;
import com.solnovex.Branding.repository.DesignationRepository;
import com.solnovex.Branding.repository.TicketRepository;
import com.solnovex.Branding.repository.UserRepository;
import com.solnovex.Branding.response.UserResponse;

import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Dashboard figures, scoped like the other services: SUPERADMIN sees everything, a marketing user (USER)
 * its own customers and tickets, every other role those of its brand.
 */
@Service
public class DashboardService {

	@Autowired
	private AuthenticationService authenticationService;

	@Autowired
	private UserService userService;

	@Autowired
	private UserRepository userRepository;

	@Autowired
	private CustomerRepository customerRepository;

	@Autowired
	private TicketRepository ticketRepository;

	@Autowired
	private DesignationRepository designationRepository;

	/**
	 * For brand roles, the count covers customers whose mktgref is any user of the brand; outside
	 * SUPERADMIN, lists are loaded and sized rather than counted in the database.
	 */
	public Long getTotalCustomers(String token) {
		User user = signedInUser(token);
		if (Role.SUPERADMIN.equals(user.getRole())) {
			return customerRepository.count();
		}
		if (Role.USER.equals(user.getRole())) {
			return (long) customerRepository.findByMktgref(user.getId()).size();
		}
		return (long) customerRepository.findByMktgrefIn(brandUserIds(user)).size();
	}

	public Long getPendingTickets(String token) {
		return countTickets(signedInUser(token), TicketStatus.PENDING);
	}

	public Long getTotalTickets(String token) {
		User user = signedInUser(token);
		if (Role.SUPERADMIN.equals(user.getRole())) {
			return ticketRepository.count();
		}
		if (Role.USER.equals(user.getRole())) {
			return (long) ticketRepository.findByMktgid(user.getId()).size();
		}
		return ticketRepository.countTicketsByMktgBrandId(user.getBrandid());
	}

	/**
	 * EnumMap keeps statuses in declaration order and every status gets an entry, so a status with
	 * no tickets appears with 0; this costs one query per status.
	 */
	public Map<TicketStatus, Long> getTotalTicketsByStatus(String token) {
		User user = signedInUser(token);
		Map<TicketStatus, Long> countByStatus = new EnumMap<>(TicketStatus.class);
		for (TicketStatus status : TicketStatus.values()) {
			countByStatus.put(status, countTickets(user, status));
		}
		return countByStatus;
	}

	/**
	 * Iterates all designations, so one with no users still appears with 0, in repository order.
	 * Keys are designation names, so two designations with the same name overwrite each other's
	 * count.
	 */
	public Map<String, Long> getUsersDesignation(String token) {
		User user = signedInUser(token);
		Map<String, Long> countByDesignation = new LinkedHashMap<>();
		for (DesignationModel designation : designationRepository.findAll()) {
			// SUPERADMIN counts across all brands; every other role, USER included, counts only
			// users of its own brand.
			Long count = Role.SUPERADMIN.equals(user.getRole())
					? userRepository.countByDesignationid(designation.getDesignationid())
					: userRepository.findByBrandidAndDesignationid(user.getBrandid(), designation.getDesignationid()).size();
			countByDesignation.put(designation.getDesignation(), count);
		}
		return countByDesignation;
	}

	public List<TicketModel> getLast10PendingTickets(String token) {
		User user = signedInUser(token);
		if (Role.SUPERADMIN.equals(user.getRole())) {
			return ticketRepository.findTop10ByStatusOrderByCreatedAtDesc(TicketStatus.PENDING);
		}
		// Outside SUPERADMIN, all PENDING tickets are loaded and filtered in memory: a ticket is
		// kept if its mktgid is in the scope list, then the list is sorted newest first and cut to
		// 10. Example: a USER with id 7, where 3 of 15 pending tickets have mktgid 7, gets those
		// 3.
		List<Long> marketingIds = Role.USER.equals(user.getRole()) ? List.of(user.getId()) : brandUserIds(user);
		return ticketRepository.findByStatus(TicketStatus.PENDING).stream()
				.filter(ticket -> marketingIds.contains(ticket.getMktgid()))
				.sorted(Comparator.comparing(TicketModel::getCreatedAt).reversed())
				.limit(10)
				.collect(Collectors.toList());
	}

	/**
	 * Picks the scope for a count: all tickets for SUPERADMIN, the caller's own via mktgid for
	 * USER, and otherwise the brand query with the caller's brandid and the requested status.
	 */
	private Long countTickets(User user, TicketStatus status) {
		if (Role.SUPERADMIN.equals(user.getRole())) {
			return ticketRepository.countByStatus(status);
		}
		if (Role.USER.equals(user.getRole())) {
			return (long) ticketRepository.findByMktgidAndStatus(user.getId(), status).size();
		}
		return ticketRepository.countPendingTicketsByMktgBrandId(user.getBrandid(), status);
	}

	/**
	 * Ids of every user whose brandid equals the caller's, the caller included.
	 */
	private List<Long> brandUserIds(User user) {
		return userRepository.findByBrandid(user.getBrandid()).stream().map(User::getId).collect(Collectors.toList());
	}

	/**
	 * getDetails yields only the id, so the full User with role and brandid is reloaded before any
	 * scoping.
	 */
	private User signedInUser(String token) {
		UserResponse response = authenticationService.getDetails(token);
		return userService.findUserById(response.getId());
	}
}
