/*
 * Queries customer birth and marriage dates for birthday and anniversary lists and counts, and
 * also looks customers up by mobile, email or the wishes flag. The month-based queries compare
 * against the database's current date and ignore the year. The two native range queries also
 * handle ranges that wrap past December.
 */
package com.solnovex.Branding.repository;

import com.solnovex.Branding.model.CustomerMartialModel;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CustomerMartialRepository extends JpaRepository<CustomerMartialModel, Long> {

	/**
	 * Compares full dates, year included, so it finds people born within the span rather than
	 * birthdays falling in it; both ends are inclusive.
	 */
	List<CustomerMartialModel> findByDobBetween(LocalDate from, LocalDate to);

	List<CustomerMartialModel> findByWishes(boolean status);

	Optional<CustomerMartialModel> findByMobile(Long mobile);

	Optional<CustomerMartialModel> findByEmail(String email);

	@Query("SELECT c FROM CustomerMartialModel c WHERE MONTH(c.dob) = MONTH(CURRENT_DATE)")
	List<CustomerMartialModel> findCustomersWithBirthdaysThisMonth();

	@Query("SELECT c FROM CustomerMartialModel c WHERE MONTH(c.marriagedate) = MONTH(CURRENT_DATE)")
	List<CustomerMartialModel> findCustomersWithAnniversariesThisMonth();

	/**
	 * Counts rows whose month and day equal today's; for example, a dob of 1990-03-05 is counted
	 * on every March 5.
	 */
	@Query("SELECT COUNT(c) FROM CustomerMartialModel c WHERE MONTH(c.dob) = MONTH(CURRENT_DATE) AND DAY(c.dob) = DAY(CURRENT_DATE)")
	Long countTodayBirthdays();

	@Query("SELECT COUNT(c) FROM CustomerMartialModel c WHERE MONTH(c.marriagedate) = MONTH(CURRENT_DATE) AND DAY(c.marriagedate) = DAY(CURRENT_DATE)")
	Long countTodayAnniversaries();

	@Query("SELECT c FROM CustomerMartialModel c WHERE FUNCTION('MONTH', c.dob) = :month")
	List<CustomerMartialModel> findBirthdaysByMonth(@Param("month") int month);

	@Query("SELECT c FROM CustomerMartialModel c WHERE FUNCTION('MONTH', c.marriagedate) = :month")
	List<CustomerMartialModel> findAnniversariesByMonth(@Param("month") int month);

	/**
	 * Each bound evaluates to 1 or 0, and their sum is tested against 2 or 1 depending on whether
	 * start sorts before end as month*100+day. Example: 20 Dec to 10 Jan gives 1220 > 110, so the
	 * threshold is 1; a 25 Dec birthday passes only the start bound, sums to 1 and is returned.
	 * The years of both dates are ignored.
	 */
	@Query(value = "SELECT * FROM customer_details c "
			// both bounds must hold, or either one when the range runs over the year's end
			+ "WHERE (MONTH(c.dob) > MONTH(:startDate) OR (MONTH(c.dob) = MONTH(:startDate) AND DAY(c.dob) >= DAY(:startDate))) "
			+ "+ (MONTH(c.dob) < MONTH(:endDate) OR (MONTH(c.dob) = MONTH(:endDate) AND DAY(c.dob) <= DAY(:endDate))) "
			+ ">= IF(MONTH(:startDate) * 100 + DAY(:startDate) <= MONTH(:endDate) * 100 + DAY(:endDate), 2, 1)", nativeQuery = true)
	List<CustomerMartialModel> findBirthdaysInRange(@Param("startDate") LocalDate startDate,
			@Param("endDate") LocalDate endDate);

	@Query(value = "SELECT * FROM customer_details c "
			// both bounds must hold, or either one when the range runs over the year's end
			+ "WHERE (MONTH(c.marriagedate) > MONTH(:startDate) OR (MONTH(c.marriagedate) = MONTH(:startDate) AND DAY(c.marriagedate) >= DAY(:startDate))) "
			+ "+ (MONTH(c.marriagedate) < MONTH(:endDate) OR (MONTH(c.marriagedate) = MONTH(:endDate) AND DAY(c.marriagedate) <= DAY(:endDate))) "
			+ ">= IF(MONTH(:startDate) * 100 + DAY(:startDate) <= MONTH(:endDate) * 100 + DAY(:endDate), 2, 1)", nativeQuery = true)
	List<CustomerMartialModel> findAnniversariesInRange(@Param("startDate") LocalDate startDate,
			@Param("endDate") LocalDate endDate);

}
