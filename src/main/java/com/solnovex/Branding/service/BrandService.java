package com.solnovex.Branding.service;

import com.solnovex.Branding.dao.BrandDAO;
import com.solnovex.Branding.model.BrandModel;

import jakarta.validation.Valid;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

/**
 * Brand operations over BrandDAO. addBrand reports failures by throwing. The other methods return
 * a ResponseEntity carrying a status and a text message.
 */
@Service
public class BrandService {

    @Autowired
    BrandDAO brandDAO;

    /**
     * Adds a new brand based on the provided request data.
     *
     * @param request the brand details to be added
     * @return the added brand model
     * @throws RuntimeException if any error occurs during the operation
     */
    public BrandModel addBrand(@Valid BrandModel request) {
        // Every failure is rethrown as a RuntimeException holding only the message text. The
        // original exception is not attached as the cause.
        try {
            // Create a new BrandModel object using the request data
            BrandModel brandModel = new BrandModel();
            // Only the name and image URL are copied into a new model, so any id in the request is
            // ignored.
            brandModel.setB_name(request.getB_name());
            brandModel.setImageURL(request.getImageURL());

            // Save the new brand to the database
            brandDAO.addbrand(brandModel);

            // Return the added brand model
            return brandModel;
        } catch (DataIntegrityViolationException e) {
            // Handle database constraint violations (e.g., duplicate entries or invalid
            // data)
            System.err.println("Brand data violates constraints: " + e.getMessage());
            // Constraint violations from the DAO, such as duplicates, end up here.
            throw new RuntimeException("Brand data violates constraints: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            // Handle invalid input data
            System.err.println("Invalid input: " + e.getMessage());
            throw new RuntimeException("Invalid input: " + e.getMessage());
        } catch (Exception e) {
            // Catch any other exceptions and rethrow as a runtime exception
            System.err.println("An error occurred: " + e.getMessage());
            throw new RuntimeException("An error occurred: " + e.getMessage());
        }
    }

    /**
     * Updates an existing brand based on the provided request data.
     *
     * @param request the updated brand details
     * @return ResponseEntity with the updated brand or error message
     */
    public ResponseEntity<?> updateBrand(BrandModel request) {
        try {
            // Check if brand ID is provided
            if (request.getId() == null) {
                // A missing id gets 400 before any database lookup.
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Brand ID is required for update.");
            }
            // Attempt to retrieve the existing brand from the database
            Optional<BrandModel> brandOpt = brandDAO.findBrandById(request.getId());

            // Check if the brand exists
            if (brandOpt.isPresent()) {
                BrandModel existingBrand = brandOpt.get();
                // Request values are copied as given, including nulls.
                existingBrand.setB_name(request.getB_name());
                existingBrand.setImageURL(request.getImageURL());

                // Save updated brand
                brandDAO.updateBrand(existingBrand);
                return ResponseEntity.ok(existingBrand);
            } else {
                return ResponseEntity.status(HttpStatus.NOT_FOUND)
                        .body("Brand with ID " + request.getId() + " not found.");
            }
        } catch (DataIntegrityViolationException e) {
            // Status mapping: constraint violation gives 409, IllegalArgumentException gives 400,
            // anything else gives 500. Each body includes the exception message.
            return ResponseEntity.status(HttpStatus.CONFLICT)
                    .body("Brand data violates constraints: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid input: " + e.getMessage());
        } catch (Exception e) {
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("An error occurred: " + e.getMessage());
        }
    }

    /**
     * Retrieves a brand by its ID.
     *
     * @param id the ID of the brand to retrieve
     * @return ResponseEntity with brand details or error message
     */
    public ResponseEntity<?> findBrandById(Long id) {
        // A null id gets 400, and an unknown id gets 404.
        if (id != null) {
            Optional<BrandModel> brandopt = brandDAO.findBrandById(id);

            if (brandopt.isPresent()) {
                BrandModel brandModel = brandopt.get();
                return ResponseEntity.ok(brandModel);
            } else {
                return ResponseEntity.status(HttpStatus.NOT_FOUND).body("Brand with ID " + id + " not found.");
            }
        } else {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Brand ID is required.");
        }
    }

    /**
     * Returns the DAO list as is, with no paging or filtering.
     */
    public List<BrandModel> findAllBrand() {
        return brandDAO.findAllBrand();
    }

    /**
     * Deletes a brand by its ID.
     *
     * @param id the ID of the brand to delete
     * @return ResponseEntity with success message or error message
     */
    public ResponseEntity<?> deleteBrandById(Long id) {
        if (id != null) {
            // Check if the brand exists before attempting to delete
            Optional<BrandModel> brandopt = brandDAO.findBrandById(id);

            if (brandopt.isPresent()) {
                // The existence check and the delete are separate DAO calls. A missing brand gets
                // 404 and no delete is attempted.
                brandDAO.deleteBrandById(id);
                return ResponseEntity.ok("Brand with ID " + id + " deleted successfully.");
            } else {
                return ResponseEntity.status(HttpStatus.NOT_FOUND).body("Brand with ID " + id + " not found.");
            }
        } else {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Brand ID is required.");
        }
    }
}
