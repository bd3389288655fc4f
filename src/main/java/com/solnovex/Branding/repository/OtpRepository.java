/*
 * Spring Data repository for OTP records.
 */
package com.solnovex.Branding.repository;

import com.solnovex.Branding.model.OtpModel;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OtpRepository extends JpaRepository<OtpModel, Long> {

	/**
	 * Derived query returning the single OTP row with the highest otpid for that mobile, or empty
	 * when the mobile has none.
	 */
	Optional<OtpModel> findTopByMobileOrderByOtpidDesc(String mobile);
}
