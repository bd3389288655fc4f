/*
 * Adds to Spring Data CRUD for BirthdaywishesModel one bulk update that clears emailSent on every
 * row.
 */
package com.solnovex.Branding.repository;

import com.solnovex.Branding.model.BirthdaywishesModel;

import jakarta.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

public interface BirthdayWishesRepository extends JpaRepository<BirthdaywishesModel, Long> {

	
	/**
	 * Runs as a bulk statement, so entities already loaded in the current session keep their old
	 * emailSent value.
	 */
	@Modifying
    @Transactional
    @Query("UPDATE BirthdaywishesModel b SET b.emailSent = false")
    void resetEmailSentFlag();
}
