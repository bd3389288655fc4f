/*
 * Stores CustomerGroup entities and looks one up by exact groupname, returning empty when none
 * matches.
 */
package com.solnovex.Branding.repository;

import com.solnovex.Branding.model.CustomerGroup;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CustomerGroupRepository extends JpaRepository<CustomerGroup, Long> {

	Optional<CustomerGroup> findByGroupname(String groupname);
}
