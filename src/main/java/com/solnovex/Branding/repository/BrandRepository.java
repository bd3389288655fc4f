/*
 * Provides inherited Spring Data CRUD and paging for BrandModel entities keyed by Long.
 */
package com.solnovex.Branding.repository;

import com.solnovex.Branding.model.BrandModel;

import org.springframework.data.jpa.repository.JpaRepository;

public interface BrandRepository extends JpaRepository<BrandModel, Long> {
}
