/*
 * Maps /api/brands requests onto BrandService for creating, updating, reading, listing and
 * deleting brand records, and onto UserPhotoService for image uploads. Every handler wraps its
 * service call in a try block and turns any exception into a 500 whose body puts the operation
 * name in front of the exception message. Some service methods return a ResponseEntity that is
 * either passed through or rebuilt, while others return plain models that the controller wraps
 * itself.
 */
package com.solnovex.Branding.controller;

import com.solnovex.Branding.model.BrandModel;
import com.solnovex.Branding.service.BrandService;
import com.solnovex.Branding.service.UserPhotoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api/brands")
public class BrandController {

    @Autowired
    private BrandService brandService;
    
    @Autowired
	UserPhotoService photoService;
    
    @PostMapping("/uploadphoto")
	public ResponseEntity<?> addProfile(@RequestParam("file") MultipartFile file) {
		try {
			return photoService.addProfile(file);
		} catch (Exception e) {
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
					.body("An error occurred while adding the brand image: " + e.getMessage());
		}
	}

    @PostMapping("/add")
    public ResponseEntity<?> addCompany(@RequestBody BrandModel request) {
    	try {
    		BrandModel newBrand = brandService.addBrand(request);
    	       // A successful add answers 201 Created with the model the service returned, not
    	       // 200.
    	       return new ResponseEntity<>(newBrand, HttpStatus.CREATED);
		} catch (Exception e) {
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
		            .body("An error occurred while adding the brand: " + e.getMessage());
		}
       
    }

    @PostMapping("/update")
    public ResponseEntity<?> updateBrand(@RequestBody BrandModel request) {
    	try {
    		ResponseEntity<?> updateResponse = brandService.updateBrand(request);
    	    // Only the body and status of the service's response are copied into the new
    	    // ResponseEntity, so any headers the service set are not forwarded.
    	    return new ResponseEntity<>(updateResponse.getBody(), updateResponse.getStatusCode());
		} catch (Exception e) {
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
		            .body("An error occurred while updating the brand: " + e.getMessage());
		}
    }

    @GetMapping("/find")
    public ResponseEntity<?> findBrandById(@RequestParam("id") Long id) {
    	try {
    		ResponseEntity<?> brandModel = brandService.findBrandById(id);
    	    // This rebuilds the response the same way as update: body and status survive, but
    	    // headers from the service response do not.
    	    return new ResponseEntity<>(brandModel.getBody(), brandModel.getStatusCode());
		} catch (Exception e) {
			 return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
		                .body("An error occurred while finding the brand: " + e.getMessage());
		}
       
    }

    @GetMapping("/findall")
    public ResponseEntity<?> findAllBrand() {
        try {
            List<BrandModel> brandModels = brandService.findAllBrand();
            // An empty list is answered with 204 and a message instead of 200 with an empty array,
            // so clients should branch on the status rather than on the list length.
            if (brandModels.isEmpty()) {
                return ResponseEntity.status(HttpStatus.NO_CONTENT).body("No brands found.");
            }
            return ResponseEntity.ok(brandModels);
        } catch (Exception e) {
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body("An error occurred while retrieving all brands: " + e.getMessage());
        }
    }

    @DeleteMapping("/delete")
    public ResponseEntity<?> deleteBrandById(@RequestParam("id") Long id) {
    	try {
    		// Unlike find and update, this returns the service's response directly, so its headers
    		// are kept.
    		return brandService.deleteBrandById(id);
		} catch (Exception e) {
			 return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
		                .body("An error occurred while deleting the brand: " + e.getMessage());
		}
    }
}
