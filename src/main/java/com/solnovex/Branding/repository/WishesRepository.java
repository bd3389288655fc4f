/*
 * Reads Wishes entries by type, scheduled date and sent flag, and counts today's sent ones per
 * type.
 */
package com.solnovex.Branding.repository;

import com.solnovex.Branding.model.Wishes;

import java.time.LocalDate;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface WishesRepository extends JpaRepository<Wishes, Long> {

List<Wishes> findByWishestype(String wishestype);

List<Wishes> findBySetdateAndSended(LocalDate setdate, boolean sended);

List<Wishes> findBySended(boolean sended);

/**
 * Counts only rows already marked sended, for the given type and exact setdate.
 */
@Query("SELECT COUNT(w) FROM Wishes w WHERE w.wishestype = :wishestype AND w.setdate = :today AND w.sended = true")
int countByWishTypeAndSetDateAndSended(@Param("wishestype") String wishestype, @Param("today") LocalDate today);


}
