/*
 * Stores customer designations and looks one up by its exact designation name, returning empty
 * when absent.
 */
package com.solnovex.Branding.repository;

import com.solnovex.Branding.model.CustomerDesignationModel;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CustomerDesignationRepository extends JpaRepository<CustomerDesignationModel, Long> {

	Optional<CustomerDesignationModel> findByDesignation(String designation);
}
