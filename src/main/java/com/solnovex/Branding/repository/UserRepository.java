/*
 * Finds and counts User rows by email, mobile, usercode, brand, designation, guide, role, region,
 * city and active status, mostly through derived queries. Several lookups pair the same keys with
 * a status flag to keep only users with that status.
 */
package com.solnovex.Branding.repository;

import com.solnovex.Branding.model.Role;
import com.solnovex.Branding.model.User;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface UserRepository extends JpaRepository<User, Long> {

	Optional<User> findByEmail(String email);

	Boolean existsByEmail(String email);

	/**
	 * Returns the first user for the brand and designation pair, out of the possibly several that
	 * the list variant below returns.
	 */
	Optional<User> findFirstByBrandidAndDesignationid(Long brandid, Long designationid);

	List<User> findByBrandidAndDesignationid(Long brandid, Long designationid);

	List<User> findByBrandid(Long brandid);

	/**
	 * Resolves the designation by name in a subquery; if no designation has that name, nothing is
	 * returned.
	 */
	@Query("SELECT u FROM User u WHERE u.brandid = :brandId AND u.designationid = (SELECT d.designationid FROM DesignationModel d WHERE d.designation = :designationName)")
	List<User> findByBrandAndDesignationName(@Param("brandId") Long brandId,
			@Param("designationName") String designationName);

	Optional<User> findByMobile(Long mobile);

	long countByDesignationid(Long designationid);

	List<User> findByCity(String city);

	List<User> findByDesignationid(Long designationid);

	/**
	 * Each null argument disables its condition, so passing all nulls returns every user.
	 */
	@Query("SELECT u FROM User u WHERE "
			+ "(:city IS NULL OR u.city = :city) AND "
			+ "(:designationid IS NULL OR u.designationid = :designationid) AND "
			+ "(:brandid IS NULL OR u.brandid = :brandid) AND "
			+ "(:status IS NULL OR u.status = :status)")
	List<User> findUsersByFilters(@Param("city") String city, @Param("designationid") Long designationid,
			@Param("brandid") Long brandid, @Param("status") Boolean status);

	Optional<User> findByIdAndRole(Long mktgid, Role role);

	List<User> findByGuideid(Long guideid);

	List<User> findByBrandidAndRole(Long brandid, Role role);

	/**
	 * Orders usercode as text, comparing character by character, and returns empty when no users
	 * exist.
	 */
	Optional<User> findTopByOrderByUsercodeDesc();

	Optional<User> findByUsercode(String usercode);

	Optional<User> findByEmailAndUsercode(String email, String usercode);

	Optional<User> findByEmailAndPassword(String email, String password);

	List<User> findByGuideidAndRole(Long managerId, Role role);

	List<User> findByBrandidAndDesignationidAndStatus(Long brandid, Long designationid, boolean status);

	Optional<User> findFirstByBrandidAndDesignationidAndStatus(Long brandid, Long designationid, boolean status);

	List<User> findByGuideidAndRoleAndStatus(Long managerId, Role role, boolean status);

	List<User> findByDesignationidAndStatus(Long designationid, boolean status);

	List<User> findByBrandidAndRoleAndStatus(Long brandid, Role role, boolean status);

	/**
	 * Returns each non-null region once; users with no region are left out.
	 */
	@Query("SELECT DISTINCT u.region FROM User u WHERE u.region IS NOT NULL")
	List<String> findAllDistinctRegions();

	List<User> findByRegion(String region);

	/**
	 * Returns the highest usercode that begins with the given prefix, in text order, or empty when
	 * none starts with it.
	 */
	Optional<User> findTopByUsercodeStartingWithOrderByUsercodeDesc(String prefix);

	Optional<User> findByMobileAndStatus(Long mobile, boolean status);
}
