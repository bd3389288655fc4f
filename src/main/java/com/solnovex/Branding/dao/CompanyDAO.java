/*
 * Forwards create, lookup, update, delete and list operations for CompanyModel to
 * CompanyRepository, one repository call per method. Add and update are the same save call, so the
 * entity's id decides whether a row is inserted or overwritten.
 */
package com.solnovex.Branding.dao;

import com.solnovex.Branding.model.CompanyModel;
import com.solnovex.Branding.repository.CompanyRepository;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CompanyDAO {

    @Autowired
    CompanyRepository companyRepository;

    public CompanyModel addcompany(CompanyModel companyModel){
        return companyRepository.save(companyModel);
    }

    public Optional<CompanyModel> findCompanyById(Long id){
        return companyRepository.findById(id);
    }

    public CompanyModel updatecompany(CompanyModel companyModel){
        return companyRepository.save(companyModel);
    }

    /**
     * The constant Deleted only signals that the call returned.
     */
    public String deletecompanyById(Long id){
        companyRepository.deleteById(id);
        return "Deleted";
    }
    public List<CompanyModel> findAllCompany(){
        return companyRepository.findAll();
    }
}
