/*
 * Exposes customer management under /api/customers by delegating each request to CustomerService:
 * email and mobile existence checks, customer create, read, update, status change and delete,
 * lookup lists for categories, subcategories, designations and groups, and birthday and
 * anniversary queries. Most handlers catch any exception and return a message string with 500, but
 * the two lookup-by-user and lookup-by-region handlers answer failures with 204. The
 * upcoming-birthday, monthly, count and filtered-list endpoints have no try block and let failures
 * reach Spring's default handling. The check endpoints come in two pairs, one calling the plain
 * email and mobile checks and the other the variants named martial.
 */
package com.solnovex.Branding.controller;

import com.solnovex.Branding.model.CustomerCategoryModel;
import com.solnovex.Branding.model.CustomerDesignationModel;
import com.solnovex.Branding.model.CustomerGroup;
import com.solnovex.Branding.model.CustomerMartialModel;
import com.solnovex.Branding.model.CustomerModel;
import com.solnovex.Branding.model.CustomerSubCategoryModel;
import com.solnovex.Branding.request.CustomerDTO;
import com.solnovex.Branding.request.CustomerMartialDTO;
import com.solnovex.Branding.request.CustomerRequest;
import com.solnovex.Branding.service.CustomerService;

import jakarta.validation.Valid;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/customers")
public class CustomerController {

	@Autowired
	private CustomerService customerService;

	@GetMapping("/check-email")
	public ResponseEntity<?> checkEmail(@RequestParam String email) {
		try {
			// The service builds the whole response for the check, so the success status comes
			// from the service; only exceptions are mapped to 500 here.
			return customerService.checkEmailExists(email);
		} catch (Exception e) {
			return new ResponseEntity<>("Error checking email: " + e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	@GetMapping("/check-mobile")
	public ResponseEntity<?> checkMobile(@RequestParam Long mobile) {
		try {
			return customerService.checkMobileExists(mobile);
		} catch (Exception e) {
			return new ResponseEntity<>("Error checking mobile number: " + e.getMessage(),
					HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}
	
	@GetMapping("/check-email-customer")
	public ResponseEntity<?> checkEmailMartial(@RequestParam String email) {
		try {
			// This has the same error handling as check-email but calls the martial variant of the
			// email check.
			return customerService.checkEmailExistsmartial(email);
		} catch (Exception e) {
			return new ResponseEntity<>("Error checking email: " + e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	@GetMapping("/check-mobile-customer")
	public ResponseEntity<?> checkMobileMartial(@RequestParam Long mobile) {
		try {
			return customerService.checkMobileExistsmartialDetails(mobile);
		} catch (Exception e) {
			return new ResponseEntity<>("Error checking mobile number: " + e.getMessage(),
					HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	@PostMapping("/add")
	public ResponseEntity<?> addCustomer(@Valid @RequestBody CustomerRequest request) {
		try {
			CustomerModel newCustomer = customerService.addCustomer(request);
			// Creation answers 201 with the model the service returned.
			return new ResponseEntity<>(newCustomer, HttpStatus.CREATED);
		} catch (Exception e) {
			return new ResponseEntity<>("Error creating customer: " + e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	@GetMapping("/getbyid")
	public ResponseEntity<Object> getCustomerById(@RequestParam("id") Long id) {
		try {
			Optional<CustomerModel> customer = customerService.getCustomerById(id);
			if (customer.isPresent()) {
				return ResponseEntity.ok(customer.get());
			} else {
				// An empty Optional becomes a 404 with a plain message; only exceptions give a
				// 500.
				return ResponseEntity.status(HttpStatus.NOT_FOUND).body("Customer not found");
			}
		} catch (Exception e) {
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
					.body("Error retrieving customer: " + e.getMessage());
		}
	}

	@GetMapping("/all")
	public ResponseEntity<?> getAllCustomers(@RequestHeader("Authorization") String token) {
		try {
			List<CustomerDTO> customers = customerService.getAllCustomers(token);
			return new ResponseEntity<>(customers, HttpStatus.OK);
		} catch (Exception e) {
			return new ResponseEntity<>("Error retrieving customers: " + e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	@PostMapping("/update")
	public ResponseEntity<?> updateCustomer(@Valid @RequestBody CustomerRequest request) {
		try {
			// The id comes from the request body rather than the URL and is passed to the service
			// alongside that same body.
			Long id = request.getId();
			CustomerModel updatedCustomer = customerService.updateCustomer(id, request);
			return new ResponseEntity<>(updatedCustomer, HttpStatus.OK);
		} catch (Exception e) {
			return new ResponseEntity<>("Error updating customer: " + e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	@PostMapping("/updatestatus")
	public ResponseEntity<?> updateCustomerStatus(@RequestBody CustomerRequest request) {
		try {
			Long id = request.getId();
			CustomerModel updatedCustomer = customerService.updateCustomerStatus(id, request);
			return new ResponseEntity<>(updatedCustomer, HttpStatus.OK);
		} catch (Exception e) {
			return new ResponseEntity<>("Error updating customer: " + e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	@DeleteMapping("/delete")
	public ResponseEntity<?> deleteCustomer(@RequestParam("id") Long id) {
		try {
			customerService.deleteCustomer(id);
			// The success message is sent whenever the delete call returns without throwing;
			// nothing here checks that the id existed.
			return new ResponseEntity<>("Customer deleted successfully", HttpStatus.OK);
		} catch (Exception e) {
			return new ResponseEntity<>("Error deleting customer: " + e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	@GetMapping("/getallcategory")
	public ResponseEntity<?> getAllCategory() {
		try {
			List<CustomerCategoryModel> categories = customerService.getAllCategory();
			return new ResponseEntity<>(categories, HttpStatus.OK);
		} catch (Exception e) {
			return new ResponseEntity<>("Error retrieving categories: " + e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	@PostMapping("/addcategory")
	public ResponseEntity<?> addCategory(@RequestBody CustomerCategoryModel categoryModel) {
		try {
			// This and the other add endpoints for subcategories, designations and groups return
			// the list the service gives back, not just the item sent.
			List<CustomerCategoryModel> categories = customerService.addCategory(categoryModel);
			return new ResponseEntity<>(categories, HttpStatus.OK);
		} catch (Exception e) {
			return new ResponseEntity<>("Error adding category: " + e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	@GetMapping("/getallsubcategory")
	public ResponseEntity<?> getAllSubCategory() {
		try {
			List<CustomerSubCategoryModel> subcategories = customerService.getAllSubCategory();
			return new ResponseEntity<>(subcategories, HttpStatus.OK);
		} catch (Exception e) {
			return new ResponseEntity<>("Error retrieving subcategories: " + e.getMessage(),
					HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	@PostMapping("/addsubcategory")
	public ResponseEntity<?> addSubCategory(@RequestBody CustomerSubCategoryModel subCategoryModel) {
		try {
			List<CustomerSubCategoryModel> subcategories = customerService.addSubCategory(subCategoryModel);
			return new ResponseEntity<>(subcategories, HttpStatus.OK);
		} catch (Exception e) {
			return new ResponseEntity<>("Error adding subcategory: " + e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	@GetMapping("/findbyuser")
	public ResponseEntity<?> findByMktgRef(@RequestParam("id") Long mktgRef) {
		try {
			List<CustomerDTO> customers = customerService.findByMktgRef(mktgRef);
			return new ResponseEntity<>(customers, HttpStatus.OK);
		} catch (Exception e) {
			return new ResponseEntity<>("Error finding customers by marketing reference: " + e.getMessage(),
					HttpStatus.NO_CONTENT);
		}
	}
	
	@GetMapping("/findbyregion")
	public ResponseEntity<?> findbyregion(@RequestParam("region") String region) {
		try {
			List<CustomerDTO> customers = customerService.findbyregion(region);
			return new ResponseEntity<>(customers, HttpStatus.OK);
		} catch (Exception e) {
			// Like findbyuser, any failure here is reported with 204 and the same error text.
			return new ResponseEntity<>("Error finding customers by marketing reference: " + e.getMessage(),
					HttpStatus.NO_CONTENT);
		}
	}

	@GetMapping("/birthdays")
	public ResponseEntity<?> getBirthdaysToday() {
		try {
			// Today's date comes from LocalDate.now(), which uses the server's default time zone,
			// so which customers have a birthday today depends on where the server runs.
			List<CustomerMartialModel> birthdays = customerService.getBirthdayCustomers(LocalDate.now());
			return new ResponseEntity<>(birthdays, HttpStatus.OK);
		} catch (Exception e) {
			return new ResponseEntity<>("Error retrieving birthday customers: " + e.getMessage(),
					HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	@GetMapping("/upcoming-birthdays")
	public ResponseEntity<List<CustomerMartialModel>> getUpcomingBirthdays() {
		// No try block: a service exception here reaches Spring's default error handling instead
		// of a message body.
		List<CustomerMartialModel> upcomingBirthdays = customerService.getUpcomingBirthdays();
		return ResponseEntity.ok(upcomingBirthdays);
	}

	@GetMapping("/getAllDesignation")
	public ResponseEntity<?> getAllDesignations() {
		try {
			List<CustomerDesignationModel> designations = customerService.getAllDesignation();
			return new ResponseEntity<>(designations, HttpStatus.OK);
		} catch (Exception e) {
			return new ResponseEntity<>("Error retrieving designations: " + e.getMessage(),
					HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	@PostMapping("/addDesignation")
	public ResponseEntity<?> addDesignation(@RequestBody CustomerDesignationModel designationModel) {
		try {
			List<CustomerDesignationModel> designations = customerService.addDesignation(designationModel);
			return new ResponseEntity<>(designations, HttpStatus.OK);
		} catch (Exception e) {
			return new ResponseEntity<>("Error adding designation: " + e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	@GetMapping("/getallcusgroup")
	public ResponseEntity<?> getAllCustomerGroups() {
		try {
			List<CustomerGroup> customerGroups = customerService.getAllCusgroup();
			return new ResponseEntity<>(customerGroups, HttpStatus.OK);
		} catch (Exception e) {
			return new ResponseEntity<>("Error retrieving customer groups: " + e.getMessage(),
					HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	@PostMapping("/addcusgroup")
	public ResponseEntity<?> addCustomerGroup(@RequestBody CustomerGroup customerGroup) {
		try {
			List<CustomerGroup> updatedGroups = customerService.addCustomerGroup(customerGroup);
			return new ResponseEntity<>(updatedGroups, HttpStatus.OK);
		} catch (Exception e) {
			return new ResponseEntity<>("Error adding customer group: " + e.getMessage(),
					HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}
	
	@GetMapping("/m-bday")
    public List<CustomerMartialModel> getMonthlyBirthdays() {
        return customerService.getBirthdaysForCurrentMonth();
    }

    @GetMapping("/m-anni")
    public List<CustomerMartialModel> getMonthlyAnniversaries() {
        return customerService.getAnniversariesForCurrentMonth();
    }

    @GetMapping("/c-bday")
    public Long getTodayBirthdayCount() {
        return customerService.getTodayBirthdayCount();
    }

    @GetMapping("/c-anni")
    public Long getTodayAnniversaryCount() {
        return customerService.getTodayAnniversaryCount();
    }
    
    @GetMapping("/filtered-list")
    public ResponseEntity<Map<String, List<CustomerMartialDTO>>> getFilteredBirthdaysAndAnniversaries(
            @RequestParam(required = false, defaultValue = "both") String type, 
            @RequestParam(required = false, defaultValue = "current") String range) {

        // The service decides which string keys the map holds, and each key maps to its own list
        // of DTOs.
        Map<String, List<CustomerMartialDTO>> response = customerService.getFilteredList(type, range);
        return ResponseEntity.ok(response);
    }

}
