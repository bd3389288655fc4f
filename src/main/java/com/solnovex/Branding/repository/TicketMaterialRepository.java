/*
 * Lists the TicketMaterialModel entries that belong to one ticket, in addition to the inherited
 * CRUD methods.
 */
package com.solnovex.Branding.repository;

import com.solnovex.Branding.model.TicketMaterialModel;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TicketMaterialRepository extends JpaRepository<TicketMaterialModel, Long> {

	/**
	 * Follows the ticket association to its id, so materials are matched by the owning ticket's
	 * key; an unknown id gives an empty list.
	 */
	@Query("SELECT m FROM TicketMaterialModel m WHERE m.ticket.id = :ticketId")
	List<TicketMaterialModel> getMaterialsByTicketId(@Param("ticketId") Long ticketId);
}
