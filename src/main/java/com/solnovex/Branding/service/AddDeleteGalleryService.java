/*
 * Adds and removes event gallery images. An upload checks the content type through FileService,
 * names the file from the current timestamp, stores it under a fixed remote folder and saves its
 * link against the event in a FileModel row. Deletion loads that row, strips the same link prefix
 * back to the remote path, and deletes the remote file and then the row. Both methods turn
 * failures into HTTP responses instead of throwing.
 */
package com.solnovex.Branding.service;

import com.solnovex.Branding.dao.FileDAO;
import com.solnovex.Branding.model.FileModel;
import com.solnovex.Branding.model.TicketModel;
import com.solnovex.Branding.repository.TicketRepository;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service	
public class AddDeleteGalleryService {
	
	@Autowired private FileService fileService;
	@Autowired private FileDAO fileDAO;
	@Autowired private TicketRepository ticketRepository;
	
	/**
	 * Returns 400 for a disallowed content type, 404 with the message for any RuntimeException
	 * (including an unknown eventId), 500 for other exceptions, and 200 once the file is uploaded
	 * and its row saved.
	 */
	public ResponseEntity<?> addImageToGallery(Long eventId ,MultipartFile file) {
		try {
			  DateTimeFormatter dtf = DateTimeFormatter.ofPattern("ddMMyyyyHHmmssSSS");
		      LocalDateTime current = LocalDateTime.now();
		      String contentType = file.getContentType();
		      if (!fileService.isAllowed(contentType)) {
	                return ResponseEntity.status(HttpStatus.BAD_REQUEST)
	                        .body("Invalid file type.");
	            }
		      // The extension is whatever follows the last slash of the MIME type, so image/png
		      // gives png.
		      String extension = contentType.substring(contentType.lastIndexOf("/") + 1);
	            // The name is a 17-digit timestamp of day, month, year, hour, minute, second and
	            // millisecond, followed by the extension.
	            String fileName = dtf.format(current) + "." + extension;
	            String remotePath = "/TomorrowLand/EventGallery/" + fileName;
	            // The event is looked up before the upload, so an unknown id returns without
	            // storing any file.
	            TicketModel eventModel = ticketRepository.findById(eventId)
	                    .orElseThrow(() -> new RuntimeException("Event not found"));
	            fileService.upload(remotePath, file);
	            // deleteGalleryImage strips exactly this host prefix to get back the remote path,
	            // so the two strings must change together.
	            String uploadedUrl = "https://storage.example" + remotePath;

	            FileModel fileModel = new FileModel();
	            fileModel.setFilelink(uploadedUrl);
	            fileModel.setTicketid(eventModel.getId().toString());

	            fileDAO.save(fileModel);
	            return ResponseEntity.ok("Image added to gallery successfully.");

	        } catch (RuntimeException e) {
	            
	            // This catch must come before the Exception catch because RuntimeException is its
	            // subclass, and Java rejects the reverse order.
	            return ResponseEntity.status(HttpStatus.NOT_FOUND)
	                    .body("Event not found: " + e.getMessage());

	        } catch (Exception e) {
	            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
	                    .body("Error occurred: " + e.getMessage());
	        }
	    }
	
	public ResponseEntity<?> deleteGalleryImage(Long fileId) {
        try {
            FileModel fileModel = fileDAO.findById(fileId)
                    .orElseThrow(() -> new RuntimeException("File not found"));

            String fileUrl = fileModel.getFilelink();
            String ftpPath = fileUrl.replace("https://storage.example", "");
            
            // The remote file is deleted before the row, so if delete throws, the row stays and
            // the call can be repeated.
            fileService.delete(ftpPath);  
            fileDAO.deleteById(fileId);

            return ResponseEntity.ok("Image deleted from gallery successfully.");

        } catch (RuntimeException e) {
            
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body("File not found: " + e.getMessage());

        } catch (Exception e) {
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("Error occurred: " + e.getMessage());
        }
    }

}
