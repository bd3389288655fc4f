/*
 * Reads StockUpdateModel entries, the per-change records tied to a stock, category, brand,
 * customer or mktgid. It can filter them by stock type and by the sign of the recorded quantity.
 */
package com.solnovex.Branding.repository;

import com.solnovex.Branding.model.StockUpdateModel;
import com.solnovex.Branding.model.TicketType;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface StockUpdateRepository extends JpaRepository<StockUpdateModel, Long> {

	Optional<List<StockUpdateModel>> findByStockid(Long stockid);

	List<StockUpdateModel> findByStocktype(TicketType stockType);

	/**
	 * A null stockType or categoryId drops that condition; passing both as null returns all
	 * entries.
	 */
	@Query("SELECT s FROM StockUpdateModel s WHERE (:stocktype IS NULL OR s.stocktype = :stocktype) AND (:categoryid IS NULL OR s.categoryid = :categoryid)")
	List<StockUpdateModel> findStockssByFilters(@Param("stocktype") TicketType stockType,
			@Param("categoryid") Long categoryId);

	List<StockUpdateModel> findByCategoryid(Long categoryid);

	/**
	 * Gives the entry just before a given sid in the same category: with sids 3, 7 and 12, passing
	 * 12 returns 7 and passing 3 returns empty.
	 */
	Optional<StockUpdateModel> findTopByCategoryidAndSidLessThanOrderBySidDesc(Long categoryId, Long id);


	List<StockUpdateModel> findByCustomerid(Long id);

	List<StockUpdateModel> findByMktgid(Long mktgid);

	List<StockUpdateModel> findByCategoryidAndBrandid(Long categoryid, Long brandid);

	/**
	 * Matching is textual: an updatedQuantity containing a minus sign anywhere counts as negative,
	 * and the next query does the same with a plus sign.
	 */
	@Query("SELECT s FROM StockUpdateModel s WHERE s.customerid = :customerid AND s.updatedQuantity LIKE '%-%'")
	List<StockUpdateModel> findByCustomeridWithNegativeQuantity(@Param("customerid") Long customerid);

	@Query("SELECT s FROM StockUpdateModel s WHERE s.customerid = :customerid AND s.updatedQuantity LIKE '%+%'")
	List<StockUpdateModel> findByCustomeridWithPositiveQuantity(@Param("customerid") Long customerid);


}
