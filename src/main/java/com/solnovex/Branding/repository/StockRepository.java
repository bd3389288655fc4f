/*
 * Stores StockModel records and fetches them by TicketType stock type or by a single category id.
 */
package com.solnovex.Branding.repository;

import com.solnovex.Branding.model.StockModel;
import com.solnovex.Branding.model.TicketType;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface StockRepository extends JpaRepository<StockModel, Long> {

	List<StockModel> findByStocktype(TicketType ticketType);

	/**
	 * Empty when no stock has the category; more than one match throws.
	 */
	Optional<StockModel>findByCategoryid(Long categoryid);
}
