/*
 * Tracks MktgIssuedProductModel records per category and mktgid.
 */
package com.solnovex.Branding.repository;

import com.solnovex.Branding.model.MktgIssuedProductModel;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface MktgIssuedProductRepository extends JpaRepository<MktgIssuedProductModel, Long> {

	/**
	 * This single-result lookup needs the category alone to be unique; the pair variant below
	 * narrows the match to one mktgid.
	 */
	Optional<MktgIssuedProductModel> findByCategoryid(Long categoryid);

	Optional<MktgIssuedProductModel> findByCategoryidAndMktgid(Long categoryid, Long mktgid);

	List<MktgIssuedProductModel> findByMktgid(Long mktgid);

	 

}
