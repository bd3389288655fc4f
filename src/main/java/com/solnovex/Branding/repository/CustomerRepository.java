/*
 * Looks up CustomerModel rows by contact details, location, region and the mktgref value, singly
 * or in combination.
 */
package com.solnovex.Branding.repository;

import com.solnovex.Branding.model.CustomerModel;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CustomerRepository extends JpaRepository<CustomerModel, Long> {

	List<CustomerModel> findByMktgref(Long mktgref);

	/**
	 * Optional lookups expect at most one customer per email or mobile; several matches make
	 * Spring Data throw.
	 */
	Optional<CustomerModel> findByEmail(String email);

	Optional<CustomerModel> findByMobile(Long mobile);

	List<CustomerModel> findByCity(String city);

	List<CustomerModel> findByDistrict(String district);

	List<CustomerModel> findByCityAndDistrict(String city, String district);

	List<CustomerModel> findByCityAndMktgref(String city, Long mktgref);

	List<CustomerModel> findByDistrictAndMktgref(String district, Long mktgref);

	/**
	 * A null argument switches its condition off, so passing all three as null returns every
	 * customer and passing only city filters by city alone.
	 */
	@Query("SELECT c FROM CustomerModel c WHERE (:city IS NULL OR c.city = :city) "
			+ "AND (:district IS NULL OR c.district = :district) "
			+ "AND (:mktgref IS NULL OR c.mktgref = :mktgref)")
	List<CustomerModel> findCustomerByFilters(@Param("city") String city, @Param("district") String district,
			@Param("mktgref") Long mktgref);

	List<CustomerModel> findByMktgrefAndActivestatus(Long mktgref, boolean activestatus);

	List<CustomerModel> findByRegion(String region);

	/**
	 * Returns customers whose mktgref equals any value in the list.
	 */
	List<CustomerModel> findByMktgrefIn(List<Long> mktgrefs);

}
