/*
 * Stores customer categories and finds one by its exact category text.
 */
package com.solnovex.Branding.repository;

import com.solnovex.Branding.model.CustomerCategoryModel;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CustomerCategoryRepository extends JpaRepository<CustomerCategoryModel, Long> {
	
	/**
	 * Empty when no category matches; several matching rows cause an exception.
	 */
	Optional<CustomerCategoryModel> findByCategory(String category);
}
