/*
 * Gives the inherited Spring Data CRUD, paging and sorting methods for TicketStatusTime entities
 * with Long ids.
 */
package com.solnovex.Branding.repository;

import com.solnovex.Branding.model.TicketStatusTime;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TicketStatusTimeRepository extends JpaRepository<TicketStatusTime, Long> {

}
