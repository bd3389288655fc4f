/*
 * Searches VendorModel rows by contact details, location and the products or categories a vendor
 * deals in.
 */
package com.solnovex.Branding.repository;

import com.solnovex.Branding.model.VendorModel;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface VendorRepository extends JpaRepository<VendorModel, Long> {

	/**
	 * The filter query below treats productDealing as a collection, so here Containing tests
	 * whether name is one of its elements.
	 */
	List<VendorModel> findByProductDealingContaining(String name);

	Optional<VendorModel> findByEmail(String email);

	Optional<VendorModel> findByMobile(Long mobile);

	/**
	 * Any null argument drops its condition; productDealing must match one element exactly.
	 */
	@Query("SELECT v FROM VendorModel v WHERE "
			+ "(:productDealing IS NULL OR :productDealing MEMBER OF v.productDealing) AND "
			+ "(:state IS NULL OR v.state = :state) AND " + "(:city IS NULL OR v.city = :city) AND "
			+ "(:district IS NULL OR v.district = :district)")
	List<VendorModel> findVendorsByFilters(@Param("productDealing") String productDealing, @Param("state") String state,
			@Param("city") String city, @Param("district") String district);

	List<VendorModel> findByCategoryidContaining(Long categoryid);

}
