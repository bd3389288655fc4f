/*
 * Manages vendor records through VendorRepository. The email and mobile availability checks answer
 * with HTTP responses, while the create, update, delete and lookup methods return or change
 * VendorModel entities. Listing all vendors turns each entity into a VendorRequest and fills in
 * category names by asking StockService once per category id. Apart from the two availability
 * checks, each public method catches every exception and rethrows it as a RuntimeException that
 * adds an operation prefix to the message and keeps the original as cause, so callers see one
 * exception type.
 */
package com.solnovex.Branding.service;

import com.solnovex.Branding.model.VendorModel;
import com.solnovex.Branding.repository.VendorRepository;
import com.solnovex.Branding.request.VendorRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class VendorServiceImpl {

    @Autowired
    private VendorRepository vendorRepository;

    /**
     * Used only to turn category ids into names while converting vendors for the list view.
     */
    @Autowired
    private StockService service;

    /**
     * A match answers 409 Conflict and no match answers 200; a lookup failure is printed to
     * standard error and answered with 500 instead of being thrown.
     */
    public ResponseEntity<String> checkEmailExists(String email) {
        try {
            Optional<VendorModel> vendorOptional = vendorRepository.findByEmail(email);
            if (vendorOptional.isPresent()) {
                return ResponseEntity.status(HttpStatus.CONFLICT).body("Email is already registered.");
            } else {
                return ResponseEntity.ok("Email is available for registration.");
            }
        } catch (Exception e) {
            System.err.println("Error checking email existence: " + e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("An error occurred while checking the email.");
        }
    }

    /**
     * Same pattern as the email check, keyed on the numeric mobile number.
     */
    public ResponseEntity<String> checkMobileExists(Long mobile) {
        try {
            Optional<VendorModel> vendorByMobile = vendorRepository.findByMobile(mobile);
            if (vendorByMobile.isPresent()) {
                return ResponseEntity.status(HttpStatus.CONFLICT).body("Mobile number is already registered.");
            } else {
                return ResponseEntity.ok("Mobile number is available for registration.");
            }
        } catch (Exception e) {
            System.err.println("Error checking mobile existence: " + e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("An error occurred while checking the mobile number.");
        }
    }

    public VendorModel addVendor(VendorRequest request) {
        try {
            VendorModel vendor = new VendorModel();
            vendor.setV_name(request.getV_name());
            vendor.setAddress(request.getAddress());
            vendor.setGstno(request.getGstno());
            vendor.setCity(request.getCity());
            vendor.setDistrict(request.getDistrict());
            vendor.setState(request.getState());
            vendor.setPincode(request.getPincode());

            // Null/empty check for product dealing list
            if (request.getProductDealing() == null || request.getProductDealing().isEmpty()) {
                throw new IllegalArgumentException("Product dealing list cannot be null or empty");
            }
            // Copying into a new ArrayList keeps the entity from holding the request's own list
            // instance.
            vendor.setProductDealing(new ArrayList<>(request.getProductDealing()));

            // Null/empty check for category id list
            if (request.getCategoryid() == null || request.getCategoryid().isEmpty()) {
                throw new IllegalArgumentException("Category ID list cannot be null or empty");
            }
            vendor.setCategoryid(new ArrayList<>(request.getCategoryid()));

            vendor.setEmail(request.getEmail());
            vendor.setMobile(request.getMobile());
            return vendorRepository.save(vendor);
        } catch (Exception e) {
            throw new RuntimeException("Failed to add vendor: " + e.getMessage(), e);
        }
    }

    public VendorModel updateVendor(Long id, VendorRequest request) {
        try {
            Optional<VendorModel> existingVendorOpt = vendorRepository.findById(id);
            if (!existingVendorOpt.isPresent()) {
                // This exception is caught by the method's own handler, so for id 5 the caller
                // gets "Failed to update vendor: Vendor not found with id: 5".
                throw new RuntimeException("Vendor not found with id: " + id);
            }

            VendorModel vendor = existingVendorOpt.get();
            // Every scalar field is overwritten, so a null in the request replaces the stored
            // value with null.
            vendor.setV_name(request.getV_name());
            vendor.setAddress(request.getAddress());
            vendor.setGstno(request.getGstno());
            vendor.setCity(request.getCity());
            vendor.setDistrict(request.getDistrict());
            vendor.setState(request.getState());
            vendor.setPincode(request.getPincode());
            vendor.setMobile(request.getMobile());
            vendor.setEmail(request.getEmail());

            // Update product dealing list
            List<String> newProducts = request.getProductDealing();
            // The lists behave differently from the scalars: a null list leaves the stored one
            // untouched, while an empty list replaces it and so clears it.
            if (newProducts != null) {
                List<String> updatedProducts = new ArrayList<>(newProducts);
                vendor.setProductDealing(updatedProducts);
            }

            // Update category ID list
            List<Long> newCategories = request.getCategoryid();
            if (newCategories != null) {
                List<Long> updatedCategories = new ArrayList<>(newCategories);
                vendor.setCategoryid(updatedCategories);
            }

            return vendorRepository.save(vendor);
        } catch (Exception e) {
            throw new RuntimeException("Failed to update vendor: " + e.getMessage(), e);
        }
    }

    public void deleteVendor(Long id) {
        try {
            // Checking existence first turns a missing id into a not-found error, wrapped as
            // "Failed to delete vendor: Vendor not found with id: ...".
            if (!vendorRepository.existsById(id)) {
                throw new RuntimeException("Vendor not found with id: " + id);
            }
            vendorRepository.deleteById(id);
        } catch (Exception e) {
            throw new RuntimeException("Failed to delete vendor: " + e.getMessage(), e);
        }
    }

    public VendorModel getVendorById(Long id) {
        try {
            return vendorRepository.findById(id)
                    .orElseThrow(() -> new RuntimeException("Vendor not found with id: " + id));
        } catch (Exception e) {
            throw new RuntimeException("Failed to retrieve vendor: " + e.getMessage(), e);
        }
    }

    public List<VendorRequest> getAllVendors() {
        try {
            List<VendorModel> vendors = vendorRepository.findAll();
            // A failure converting any single vendor aborts the whole list, and its message then
            // carries both the conversion and the listing prefixes.
            return vendors.stream()
                    .map(this::convertToVendorRequest)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            throw new RuntimeException("Failed to retrieve all vendors: " + e.getMessage(), e);
        }
    }
    /**
     * Maps an entity into the VendorRequest shape used for each row of the list, adding category
     * names derived from the stored ids.
     */
    private VendorRequest convertToVendorRequest(VendorModel vendorModel) {
        VendorRequest vendorRequest = new VendorRequest();
        try {
            vendorRequest.setId(vendorModel.getId());
            vendorRequest.setV_name(vendorModel.getV_name());
            vendorRequest.setAddress(vendorModel.getAddress());
            vendorRequest.setGstno(vendorModel.getGstno());
            vendorRequest.setCity(vendorModel.getCity());
            vendorRequest.setDistrict(vendorModel.getDistrict());
            vendorRequest.setState(vendorModel.getState());
            vendorRequest.setPincode(vendorModel.getPincode());
            vendorRequest.setMobile(vendorModel.getMobile());
            vendorRequest.setEmail(vendorModel.getEmail());

            // Set `productDealing` from `VendorModel`
            vendorRequest.setProductDealing(
                    vendorModel.getProductDealing() != null ? vendorModel.getProductDealing() : new ArrayList<>()
            );

            // Set `categoryid` from `VendorModel`
            List<Long> categoryIds = vendorModel.getCategoryid() != null ? vendorModel.getCategoryid() : new ArrayList<>();
            vendorRequest.setCategoryid(categoryIds);

            // Fetch category names from the service using category IDs
            List<String> categoryNames = new ArrayList<>();
            // One StockService lookup per id, in list order; null ids are skipped, so for ids [3,
            // null, 7] the names list has two entries and its positions no longer line up with
            // categoryid, while a repeated id is looked up and listed twice.
            for (Long categoryId : categoryIds) {
                if (categoryId != null) {
                    String categoryName = service.getcategoryname(categoryId);
                    categoryNames.add(categoryName);
                }
            }

            // Set `category` with fetched category names in VendorRequest
            vendorRequest.setCategory(categoryNames);

            return vendorRequest;
        } catch (Exception e) {
            throw new RuntimeException("Failed to convert vendor data: " + e.getMessage(), e);
        }
    }
    public List<VendorModel> findVendorsByProductDealing(String dealing) {
        try {
            // Delegates to the repository's derived query; this finder and the category finder
            // share the "Error retrieving vendors" prefix, so a wrapped message does not show
            // which one failed.
            return vendorRepository.findByProductDealingContaining(dealing);
        } catch (Exception e) {
            throw new RuntimeException("Error retrieving vendors: " + e.getMessage(), e);
        }
    }

    public List<VendorModel> findVendorsByCategory(Long category) {
        try {
            return vendorRepository.findByCategoryidContaining(category);
        } catch (Exception e) {
            throw new RuntimeException("Error retrieving vendors: " + e.getMessage(), e);
        }
    }

}
