/*
 * Declares the operations a user service offers: creating and updating users, lookups and pattern
 * searches, designation and region lists, profile edits, status changes, mail sending, and email
 * or mobile availability checks.
 */
package com.solnovex.Branding.service;

import com.solnovex.Branding.model.DesignationModel;
import com.solnovex.Branding.model.Role;
import com.solnovex.Branding.model.User;
import com.solnovex.Branding.model.UserRegionModel;
import com.solnovex.Branding.request.UserProfileRequest;
import com.solnovex.Branding.request.UserRequest;
import com.solnovex.Branding.response.AuthenticationResponse;
import com.solnovex.Branding.response.RMWithGM;
import com.solnovex.Branding.response.UserFieldResponse;

import java.util.List;

import org.springframework.http.ResponseEntity;

public interface UserService {

    /**
     * Creating a user yields an AuthenticationResponse rather than the stored User.
     */
    AuthenticationResponse addUser(UserRequest request);

    public User updateUser(Long id, UserRequest request);

    User findUserById(Long id);

    public List<UserFieldResponse> findAllUsers(String searchPattern);

    public void deleteUserById(Long id);

    public List<DesignationModel> addDesignation(DesignationModel designationModel);

    List<DesignationModel> getAllDesignation();

    List<RMWithGM> getUsersByBrandAndDesignation(Long brandId, Long rm);

    public List<User> getUsersByBrandId(Long id, Long designationModel);

    /**
     * These two checks return a ResponseEntity, so the implementation chooses both the HTTP status
     * and the message text sent back.
     */
    ResponseEntity<String> checkEmailExists(String email);

    ResponseEntity<String>  checkMobileExists(Long mobileNo);

    List<User> getAllByDesignation();

    List<User> getAllUsers();

    List<User> getAllMktgUnderGm(Long gmId);

    List<User> findByIdAndRole(Long id, Role role);

    List<User> findByBrandIdAndRole(Long brandId);

    User updateUserStatus(Long id, UserRequest request);

    public User updateByUserProfile(Long id, UserProfileRequest updateRequest,String url);

    public UserProfileRequest getProfileByuser(String url);

    /**
     * getAllRegions returns plain strings while getAllRegion returns the region models themselves.
     */
    List<String> getAllRegions();

    List<UserRegionModel> getAllRegion();

    List<UserRegionModel> addRegions(UserRegionModel userRegionModel);

    List<UserFieldResponse> findAllAdmins(String searchPattern);

     /**
      * Overload of updateUser that takes no separate id, unlike the one declared above.
      */
     User updateUser(UserRequest request);

    String mailsend(Long id);
}
