/*
 * Declares the ticket operations a service implementation must provide: creating and updating
 * tickets, changing their status, fetching tickets singly, by status or all at once, deleting
 * them, and listing marketing issued products. Several methods take a username or role name
 * alongside the ticket data.
 */
package com.solnovex.Branding.service;

import com.solnovex.Branding.model.MktgIssuedProductModel;
import com.solnovex.Branding.model.TicketModel;
import com.solnovex.Branding.model.TicketStatus;
import com.solnovex.Branding.request.TicketRequest;
import com.solnovex.Branding.request.TicketStatusUpdateRequest;
import com.solnovex.Branding.response.TicketResponse;

import java.util.List;

public interface TicketService {
	TicketModel createTicket(TicketRequest TicketRequest, String username);

	/**
	 * Unlike the other methods, this one declares a checked Exception, so callers must catch or
	 * rethrow it, and it returns a String rather than the ticket.
	 */
	String updateTicketStatus(Long ticketId, TicketStatusUpdateRequest request, String rolename) throws Exception;

	TicketModel updateTicket(Long ticketId, TicketRequest TicketRequest, String username);

	TicketModel getTicketsByIdWithoutvalue(Long ticketId);

	TicketResponse getTicketById(Long ticketId, String rolename);

	List<TicketModel> getPendingTicketsForAdmin(String username);

	List<TicketModel> findByStatus(TicketStatus status);

	List<TicketModel> findAllTickets();

	List<TicketResponse> getAllTickets();

	List<TicketResponse> getAllTicketsRoleBased(String rolename);

	void deleteTicket(Long ticketId);

	List<MktgIssuedProductModel> findTicketsByMktgAndStatus(Long marketingPerson);

	List<TicketStatus> getTicketStatusesByRole(String rolename);
}
