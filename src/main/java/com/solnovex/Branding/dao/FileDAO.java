/*
 * Wraps FileRepository for FileModel records and passes each call straight through, offering
 * lookups by numeric id, by Optional-returning id and by ticket id, plus saves, listing and two
 * delete forms.
 */
package com.solnovex.Branding.dao;

import com.solnovex.Branding.model.FileModel;
import com.solnovex.Branding.repository.FileRepository;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class FileDAO {

    @Autowired
    private FileRepository fileRepository;

    public FileModel save(FileModel file){
        return fileRepository.save(file);
    }

    public FileModel getByFileid(long fileId){
        return  fileRepository.getByFileid(fileId);
    }

    /**
     * Deletes by entity rather than by id and returns a fixed confirmation string.
     */
    public String delete(FileModel file){
        fileRepository.delete(file);
        return  "DELETED SUCESSFULLY";
    }

    public List<FileModel> findall(){
       return fileRepository.findAll();
    }

    public Optional<FileModel> findById(Long fileId){
        return fileRepository.findById(fileId);
    }

    public void deleteById(Long fileId){
        fileRepository.deleteById(fileId);
    }

    /**
     * The repository looks tickets up by string, so 42 becomes "42", and a null id becomes "null".
     */
    public List<FileModel> findByTicketid(Long id){
        return fileRepository.findByTicketid("" + id);
    }
}
