/*
 * Stores UserRegionModel entities and finds one by its exact region name, returning empty when
 * none matches.
 */
package com.solnovex.Branding.repository;

import com.solnovex.Branding.model.UserRegionModel;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserRegionRepository extends JpaRepository<UserRegionModel, Long> {

	Optional<UserRegionModel> findByRegion(String region);

}
