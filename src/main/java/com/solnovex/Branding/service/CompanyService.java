package com.solnovex.Branding.service;

import com.solnovex.Branding.dao.CompanyDAO;
import com.solnovex.Branding.model.CompanyModel;
import com.solnovex.Branding.request.CompanyRequest;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

/**
 * Company operations over CompanyDAO. Every method reports outcomes through a ResponseEntity
 * rather than by throwing, except findAllCompany.
 */
@Service
public class CompanyService {

	@Autowired
	CompanyDAO companyDAO;

	/**
	 * Adds a new company based on the provided request data.
	 *
	 * @param request the company details to be added
	 * @return ResponseEntity with the newly created company or an error message
	 */
	public ResponseEntity<?> addCompany(CompanyRequest request) {
		// Failures map to 409 for constraint violations, 400 for IllegalArgumentException and 500
		// otherwise. Each message includes the exception text.
		try {
			// Create a new CompanyModel object using the request data
			CompanyModel companyModel = new CompanyModel();

			// All twelve request fields are copied. The request's company id is not, so the DAO
			// insert decides the key.
			companyModel.setCompanycode(request.getCompanycode());
			companyModel.setCompanyname(request.getCompanyname());
			companyModel.setAddress(request.getAddress());
			companyModel.setArea(request.getArea());
			companyModel.setCity(request.getCity());
			companyModel.setState(request.getState());
			companyModel.setPincode(request.getPincode());
			companyModel.setTelephoneno(request.getTelephoneno());
			companyModel.setMobile(request.getMobile());
			companyModel.setEmail(request.getEmail());
			companyModel.setPanno(request.getPanno());
			companyModel.setGstno(request.getGstno());

			companyDAO.addcompany(companyModel);

			// The body is the same model object that was passed to the DAO.
			return ResponseEntity.ok(companyModel);
		} catch (DataIntegrityViolationException e) {
			return ResponseEntity.status(HttpStatus.CONFLICT)
					.body("Company data violates constraints: " + e.getMessage());
		} catch (IllegalArgumentException e) {
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid input: " + e.getMessage());
		} catch (Exception e) {
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("An error occurred: " + e.getMessage());
		}
	}

	/**
	 * Updates an existing company based on the provided request data.
	 *
	 * @param request the updated company details
	 * @return ResponseEntity with the updated company or error message
	 */
	public ResponseEntity<?> updateCompany(CompanyRequest request) {
		// A null company id gets 400, and an unknown id gets 404. Otherwise every field is
		// overwritten with the request values, nulls included.
		try {
			// Check if company ID is provided
			if (request.getCompanyid() != null) {
				// Attempt to retrieve the existing company from the database
				Optional<CompanyModel> companyOptional = companyDAO.findCompanyById(request.getCompanyid());

				// Check if the company exists
				if (companyOptional.isPresent()) {
					CompanyModel existingcompany = companyOptional.get();
					existingcompany.setCompanycode(request.getCompanycode());
					existingcompany.setCompanyname(request.getCompanyname());
					existingcompany.setAddress(request.getAddress());
					existingcompany.setArea(request.getArea());
					existingcompany.setCity(request.getCity());
					existingcompany.setState(request.getState());
					existingcompany.setPincode(request.getPincode());
					existingcompany.setTelephoneno(request.getTelephoneno());
					existingcompany.setMobile(request.getMobile());
					existingcompany.setEmail(request.getEmail());
					existingcompany.setPanno(request.getPanno());
					existingcompany.setGstno(request.getGstno());

					companyDAO.updatecompany(existingcompany);

					return ResponseEntity.ok(existingcompany);
				} else {
					return ResponseEntity.status(HttpStatus.NOT_FOUND)
							.body("Company with ID " + request.getCompanyid() + " not found.");
				}
			} else {
				return ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Company ID is required for update.");
			}
		} catch (DataIntegrityViolationException e) {
			// Uses the same status mapping as addCompany.
			return ResponseEntity.status(HttpStatus.CONFLICT)
					.body("Company data violates constraints: " + e.getMessage());
		} catch (IllegalArgumentException e) {
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid input: " + e.getMessage());
		} catch (Exception e) {
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("An error occurred: " + e.getMessage());
		}
	}

	/**
	 * Retrieves a company by its ID.
	 *
	 * @param id the ID of the company to retrieve
	 * @return ResponseEntity with company details or error message
	 */
	public ResponseEntity<?> findCompanyById(Long id) {
		// A null id gets 400, and an unknown id gets 404.
		if (id != null) {
			Optional<CompanyModel> companyOpt = companyDAO.findCompanyById(id);

			if (companyOpt.isPresent()) {
				CompanyModel companyModel = companyOpt.get();
				return ResponseEntity.ok(companyModel);
			} else {
				return ResponseEntity.status(HttpStatus.NOT_FOUND).body("Company with ID " + id + " not found.");
			}
		} else {
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Company ID is required.");
		}
	}

	/**
	 * Returns the DAO list as is, with no paging.
	 */
	public List<CompanyModel> findAllCompany() {
		return companyDAO.findAllCompany();
	}

	/**
	 * Deletes a company by its ID.
	 *
	 * @param id the ID of the company to delete
	 * @return ResponseEntity with success message or error message
	 */
	public ResponseEntity<?> deleteCompanyById(Long id) {
		if (id != null) {
			// Check if the company exists before attempting to delete
			Optional<CompanyModel> companyOpt = companyDAO.findCompanyById(id);

			if (companyOpt.isPresent()) {
				// The delete runs only after the lookup above found the company; otherwise the
				// result is 404.
				companyDAO.deletecompanyById(id);
				return ResponseEntity.ok("Company with ID " + id + " deleted successfully.");
			} else {
				return ResponseEntity.status(HttpStatus.NOT_FOUND).body("Company with ID " + id + " not found.");
			}
		} else {
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Company ID is required.");
		}
	}
}
