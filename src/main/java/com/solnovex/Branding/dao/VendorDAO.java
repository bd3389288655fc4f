/*
 * Delegates CRUD for VendorModel to VendorRepository with one repository call per method and no
 * added logic. Add and update share save, and lookup returns an Optional that is empty when no
 * vendor has the id.
 */
package com.solnovex.Branding.dao;

import com.solnovex.Branding.model.VendorModel;
import com.solnovex.Branding.repository.VendorRepository;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class VendorDAO {

    @Autowired
    VendorRepository vendorRepository;

    public VendorModel addvendor(VendorModel vendorModel){
        return vendorRepository.save(vendorModel);
    }

    public Optional<VendorModel> findVendorById(Long id){
        return vendorRepository.findById(id);
    }

    public VendorModel updatevendor(VendorModel vendorModel){
        return vendorRepository.save(vendorModel);
    }

    /**
     * Returns the constant Deleted once deleteById completes.
     */
    public String deletevendorById(Long id){
        vendorRepository.deleteById(id);
        return "Deleted";
    }

    public List<VendorModel> findAllVendor(){
        return vendorRepository.findAll();
    }
}
