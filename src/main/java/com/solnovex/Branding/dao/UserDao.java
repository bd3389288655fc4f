/*
 * Thin wrapper that forwards email lookups to UserRepository, giving an empty Optional when no
 * user has that email.
 */
package com.solnovex.Branding.dao;

import com.solnovex.Branding.model.User;
import com.solnovex.Branding.repository.UserRepository;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class UserDao {

    @Autowired
    UserRepository userRepository;

    public Optional<User> findByEmail(String email){
        return userRepository.findByEmail(email);
    }
}
