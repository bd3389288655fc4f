/*
 * Provides the inherited Spring Data CRUD, paging and sorting methods for CompanyModel entities
 * keyed by Long ids.
 */
package com.solnovex.Branding.repository;

import com.solnovex.Branding.model.CompanyModel;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CompanyRepository extends JpaRepository<CompanyModel, Long>  {

}
