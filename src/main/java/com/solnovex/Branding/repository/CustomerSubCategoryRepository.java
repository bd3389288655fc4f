/*
 * Stores customer subcategories and finds a single one by its exact subcategory text, returning
 * empty when none matches.
 */
package com.solnovex.Branding.repository;

import com.solnovex.Branding.model.CustomerSubCategoryModel;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CustomerSubCategoryRepository extends JpaRepository<CustomerSubCategoryModel, Long> {

	Optional<CustomerSubCategoryModel> findBySubcategory(String subcategory);
}
