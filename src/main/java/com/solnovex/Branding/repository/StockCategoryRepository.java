/*
 * Maps StockMainCategoryModel entities and fetches one main category by its exact category text.
 */
package com.solnovex.Branding.repository;

import com.solnovex.Branding.model.StockMainCategoryModel;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface StockCategoryRepository extends JpaRepository<StockMainCategoryModel, Long> {

	Optional<StockMainCategoryModel>findByCategory(String category);
}
