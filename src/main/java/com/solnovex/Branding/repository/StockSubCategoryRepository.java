/*
 * Stores StockSubCategory entities and finds one by its category text, returning empty when none
 * matches.
 */
package com.solnovex.Branding.repository;

import com.solnovex.Branding.model.StockSubCategory;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface StockSubCategoryRepository extends JpaRepository<StockSubCategory, Long> {

	Optional<StockSubCategory>findByCategory(String category);
}
