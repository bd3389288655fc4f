/*
 * Thin data-access layer over BrandRepository in which each method forwards one call to the Spring
 * Data repository and returns its result, with add and update both going through save.
 */
package com.solnovex.Branding.dao;

import com.solnovex.Branding.model.BrandModel;
import com.solnovex.Branding.repository.BrandRepository;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class BrandDAO {

    @Autowired
    BrandRepository brandRepository;

    public BrandModel addbrand(BrandModel brandModel){
         return brandRepository.save(brandModel);
    }

    public Optional<BrandModel> findBrandById(Long id){
        return brandRepository.findById(id);
    }

    public BrandModel updateBrand(BrandModel brandModel){
         return brandRepository.save(brandModel);
    }

    /**
     * Returns the fixed text Deleted once deleteById returns, and a repository failure surfaces as
     * an exception instead.
     */
    public String deleteBrandById(Long id){
        brandRepository.deleteById(id);
        return "Deleted";
    }

    public List<BrandModel> findAllBrand(){
         return brandRepository.findAll();
    }
}
