/*
 * Declares the customer operations the service layer relies on: customer create, read, update and
 * delete plus status updates, and lookup tables for category, subcategory, designation and group.
 * It also covers duplicate checks on email and mobile, and date-based queries over marital
 * records. BirthdayWishesService calls getBirthdayCustomers and getAnniversaryCustomers with
 * today's date, then rechecks each record's month and day itself.
 */
package com.solnovex.Branding.service;

import com.solnovex.Branding.model.CustomerCategoryModel;
import com.solnovex.Branding.model.CustomerDesignationModel;
import com.solnovex.Branding.model.CustomerGroup;
import com.solnovex.Branding.model.CustomerMartialModel;
import com.solnovex.Branding.model.CustomerModel;
import com.solnovex.Branding.model.CustomerSubCategoryModel;
import com.solnovex.Branding.request.CustomerDTO;
import com.solnovex.Branding.request.CustomerMartialDTO;
import com.solnovex.Branding.request.CustomerRequest;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.http.ResponseEntity;

public interface CustomerService {

    CustomerModel addCustomer(CustomerRequest customer);

    Optional<CustomerModel> getCustomerById(Long id);

    /**
     * The category filter arrives as a String.
     */
    List<CustomerDTO> getAllCustomers(String Category);

    CustomerModel updateCustomer(Long id, CustomerRequest customerDetails);

    void deleteCustomer(Long id);

    List<CustomerCategoryModel> getAllCategory();

    /**
     * Adding a category returns a List rather than the single saved record; the add methods for
     * subcategory, designation and group do the same.
     */
    List<CustomerCategoryModel> addCategory(CustomerCategoryModel customerCategory);

    List<CustomerSubCategoryModel> getAllSubCategory();

    List<CustomerSubCategoryModel> addSubCategory(CustomerSubCategoryModel subCategoryModel);

    List<CustomerDTO> findByMktgRef(Long mktgRef);

    /**
     * Callers receive the full model, including the wishes flag, WhatsApp number and email used
     * for sending.
     */
    List<CustomerMartialModel> getBirthdayCustomers(LocalDate today);

    List<CustomerDesignationModel> addDesignation(CustomerDesignationModel desginationtype);

    List<CustomerDesignationModel> getAllDesignation();

    /**
     * Duplicate checks report their outcome as a ResponseEntity<String>, with the marital-record
     * variants declared further down.
     */
    ResponseEntity<String> checkEmailExists(String email);

    ResponseEntity<String> checkMobileExists(Long mobile);

    List<CustomerGroup> addCustomerGroup(CustomerGroup customerGroup);

    List<CustomerGroup> getAllCusgroup();

    public List<CustomerMartialModel> getUpcomingBirthdays();

    List<CustomerMartialModel> getAnniversaryCustomers(LocalDate today);

    Optional<CustomerSubCategoryModel> getCustomerSubCategoryById(Long id);

    Optional<CustomerCategoryModel> getCustomerCategoryById(Long id);

    Optional<CustomerDesignationModel> getCustomerDesignationById(Long id);

    ResponseEntity<String> checkMobileExistsmartialDetails(Long mobile);

    ResponseEntity<String> checkEmailExistsmartial(String email);

    CustomerModel updateCustomerStatus(Long id, CustomerRequest customerDetails);

    List<CustomerMartialModel> getBirthdaysForCurrentMonth();

    /**
     * Daily totals are returned as a Long rather than a list.
     */
    Long getTodayBirthdayCount();

    Long getTodayAnniversaryCount();

    List<CustomerMartialModel> getAnniversariesForCurrentMonth();

    /**
     * Results come back as a map from String keys to lists of CustomerMartialDTO, selected by the
     * tab and time-period strings.
     */
    Map<String, List<CustomerMartialDTO>> getFilteredList(String tab, String timePeriod);

    List<CustomerDTO> findbyregion(String region);
}
