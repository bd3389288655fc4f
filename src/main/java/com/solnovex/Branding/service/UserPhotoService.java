package com.solnovex.Branding.service;

import com.solnovex.Branding.dao.BrandDAO;
import com.solnovex.Branding.model.BrandModel;
import com.solnovex.Branding.request.ResponseBannerDTO;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Stores uploaded banner images under one fixed remote folder and returns the public URL built
 * from the same remote path.
 */
@Service
public class UserPhotoService {
    @Autowired
    private FileService fileService;

    @Autowired
    private BrandDAO brandDAO;

    /**
     * Checks the content type before anything is uploaded, so a rejected type returns 400 and
     * leaves storage untouched. Any other failure returns 500 with the exception message.
     */
    public ResponseEntity<?> addProfile(MultipartFile file) {
        try {
            // The file name is the server's local time from day down to millisecond, giving 17
            // digits. Names are unique only to the millisecond.
            DateTimeFormatter dtf = DateTimeFormatter.ofPattern("ddMMyyyyHHmmssSSS");
            LocalDateTime current = LocalDateTime.now();
            String contentType = file.getContentType();

            if (!fileService.isAllowed(contentType)) {
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid file type.");
            }

            // The extension is the MIME subtype after the last slash. For example, "image/png"
            // gives "png" and "image/svg+xml" gives "svg+xml".
            String extension = contentType.substring(contentType.lastIndexOf("/") + 1);
            String fileName = dtf.format(current) + "." + extension;
            String remotePath = "/TomorrowLand/EventBanner/" + fileName;

            fileService.upload(remotePath, file);

            // The same prefix is stripped again in updateBannerImage to recover the remote path,
            // so both places must use the same value.
            String uploadedUrl ="https://cdn.example" + remotePath;
            ResponseBannerDTO response = new ResponseBannerDTO(uploadedUrl);
            return ResponseEntity.ok(response);

        } catch (Exception e) {
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("Error occurred: " + e.getMessage());
        }
    }

    /**
     * Runs in the order upload, save, then delete. If the upload fails, the record still points at
     * the old image, and the old file is removed only once the record names the new one.
     */
    public ResponseEntity<?> updateBannerImage(Long brandId, MultipartFile file) {
        try {
            // First, fetch the existing record from the database
            BrandModel brand = brandDAO.findBrandById(brandId).orElseThrow(() -> new RuntimeException("Event not found"));

            // Get the current file URL from the existing record
            String oldFileUrl = brand.getImageURL();

            // Proceed with the file upload process (same as before)
            DateTimeFormatter dtf = DateTimeFormatter.ofPattern("ddMMyyyyHHmmssSSS");
            LocalDateTime current = LocalDateTime.now();
            String contentType = file.getContentType();

            if (!fileService.isAllowed(contentType)) {
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid file type.");
            }

            String extension = contentType.substring(contentType.lastIndexOf("/") + 1);
            String fileName = dtf.format(current) + "." + extension;
            String remotePath = "/TomorrowLand/EventBanner/" + fileName;

            // Upload the new file to the remote storage
            fileService.upload(remotePath, file);

            // Construct the uploaded URL
            String uploadedUrl = "https://cdn.example" + remotePath;

            // Update the existing record with the new image URL
            brand.setImageURL(uploadedUrl);
            brandDAO.addbrand(brand); // Save the updated entity

            // Delete the old file if it exists, now that the record points to the new one
            if (oldFileUrl != null && !oldFileUrl.isEmpty()) {
                // Extract the remote path from the URL
                String oldFilePath = oldFileUrl.replace("https://cdn.example", "");
                // The old path is the stored URL with the prefix removed. A URL that lacks the
                // prefix is passed on whole.
                fileService.delete(oldFilePath); // This will delete the old file
            }

            // Return the new image URL in the response
            ResponseBannerDTO response = new ResponseBannerDTO(uploadedUrl);
            return ResponseEntity.ok(response);

        } catch (RuntimeException e) {
            // Any runtime failure, including a missing record, returns a 404 response
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body("Event not found: " + e.getMessage());
        } catch (Exception e) {
            // Handle other exceptions
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("Error occurred: " + e.getMessage());
        }
    }

}
