/*
 * Stores DesignationModel entities and resolves one by its exact designation text, returning empty
 * when absent.
 */
package com.solnovex.Branding.repository;

import com.solnovex.Branding.model.DesignationModel;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DesignationRepository extends JpaRepository<DesignationModel, Long>  {

Optional<DesignationModel> findByDesignation(String designation);
}
