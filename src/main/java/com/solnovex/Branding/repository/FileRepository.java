/*
 * Stores FileModel records and finds them by file id or by ticket id.
 */
package com.solnovex.Branding.repository;

import com.solnovex.Branding.model.FileModel;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface FileRepository extends JpaRepository<FileModel, Long> {

	/**
	 * Returns null, not an Optional, when no file has that id.
	 */
	FileModel getByFileid(long fileid);

	List<FileModel> findByTicketid(String ticketid);
}
