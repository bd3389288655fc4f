/*
 * Stores, updates, deletes and lists customer records along with their linked owner records, and
 * keeps lookup tables for categories, subcategories, designations and customer groups. Adding a
 * customer takes two saves: the first gets a database ID, and the customer code is then built from
 * that ID and saved. Listing customers first turns the caller's token into a role, and the role
 * decides which customers are visible. Each result is turned into a DTO, which means a separate
 * lookup per record for each category, subcategory, designation or marketing user ID. The owner
 * records also serve birthday and anniversary queries, some filtered in memory and some by
 * repository query.
 */
package com.solnovex.Branding.service;

import com.solnovex.Branding.model.CustomerCategoryModel;
import com.solnovex.Branding.model.CustomerDesignationModel;
import com.solnovex.Branding.model.CustomerGroup;
import com.solnovex.Branding.model.CustomerMartialModel;
import com.solnovex.Branding.model.CustomerModel;
import com.solnovex.Branding.model.CustomerSubCategoryModel;
import com.solnovex.Branding.model.Role;
import com.solnovex.Branding.model.User;
import com.solnovex.Branding.repository.CustomerCategoryRepository;
import com.solnovex.Branding.repository.CustomerDesignationRepository;
import com.solnovex.Branding.repository.CustomerGroupRepository;
import com.solnovex.Branding.repository.CustomerMartialRepository;
import com.solnovex.Branding.repository.CustomerRepository;
import com.solnovex.Branding.repository.CustomerSubCategoryRepository;
import com.solnovex.Branding.repository.UserRepository;
import com.solnovex.Branding.request.CustomerDTO;
import com.solnovex.Branding.request.CustomerMartialDTO;
import com.solnovex.Branding.request.CustomerRequest;
import com.solnovex.Branding.response.UserResponse;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

/**
 * Every collaborator is injected by field, and the service holds no per-request state of its own.
 */
@Service
public class CustomerServiceImpl implements CustomerService
{
    /**
     * This is the main store for customer rows, used by every add, update, delete and listing
     * method.
     */
    @Autowired
    private CustomerRepository customerRepository;
    /**
     * Resolves users by ID, both for role-scoped listing and to turn a marketing reference into a
     * display name.
     */
    @Autowired
    private UserService userService;
    @Autowired
    private CustomerCategoryRepository categoryRepository;
    @Autowired
    private CustomerSubCategoryRepository customerSubCategoryRepository;
    @Autowired
    private CustomerDesignationRepository customerDesignationRepository;

    @Autowired
    private CustomerGroupRepository customerGroupRepository;

    /**
     * Holds the owner records linked to customers, and is the source for every birthday and
     * anniversary query.
     */
    @Autowired
    private CustomerMartialRepository customerMartialRepository;
    /**
     * Turns a caller's token into the user ID and role that getAllCustomers uses to scope its
     * results.
     */
    @Autowired
    private AuthenticationService authenticationService;
    /**
     * Used only in getAllCustomers, to find all users that share the caller's brand id.
     */
    @Autowired
    private UserRepository userRepository;


    /**
     * A 409 response means some customer already has this email, and a 200 means none does.
     * Repository failures are logged to stderr and returned as a 500 response instead of being
     * thrown.
     */
    @Override
    public ResponseEntity<String> checkEmailExists(String email) {
        try {
            Optional<CustomerModel> customerOptional = customerRepository.findByEmail(email);
            if (customerOptional.isPresent()) {
                return ResponseEntity.status(HttpStatus.CONFLICT).body("Email is already registered.");
            }
            return ResponseEntity.ok("Email is available for registration.");
        } catch (Exception e) {
            System.err.println("Error checking email existence: " + e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("An error occurred while checking the email.");
        }
    }

    /**
     * This is the same check as checkEmailExists, but it matches on the mobile number and returns
     * the same status codes.
     */
    @Override
    public ResponseEntity<String> checkMobileExists(Long mobile) {
        try {
            Optional<CustomerModel> customerByMobile = customerRepository.findByMobile(mobile);
            if (customerByMobile.isPresent()) {
                return ResponseEntity.status(HttpStatus.CONFLICT).body("Mobile number is already registered.");
            }
            return ResponseEntity.ok("Mobile number is available for registration.");
        } catch (Exception e) {
            System.err.println("Error checking mobile existence: " + e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("An error occurred while checking the mobile number.");
        }
    }


    /**
     * The customer must be saved once before its code can be made, because the code embeds the ID
     * that the database assigns on that first save.
     */
    @Override
    public CustomerModel addCustomer(CustomerRequest request) {
        try {
            // Step 1: Map request to customer model and save the customer initially
            CustomerModel customer = mapToCustomerModel(request);
            // The ID that generateCustomerCode depends on exists only after this save returns.
            CustomerModel savedCustomer = customerRepository.save(customer);

            // Step 2: Generate the customer code and update the customer record

            String customerCode = generateCustomerCode(savedCustomer);
            // For example, the name "acme traders" with ID 42 gives "ACM0042", and ID 12345 gives
            // "ACM12345", since the padding sets a minimum width and never truncates.
            savedCustomer.setErpid(customerCode);
            // This second save writes the code onto the row that was already inserted.
            CustomerModel updatedCustomer = customerRepository.save(savedCustomer);

            // Step 3: Handle martial models if any, associate them with the updated customer
            if (request.getUserMartialModels() != null && !request.getUserMartialModels().isEmpty()) {
                // Each owner record gets the saved customer as its back-reference and is saved on
                // its own. This runs after the customer has an ID, so the link can point at a
                // persisted row.
                for (CustomerMartialModel martialModel : request.getUserMartialModels()) {
                    martialModel.setCustomer(updatedCustomer);
                    customerMartialRepository.save(martialModel);
                }
            }

            return updatedCustomer;
        } catch (Exception e) {
            // Any failure in the steps above is rethrown with only its message text, so the
            // original exception type is not passed to the caller.
            throw new RuntimeException("Failed to add customer: " + e.getMessage());
        }
    }

    /**
     * This checks for a duplicate email among owner records instead of customers, and returns the
     * same 409, 200 or 500 outcomes.
     */
    @Override
    public ResponseEntity<String> checkEmailExistsmartial(String email) {
        try {
            Optional<CustomerMartialModel> ownerOptional = customerMartialRepository.findByEmail(email);
            if (ownerOptional.isPresent()) {
                return ResponseEntity.status(HttpStatus.CONFLICT).body("Email is already registered.");
            }
            return ResponseEntity.ok("Email is available for registration.");
        } catch (Exception e) {
            System.err.println("Error checking email existence: " + e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("An error occurred while checking the email.");
        }
    }

    /**
     * This checks for a duplicate mobile number among owner records, and returns the same outcomes
     * as the email check.
     */
    @Override
    public ResponseEntity<String> checkMobileExistsmartialDetails(Long mobile) {
        try {
            Optional<CustomerMartialModel> ownerByMobile = customerMartialRepository.findByMobile(mobile);
            if (ownerByMobile.isPresent()) {
                return ResponseEntity.status(HttpStatus.CONFLICT).body("Mobile number is already registered.");
            }
            return ResponseEntity.ok("Mobile number is available for registration.");
        } catch (Exception e) {
            System.err.println("Error checking mobile existence: " + e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("An error occurred while checking the mobile number.");
        }
    }


    /**
     * An ID with no row gives an empty Optional, while repository errors are rethrown as
     * RuntimeException.
     */
    @Override
    public Optional<CustomerModel> getCustomerById(Long id) {
        try {
            return customerRepository.findById(id);
        } catch (Exception e) {
            throw new RuntimeException("Failed to retrieve customer: " + e.getMessage());
        }
    }

    /**
     * The caller's role decides which customers are returned, and every result is converted to a
     * DTO with its names resolved.
     */
    @Override
    public List<CustomerDTO> getAllCustomers(String token) {
        try {
            // The token gives the caller's ID and role, and the full user record is then loaded to
            // get its brand id.
            UserResponse response = authenticationService.getDetails(token);
            User userDetail = userService.findUserById(response.getId());
            List<CustomerModel> customers;
            // A SUPERADMIN sees every customer.
            if (response.getRole().equals(Role.SUPERADMIN)) {
                customers = customerRepository.findAll();
            } else if (response.getRole().equals(Role.USER)) {
                customers = customerRepository.findByMktgref(userDetail.getId());
            } else {
                // Any other role sees the customers of every user in the same brand. For example,
                // if the brand's users have IDs 3 and 7, customers with marketing reference 3 or 7
                // are returned.
                List<User> marketingUsers = userRepository.findByBrandid(userDetail.getBrandid());
                List<Long> marketingIds = marketingUsers.stream().map(User::getId).collect(Collectors.toList());
                customers = customerRepository.findByMktgrefIn(marketingIds);
            }
            // Each conversion runs several lookups, so a list of n customers costs several queries
            // per customer on top of the first fetch.
            return customers.stream()
                    .map(this::convertToDTO)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            throw new RuntimeException("Failed to retrieve customers: " + e.getMessage(), e);
        }
    }


    /**
     * Copies the customer's fields into a DTO and adds readable names for the category,
     * subcategory and marketing user, using "N/A" when a lookup finds nothing. The customer's
     * owner list must not be null, because it is streamed directly.
     */
    private CustomerDTO convertToDTO(CustomerModel customerModel) {
        // Logic to convert CustomerModel to CustomerDTO
        CustomerDTO dto = new CustomerDTO();
        dto.setId(customerModel.getId());
        dto.setC_name(customerModel.getC_name());
        dto.setCategory(customerModel.getCategory());
        // The category is kept as a string ID, so a value that is not numeric makes categoryname
        // throw NumberFormatException. That exception travels up into the caller's catch block.
        dto.setCategoryname(categoryname(customerModel.getCategory()));
        dto.setSubcategory(customerModel.getSubcategory());
        dto.setSubcategoryname(subcategoryname(customerModel.getSubcategory()));
        dto.setAddress(customerModel.getAddress());
        dto.setCity(customerModel.getCity());
        dto.setErpid(customerModel.getErpid());
        dto.setDistrict(customerModel.getDistrict());
        dto.setState(customerModel.getState());
        dto.setGst(customerModel.getGst());
        dto.setPincode(customerModel.getPincode());
        dto.setRegion(customerModel.getRegion());
        dto.setMobile(customerModel.getMobile());
        dto.setWhatsappno(customerModel.getWhatsappno());
        dto.setInstaid(customerModel.getInstaid());
        dto.setFbid(customerModel.getFbid());
        dto.setEmail(customerModel.getEmail());
        dto.setCusgrop(customerModel.getCusgrop());
        dto.setExistingid(customerModel.getExistingid());
        // The marketing reference is a user ID, and its display name comes from userService.
        dto.setMktgrefname(mktgname(customerModel.getMktgref()));
        dto.setMktgref(customerModel.getMktgref());
        dto.setActivestatus(customerModel.getActivestatus());
        // Map the linked CustomerMartialModel instances
        dto.setUserMartialModels(customerModel.getUserMartialModels().stream()
                .map(this::convertMartialModelToDTO)
                .collect(Collectors.toList()));

        return dto;
    }

    // Helper method to convert CustomerMartialModel to CustomerMartialDTO
    private CustomerMartialDTO convertMartialModelToDTO(CustomerMartialModel martialModel) {
        // Logic to convert CustomerMartialModel to CustomerMartialDTO
        CustomerMartialDTO martialDTO = new CustomerMartialDTO();
        martialDTO.setOwnername(martialModel.getOwnername());
        martialDTO.setMartialstatus(martialModel.getMartialstatus());
        martialDTO.setMarriagedate(martialModel.getMarriagedate());
        martialDTO.setDob(martialModel.getDob());
        martialDTO.setDesignation(martialModel.getDesignation());
        // A blank designation gives "N/A", and a designation that is not numeric throws from
        // designationname.
        martialDTO.setDesignationname(designationname(martialModel.getDesignation()));
        martialDTO.setEmail(martialModel.getEmail());
        martialDTO.setWishes(martialModel.getWishes());
        martialDTO.setId(martialModel.getId());
        martialDTO.setMobile(martialModel.getMobile());
        martialDTO.setWhatsappno(martialModel.getWhatsappno());
        return martialDTO;
    }


    /**
     * The saved row is replaced by a new model built from the request, not by the loaded entity
     * with edits applied. Any field left out of the request is therefore written from what the
     * builder leaves for it.
     */
    @Override
    public CustomerModel updateCustomer(Long id, CustomerRequest request)
    {
        try {
            // Fetch the existing customer model
            Optional<CustomerModel> existingCustomerOpt = customerRepository.findById(id);
            if (!existingCustomerOpt.isPresent()) {
                // When the ID is missing, this exception is caught below and rethrown with the
                // "Failed to update customer: " prefix.
                throw new RuntimeException("Customer with ID " + id + " not found");
            }
            CustomerModel existingCustomer = existingCustomerOpt.get();


            // Map the request to a new CustomerModel and set the existing ID
            CustomerModel updatedCustomer = mapToCustomerModel(request);
            // Without the original ID, the save would insert a new row instead of overwriting this
            // one.
            updatedCustomer.setId(existingCustomer.getId()); // Retain original ID
            // The request carries no code, so keeping the loaded one stops the update from wiping
            // the code that addCustomer created.
            updatedCustomer.setErpid(existingCustomer.getErpid()); // and the customer code made when it was added

            // Handle associated martial models
            if (request.getUserMartialModels() != null && !request.getUserMartialModels().isEmpty()) {
                updateMartialModels(updatedCustomer, request.getUserMartialModels());
            }

            // Save the updated customer model
            return customerRepository.save(updatedCustomer);
        } catch (Exception e) {
            throw new RuntimeException("Failed to update customer: " + e.getMessage());
        }
    }

    /**
     * Only the active status changes here; the loaded entity is saved back, so every other field
     * stays as stored.
     */
    @Override
    public CustomerModel updateCustomerStatus(Long id, CustomerRequest request)
    {
        try {
            // Fetch the existing customer model
            Optional<CustomerModel> existingCustomerOpt = customerRepository.findById(id);
            if (!existingCustomerOpt.isPresent()) {
                throw new RuntimeException("Customer with ID " + id + " not found");
            }
            CustomerModel existingCustomer = existingCustomerOpt.get();

            existingCustomer.setActivestatus(request.getActivestatus());
            // Save the updated customer model
            return customerRepository.save(existingCustomer);
        } catch (Exception e) {
            throw new RuntimeException("Failed to update customer: " + e.getMessage());
        }
    }

    // Helper method to update martial models

    private void updateMartialModels(CustomerModel customer, List<CustomerMartialModel> newMartialModels) {
        // Initialize the list if it is null
        if (customer.getUserMartialModels() == null) {
            // This guards the clear and add calls below against a null list on a newly built
            // model.
            customer.setUserMartialModels(new ArrayList<>());
        }

        // Clear the current martial models
        customer.getUserMartialModels().clear();

        // Add new martial models and associate them with the customer
        for (CustomerMartialModel martialModel : newMartialModels) {
            // Each incoming record gets this customer as its back-reference, so both sides of the
            // link name the same customer when it is saved.
            martialModel.setCustomer(customer);
            customer.getUserMartialModels().add(martialModel);
        }
    }

    /**
     * The repository deletes by ID with no existence check here. Any error is rethrown with only
     * its message.
     */
    @Override
    public void deleteCustomer(Long id) {
        try {
            customerRepository.deleteById(id);
        } catch (Exception e) {
            throw new RuntimeException("Failed to delete customer: " + e.getMessage());
        }
    }

    /**
     * Copies the request's scalar fields into a new model. The ID, customer code and owner list
     * are not set here, so callers must fill them in when they need them.
     */
    private CustomerModel mapToCustomerModel(CustomerRequest request)
    {
        CustomerModel.CustomerModelBuilder builder = CustomerModel.builder()
                .c_name(request.getC_name())
                .category(request.getCategory())
                .subcategory(request.getSubcategory())
                .address(request.getAddress())
                .city(request.getCity())
                .district(request.getDistrict())
                .state(request.getState())
                .gst(request.getGst())
                .pincode(request.getPincode())
                .mobile(request.getMobile())
                .whatsappno(request.getWhatsappno())
                .instaid(request.getInstaid())
                .fbid(request.getFbid())
                .email(request.getEmail())
                .cusgrop(request.getCusgrop())
                .existingid(request.getExistingid())
                .mktgref(request.getMktgref())
                .region(request.getRegion())
                .activestatus(request.getActivestatus());



        return builder.build();
    }

    /**
     * Rejects a blank category name, and rejects a name that already exists by throwing. After a
     * successful save, it returns the full category list.
     */
    @Override
    public List<CustomerCategoryModel> addCategory(CustomerCategoryModel customerCategory) {
        try {
            // Ensure that mandatory fields are set
            if (customerCategory.getCategory() == null || customerCategory.getCategory().trim().isEmpty()) {
                throw new IllegalArgumentException("Designation is mandatory.");
            }
            Optional<CustomerCategoryModel> existingCategory = categoryRepository.findByCategory(customerCategory.getCategory());
            if (!existingCategory.isEmpty()) {
                // This exception falls into the generic catch below, so the caller sees "Failed to
                // add designation." with this exception attached as the cause.
                throw new RuntimeException("Already category Registered ");
            }
            // Save the designation model
            categoryRepository.save(customerCategory);
            return categoryRepository.findAll();

        } catch (IllegalArgumentException e) {
            // The blank-name failure is the only one reported with a "Validation error: " prefix.
            throw new RuntimeException("Validation error: " + e.getMessage(), e);
        } catch (Exception e) {
            throw new RuntimeException("Failed to add designation.", e);
        }
    }

    @Override
    public Optional<CustomerCategoryModel> getCustomerCategoryById(Long id) {
        try {
            return categoryRepository.findById(id);
        } catch (Exception e) {
            throw new RuntimeException("Failed to retrieve customer: " + e.getMessage());
        }
    }

    @Override
    public List<CustomerCategoryModel> getAllCategory() {
        try {
            return categoryRepository.findAll();
        } catch (Exception e) {
            throw new RuntimeException("Failed to retrieve all designations.", e);
        }
    }


    /**
     * Unlike addCategory, a subcategory name that already exists is skipped without an error, and
     * the full list is returned either way.
     */
    @Override
    public List<CustomerSubCategoryModel> addSubCategory(CustomerSubCategoryModel subCategoryModel) {
        try {
            // Ensure that mandatory fields are set
            if (subCategoryModel.getSubcategory() == null || subCategoryModel.getSubcategory().trim().isEmpty()) {
                throw new IllegalArgumentException("Designation is mandatory.");
            }
            Optional<CustomerSubCategoryModel> existingSubCategory = customerSubCategoryRepository.findBySubcategory(subCategoryModel.getSubcategory());
            if(existingSubCategory.isEmpty()){
                customerSubCategoryRepository.save(subCategoryModel);
            }
            return customerSubCategoryRepository.findAll();

        } catch (IllegalArgumentException e) {
            throw new RuntimeException("Validation error: " + e.getMessage(), e);
        } catch (Exception e) {
            throw new RuntimeException("Failed to add designation.", e);
        }
    }

    @Override
    public Optional<CustomerSubCategoryModel> getCustomerSubCategoryById(Long id) {
        try {
            return customerSubCategoryRepository.findById(id);
        } catch (Exception e) {
            throw new RuntimeException("Failed to retrieve customer: " + e.getMessage());
        }
    }

    @Override
    public List<CustomerSubCategoryModel> getAllSubCategory() {
        try {
            return customerSubCategoryRepository.findAll();
        } catch (Exception e) {
            throw new RuntimeException("Failed to retrieve all designations.", e);
        }
    }

    /**
     * An empty result counts as a failure. It is thrown inside the try block, so the caller sees
     * it with the "Error while retrieving customers: " prefix.
     */
    @Override
    public List<CustomerDTO> findByMktgRef(Long mktgRef) {
        try {
            List<CustomerModel> customers = customerRepository.findByMktgref(mktgRef);
            if (customers.isEmpty()) {
                throw new RuntimeException("No customers found with the provided marketing reference.");
            }
            return customers.stream()
                    .map(this::convertToDTO) // Convert each CustomerModel to CustomerDTO
                    .collect(Collectors.toList());
        } catch (Exception e) {
            throw new RuntimeException("Error while retrieving customers: " + e.getMessage());
        }
    }

    /**
     * This follows the same steps as findByMktgRef but filters customers by region, and an empty
     * result also throws.
     */
    @Override
    public List<CustomerDTO> findbyregion(String region) {
        try {
            List<CustomerModel> customers = customerRepository.findByRegion(region);
            if (customers.isEmpty()) {
                throw new RuntimeException("No customers found with the provided marketing reference.");
            }
            return customers.stream()
                    .map(this::convertToDTO) // Convert each CustomerModel to CustomerDTO
                    .collect(Collectors.toList());
        } catch (Exception e) {
            throw new RuntimeException("Error while retrieving customers: " + e.getMessage());
        }
    }


    /**
     * Loads every owner record and keeps only those whose date of birth has the same day and month
     * as the given date, ignoring the year. Records without a date of birth are skipped.
     */
    @Override
    public List<CustomerMartialModel> getBirthdayCustomers(LocalDate today) {
        // Fetch all customers from the repository
        List<CustomerMartialModel> allCustomers = customerMartialRepository.findAll();

        System.out.println("123.");

        // Filter customers whose birthday matches today's date (day and month) and are not null
        return allCustomers.stream()
                .filter(customer -> customer.getDob() != null &&
                        customer.getDob().getDayOfMonth() == today.getDayOfMonth() &&
                        customer.getDob().getMonth() == today.getMonth())
                .collect(Collectors.toList());
    }

    /**
     * This applies the same in-memory day-and-month match as getBirthdayCustomers, but to the
     * marriage date.
     */
    @Override
    public List<CustomerMartialModel> getAnniversaryCustomers(LocalDate today) {
        // Fetch all customers from the repository
        List<CustomerMartialModel> allCustomers = customerMartialRepository.findAll();

        System.out.println("123.");
        // Filter customers whose marriage date matches today's date (day and month)
        return allCustomers.stream()
                .filter(customer -> customer.getMarriagedate() != null &&
                        customer.getMarriagedate().getDayOfMonth() == today.getDayOfMonth() &&
                        customer.getMarriagedate().getMonth() == today.getMonth())
                .collect(Collectors.toList());
    }

    /**
     * Finds owner records whose next birthday falls within the next 30 days, counting both today
     * and the thirtieth day.
     */
    @Override
    public List<CustomerMartialModel> getUpcomingBirthdays()
    {
        // Get today's date
        LocalDate today = LocalDate.now();  // Get current date
        LocalDate endDate = today.plusDays(30);  // Add 30 days to today's date

        int currentYear = today.getYear();  // Get the current year

        // Fetch all customers from the database (once)
        List<CustomerMartialModel> allCustomers = customerMartialRepository.findAll();

        // Filter customers who have birthdays within the next 30 days
        List<CustomerMartialModel> upcomingBirthdays = allCustomers.stream()
                .filter(customer -> customer.getDob() != null)  // Ensure the customer has a birthday
                .map(customer -> {
                    // When a date of birth falls on 29 February and the current year is not a leap
                    // year, withYear gives 28 February.
                    LocalDate birthdayThisYear = customer.getDob().withYear(currentYear);  // Move the birthday to the current year
                    // A birthday already past this year is moved to next year, so the window can
                    // cross the new year. For example, on 20 December a birthday on 5 January
                    // becomes next year's 5 January, which is 16 days away and so is kept.
                    return new AbstractMap.SimpleEntry<>(customer, birthdayThisYear.isBefore(today) ? birthdayThisYear.plusYears(1) : birthdayThisYear);
                })
                .filter(entry -> !entry.getValue().isBefore(today) && !entry.getValue().isAfter(endDate)) // Filter by the birthday
                .map(Map.Entry::getKey)  // Extract the customer from the entry
                .distinct()  // Remove duplicates
                .collect(Collectors.toList());
        System.out.println("Found " + upcomingBirthdays.size() + " customers with upcoming birthdays.");

        return upcomingBirthdays;

    }

    /**
     * A blank designation is rejected. A designation that already exists is skipped without an
     * error, and the full list is returned.
     */
    @Override
    public List<CustomerDesignationModel> addDesignation(CustomerDesignationModel designationModel) {
        try {
            // Ensure that mandatory fields are set
            if (designationModel.getDesignation() == null || designationModel.getDesignation().trim().isEmpty()) {
                throw new IllegalArgumentException("Designation is mandatory.");
            }
            Optional<CustomerDesignationModel> existingDesignation = customerDesignationRepository.findByDesignation(designationModel.getDesignation());
            if(existingDesignation.isEmpty()){
                customerDesignationRepository.save(designationModel);
            }
            return customerDesignationRepository.findAll();

        } catch (IllegalArgumentException e) {
            throw new RuntimeException("Validation error: " + e.getMessage(), e);
        } catch (Exception e) {
            throw new RuntimeException("Failed to add designation.", e);
        }
    }

    @Override
    public Optional<CustomerDesignationModel> getCustomerDesignationById(Long id) {
        try {
            return customerDesignationRepository.findById(id);
        } catch (Exception e) {
            throw new RuntimeException("Failed to retrieve customer: " + e.getMessage());
        }
    }

    @Override
    public List<CustomerDesignationModel> getAllDesignation() {
        try {
            return customerDesignationRepository.findAll();
        } catch (Exception e) {
            throw new RuntimeException("Failed to retrieve all designations.", e);
        }
    }
    /**
     * A blank group name is rejected, a group name that already exists is skipped without an
     * error, and the full list of groups is returned.
     */
    @Override
    public List<CustomerGroup> addCustomerGroup(CustomerGroup customerGroup)
    {
        try {
            // Ensure that mandatory fields are set
            if (customerGroup.getGroupname() == null || customerGroup.getGroupname().trim().isEmpty()) {
                throw new IllegalArgumentException("DesigCustomerGroupnation is mandatory.");
            }

            Optional<CustomerGroup> existingGroup = customerGroupRepository.findByGroupname(customerGroup.getGroupname());
            if(existingGroup.isEmpty()){
                customerGroupRepository.save(customerGroup);
            }
            return customerGroupRepository.findAll();

        } catch (IllegalArgumentException e) {
            throw new RuntimeException("Validation error: " + e.getMessage(), e);
        } catch (Exception e) {
            throw new RuntimeException("Failed to add designation.", e);
        }
    }



    @Override
    public List<CustomerGroup> getAllCusgroup() {
        try {
            return customerGroupRepository.findAll();
        } catch (Exception e) {
            throw new RuntimeException("Failed to retrieve all designations.", e);
        }
    }


    /**
     * Any repository failure gives an empty list, so callers cannot tell a failure apart from a
     * month with no birthdays.
     */
    @Override
    public List<CustomerMartialModel> getBirthdaysForCurrentMonth() {
        try {
            return customerMartialRepository.findCustomersWithBirthdaysThisMonth();
        } catch (Exception e) {
            // Return an empty list to prevent breaking the flow
            return Collections.emptyList();
        }
    }

    /**
     * Like the birthday query, a failure here also gives an empty list.
     */
    @Override
    public List<CustomerMartialModel> getAnniversariesForCurrentMonth() {
        try {
            return customerMartialRepository.findCustomersWithAnniversariesThisMonth();
        } catch (Exception e) {
            // Return an empty list to prevent breaking the flow
            return Collections.emptyList();
        }
    }


    /**
     * A failed count is reported as 0, which looks the same to callers as a day with no birthdays.
     */
    @Override
    public Long getTodayBirthdayCount() {
        try {
            return customerMartialRepository.countTodayBirthdays();
        } catch (Exception e) {
            // Return 0 to avoid breaking the flow
            return 0L;
        }
    }

    /**
     * A failed count is reported as 0, which looks the same to callers as a day with no
     * anniversaries.
     */
    @Override
    public Long getTodayAnniversaryCount() {
        try {
            return customerMartialRepository.countTodayAnniversaries();
        } catch (Exception e) {
            // Return 0 to avoid breaking the flow
            return 0L;
        }
    }

    /**
     * The range chooses the date window and the type chooses which queries run. The result always
     * contains both keys, with an empty list for whichever kind was not requested.
     */
    @Override
    public Map<String, List<CustomerMartialDTO>> getFilteredList(String type, String range) {
        LocalDate today = LocalDate.now();
        LocalDate startDate;
        LocalDate endDate;

        // Determine date range
        if ("next".equalsIgnoreCase(range)) {
            startDate = today;
            // plusMonths clamps to the last valid day, so six months after 31 August is the end of
            // February.
            endDate = today.plusMonths(6); // Next 6 months
        } else if ("past".equalsIgnoreCase(range)) {
            startDate = today.minusMonths(6); // Past 6 months
            endDate = today;
        } else {
            // Default: Current month
            YearMonth currentMonth = YearMonth.from(today);
            startDate = currentMonth.atDay(1);
            endDate = currentMonth.atEndOfMonth();
        }

        // Fetch data based on type
        List<CustomerMartialModel> birthdays = Collections.emptyList();
        List<CustomerMartialModel> anniversaries = Collections.emptyList();

        // The type must not be null, because toLowerCase is called on it directly.
        switch (type.toLowerCase()) {
            case "birthday":
                birthdays = customerMartialRepository.findBirthdaysInRange(startDate, endDate);
                break;
            case "anniversary":
                anniversaries = customerMartialRepository.findAnniversariesInRange(startDate, endDate);
                break;
            // Any type other than "birthday" or "anniversary" fetches both lists.
            default:
                birthdays = customerMartialRepository.findBirthdaysInRange(startDate, endDate);
                anniversaries = customerMartialRepository.findAnniversariesInRange(startDate, endDate);
                break;
        }

        // Map to DTOs
        List<CustomerMartialDTO> birthdayDTOs = birthdays.stream()
                .map(this::convertMartialModelToDTO) // Use existing conversion method
                .collect(Collectors.toList());

        List<CustomerMartialDTO> anniversaryDTOs = anniversaries.stream()
                .map(this::convertMartialModelToDTO) // Use existing conversion method
                .collect(Collectors.toList());

        // Map.of returns an immutable map, so callers cannot add to or change the result.
        return Map.of(
                "birthdays", birthdayDTOs,
                "anniversaries", anniversaryDTOs
        );
    }

    private AtomicLong sequence = new AtomicLong(1);

    /**
     * Builds the code from up to three leading letters of the name in uppercase, followed by the
     * ID zero-padded to at least four digits. For example, "Li" with ID 7 gives "LI0007", and a
     * null name gives just the padded ID.
     */
    private String generateCustomerCode(CustomerModel customer) {
        String name = customer.getC_name();  // Get customer name
        String firstThreeLetters = name != null
                ? (name.length() >= 3 ? name.substring(0, 3).toUpperCase() : name.toUpperCase())
                : "";

        // Use the customer ID to generate the code number part
        Long customerId = customer.getId();  // Get generated customer ID

        // Generate the customer code (Name prefix + ID)
        return firstThreeLetters + String.format("%04d", customerId);
    }

    /**
     * A blank or null ID gives "N/A", as does an ID with no matching row. The trim is used only
     * for the blank check.
     */
    public String categoryname(String iD){
        if(iD==null || iD.trim().isEmpty()){
            return "N/A";
        }
        else
        {
            // parseLong gets the untrimmed string, so the value must be digits with no surrounding
            // spaces. Anything else throws NumberFormatException out of this method.
            Long id = Long.parseLong(iD);
            Optional<CustomerCategoryModel> categoryModel = getCustomerCategoryById(id);
            return  categoryModel.map(CustomerCategoryModel::getCategory).orElse("N/A");
        }

    }

    /**
     * This resolves a subcategory ID to its name under the same rules as categoryname, including
     * the parse requirement.
     */
    public String subcategoryname(String iD){
        if(iD==null || iD.trim().isEmpty()){
            return "N/A";
        }
        else
        {
            Long id = Long.parseLong(iD);
            Optional<CustomerSubCategoryModel> subcategoryModel = getCustomerSubCategoryById(id);
            return  subcategoryModel.map(CustomerSubCategoryModel::getSubcategory).orElse("N/A");
        }

    }

    /**
     * This resolves a designation ID to its name under the same rules as categoryname.
     */
    public String designationname(String iD){
        if(iD==null || iD.trim().isEmpty()){
            return "N/A";
        }
        else
        {
            Long id = Long.parseLong(iD);
            Optional<CustomerDesignationModel> designation = getCustomerDesignationById(id);
            return  designation.map(CustomerDesignationModel::getDesignation).orElse("N/A");
        }

    }

    public String mktgname(Long iD){
        if(iD==null ){
            return "N/A";
        }
        else
        {
            // A null user from userService is wrapped by ofNullable, so it gives "N/A" instead of
            // a NullPointerException.
            Optional<User> mktgname = Optional.ofNullable(userService.findUserById(iD));
            return  mktgname.map(User::getName).orElse("N/A");
        }

    }



}
