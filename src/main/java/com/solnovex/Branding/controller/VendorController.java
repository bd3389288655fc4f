/*
 * Handles vendor records under /api/vendors and delegates to the concrete VendorServiceImpl. Five
 * handlers catch Exception and pass it to buildErrorResponse, which answers 500 with an
 * ErrorResponse holding a fixed summary and the exception's message or a fallback text. The
 * dealing and category lookups instead return 400 for runtime failures and 500 for checked ones,
 * both with a null body. The email and mobile checks return whatever entity the service builds.
 * @Validated on the class enables Spring's method-level constraint checks, and @Valid on the add
 * body adds bean validation there.
 */
package com.solnovex.Branding.controller;

import com.solnovex.Branding.model.VendorModel;
import com.solnovex.Branding.request.VendorRequest;
import com.solnovex.Branding.service.VendorServiceImpl;

import jakarta.validation.Valid;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/vendors")

@Validated
public class VendorController {

    /**
     * Injected by Spring through the field, typed as the concrete implementation class.
     */
    @Autowired
    private VendorServiceImpl vendorService;

    /**
     * Answers 201 with the stored vendor. Bean validation runs before the try block, so constraint
     * failures are reported by Spring and do not pass through buildErrorResponse.
     */
    @PostMapping("/add")
    public ResponseEntity<?> addVendor(@RequestBody @Valid VendorRequest vendorRequest) {
        try {
            VendorModel vendor = vendorService.addVendor(vendorRequest);
            return ResponseEntity.status(HttpStatus.CREATED).body(vendor);
        } catch (Exception e) {
            return buildErrorResponse("Failed to add vendor", e);
        }
    }

    /**
     * The service supplies the complete response entity, status included.
     */
    @GetMapping("/check-email")
    public ResponseEntity<String> checkEmail(@RequestParam String email) {
        return vendorService.checkEmailExists(email);
    }

    @GetMapping("/check-mobile")
    public ResponseEntity<String> checkMobile(@RequestParam Long mobile) {
        return vendorService.checkMobileExists(mobile);
    }

    @PostMapping("/update")
    public ResponseEntity<?> updateVendor(@RequestBody VendorRequest vendorRequest) {
        try {
            System.err.println("enter 1234");
            Long id = vendorRequest.getId();
            VendorModel updatedVendor = vendorService.updateVendor(id, vendorRequest);
            return ResponseEntity.ok(updatedVendor);
        } catch (Exception e) {
            return buildErrorResponse("Failed to update vendor", e);
        }
    }

    /**
     * On success answers 200 with a confirmation text.
     */
    @DeleteMapping("/delete")
    public ResponseEntity<?> deleteVendor(@RequestParam("id") Long id) {
        try {
            vendorService.deleteVendor(id);
            return ResponseEntity.ok("Vendor deleted successfully");
        } catch (Exception e) {
            return buildErrorResponse("Failed to delete vendor", e);
        }
    }

    /**
     * Every exception, whatever its cause, is reported under the summary "Vendor not found" with
     * status 500.
     */
    @GetMapping("/find")
    public ResponseEntity<?> getVendorById(@RequestParam("id") Long id) {
        try {
            VendorModel vendor = vendorService.getVendorById(id);
            return ResponseEntity.ok(vendor);
        } catch (Exception e) {
            return buildErrorResponse("Vendor not found", e);
        }
    }

    /**
     * The service returns VendorRequest objects here, not VendorModel, and they are serialized as
     * they come.
     */
    @GetMapping("/findall")
    public ResponseEntity<?> getAllVendors() {
        try {
            List<VendorRequest> vendors = vendorService.getAllVendors();
            return ResponseEntity.ok(vendors);
        } catch (Exception e) {
            return buildErrorResponse("Failed to retrieve vendors", e);
        }
    }

    /**
     * RuntimeException is caught before Exception, so service runtime failures give 400 and only
     * checked exceptions give 500.
     */
    @GetMapping("/vendordealing")
    public ResponseEntity<List<VendorModel>> vendordealing(@RequestParam String dealing) {
        try {
            List<VendorModel> vendors = vendorService.findVendorsByProductDealing(dealing);
            return ResponseEntity.ok(vendors);
        } catch (RuntimeException e) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
        } catch (Exception e) {
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(null);
        }
    }
    
    /**
     * The id is passed to the category lookup. Failures follow the same 400/500 split as
     * vendordealing.
     */
    @GetMapping("/vendorcategory")
    public ResponseEntity<List<VendorModel>> vendorcategory(@RequestParam Long id) {
        try {
            List<VendorModel> vendors = vendorService.findVendorsByCategory(id);
            return ResponseEntity.ok(vendors);
        } catch (RuntimeException e) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
        } catch (Exception e) {
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(null);
        }
    }

    /**
     * Shared failure path: the status is always 500, whatever the exception type.
     */
    private ResponseEntity<ErrorResponse> buildErrorResponse(String message, Exception e) {
        // An exception thrown without a message, such as a bare NullPointerException, has a null
        // getMessage(). The fallback text keeps details non-null in that case.
        String details = e.getMessage() != null ? e.getMessage() : "An unexpected error occurred.";
        ErrorResponse errorResponse = new ErrorResponse(message, details);
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(errorResponse);
    }

    // ErrorResponse class to encapsulate error details
    public static class ErrorResponse {
        /**
         * message is the handler's fixed summary, and details is the exception text or the
         * fallback.
         */
        private String message;
        private String details;

        public ErrorResponse(String message, String details) {
            this.message = message;
            this.details = details;
        }

        // Getters and setters

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }
    }
}
