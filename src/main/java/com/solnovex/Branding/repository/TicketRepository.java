/*
 * Fetches TicketModel rows by approval status, status, type and mktgid. It also counts them per
 * status or per brand of the User referenced by mktgid.
 */
package com.solnovex.Branding.repository;

import com.solnovex.Branding.model.ApprovalStatus;
import com.solnovex.Branding.model.TicketModel;
import com.solnovex.Branding.model.TicketStatus;
import com.solnovex.Branding.model.TicketType;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface TicketRepository extends JpaRepository<TicketModel, Long> {

	List<TicketModel> findByApprovalStatus(ApprovalStatus approvalstatus);

	List<TicketModel> findByStatus(TicketStatus ticketStatus);

	Long countByStatus(TicketStatus ticketStatus);

	/**
	 * Returns the newest ten tickets with the given status, ordered by createdAt.
	 */
	List<TicketModel> findTop10ByStatusOrderByCreatedAtDesc(TicketStatus pending);

	/**
	 * Returns the ticket with the highest id, or empty when the table has none.
	 */
	Optional<TicketModel> findTopByOrderByIdDesc();

	/**
	 * A null type or status removes that condition; the next query adds an optional mktgid in the
	 * same way.
	 */
	@Query("SELECT t FROM TicketModel t WHERE "
			+ "(:type IS NULL OR t.type = :type) AND " + "(:status IS NULL OR t.status = :status) ")
	List<TicketModel> findTicketsByFilters(@Param("type") TicketType type, @Param("status") TicketStatus status);

	List<TicketModel> findByMktgid(Long mktgid);

	@Query("SELECT t FROM TicketModel t WHERE " + "(:mktgid IS NULL OR t.mktgid = :mktgid) AND "
			+ "(:type IS NULL OR t.type = :type) AND " + "(:status IS NULL OR t.status = :status) ")
	List<TicketModel> findTicketsByMktgAndFilters(@Param("mktgid") Long mktgid, @Param("type") TicketType type,
			@Param("status") TicketStatus status);

	/**
	 * Joins each ticket to the User whose id equals its mktgid and counts those with the given
	 * status where that user's brandid matches; tickets with no such user are not counted.
	 */
	@Query("SELECT COUNT(t) FROM TicketModel t JOIN User u ON t.mktgid = u.id WHERE t.status = :status AND u.brandid = :brandId")
	Long countPendingTicketsByMktgBrandId(@Param("brandId") Long brandId, @Param("status") TicketStatus status);

	@Query("SELECT COUNT(t) FROM TicketModel t JOIN User u ON t.mktgid = u.id WHERE  u.brandid = :brandId")
	Long countTicketsByMktgBrandId(@Param("brandId") Long brandId);

	List<TicketModel> findByMktgidAndStatus(Long mktgid, TicketStatus status);

}
