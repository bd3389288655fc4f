/*
 * Exposes company create, read, update and delete over HTTP under /api/companies, passing each
 * request body or id straight to CompanyService. Add, update, find and delete return the
 * ResponseEntity the service builds, so their status codes and bodies are set there. Only findall
 * builds its own response, from the plain list the service returns.
 */
package com.solnovex.Branding.controller;

import com.solnovex.Branding.model.CompanyModel;
import com.solnovex.Branding.request.CompanyRequest;
import com.solnovex.Branding.service.CompanyService;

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

@RestController
@RequestMapping("/api/companies")
public class CompanyController {

    @Autowired
    private CompanyService companyService;

    @PostMapping("/add")
    public ResponseEntity<?> addCompany(@RequestBody CompanyRequest request) {
        return companyService.addCompany(request);
    }

    @PostMapping("/update")
    public ResponseEntity<?> updateCompany(@RequestBody CompanyRequest request) {
        return companyService.updateCompany(request);
    }

    @GetMapping("/find")
    public ResponseEntity<?> findCompanyById(@RequestParam("id") Long id) {
        return companyService.findCompanyById(id);
    }

    /**
     * Unlike the other handlers, this one shapes its own response around the service's list
     * result.
     */
    @GetMapping("/findall")
    public ResponseEntity<?> findAllCompany() {
        try {
            List<CompanyModel> companyModels = companyService.findAllCompany();
            // An empty list is answered with 204 and a message rather than with 200 and an empty
            // array.
            if (companyModels.isEmpty()) {
                return ResponseEntity.status(HttpStatus.NO_CONTENT).body("No companies found.");
            }
            return ResponseEntity.ok(companyModels);
        } catch (Exception e) {
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body("An error occurred while retrieving all companies: " + e.getMessage());
        }
    }

    @DeleteMapping("/delete")
    public ResponseEntity<?> deleteCompanyById(@RequestParam("id") Long id) {
        return companyService.deleteCompanyById(id);
    }
}
