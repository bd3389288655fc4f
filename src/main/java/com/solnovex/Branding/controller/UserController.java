/*
 * Serves user accounts, designations, regions and related lookups under /api/users, and each
 * handler forwards its request to UserService. Several handlers take the Authorization header as a
 * required string and pass the raw value through for the service to interpret. Error handling
 * differs by endpoint. Some handlers let exceptions propagate to Spring's default handling, while
 * others catch them and answer 400, 404 or 500, with an error text, an ErrorResponse, an empty
 * list or a placeholder body. Update endpoints read the target id from the request body, not from
 * the path.
 */
package com.solnovex.Branding.controller;

import com.solnovex.Branding.model.DesignationModel;
import com.solnovex.Branding.model.User;
import com.solnovex.Branding.model.UserRegionModel;
import com.solnovex.Branding.repository.DesignationRepository;
import com.solnovex.Branding.request.UserProfileRequest;
import com.solnovex.Branding.request.UserRequest;
import com.solnovex.Branding.response.AuthenticationResponse;
import com.solnovex.Branding.response.RMWithGM;
import com.solnovex.Branding.response.UserFieldResponse;
import com.solnovex.Branding.service.UserService;

import jakarta.validation.Valid;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/users")
public class UserController {
  /**
   * Injected by Spring through the field. Each handler delegates to it.
   */
  @Autowired
  private UserService userService;
  @Autowired
  DesignationRepository designationRepository;

  /**
   * The service builds the whole response entity, status included, and the controller passes it
   * back unchanged.
   */
  @GetMapping("/check-email")
  public ResponseEntity<String> checkEmail(@RequestParam String email) {
    return userService.checkEmailExists(email);
  }

  /**
   * The mobile parameter is bound as a Long, so a non-numeric value fails request binding before
   * the service is reached.
   */
  @GetMapping("/check-mobile")
  public ResponseEntity<String> checkMobile(@RequestParam Long mobile) {
    return userService.checkMobileExists(mobile);
  }

  /**
   * There is no try block here, so any exception from addUser propagates to Spring's default error
   * handling.
   */
  @PostMapping("/add")
  public ResponseEntity<AuthenticationResponse> addUser(@RequestBody UserRequest userRequest) {
    return ResponseEntity.ok(userService.addUser(userRequest));
  }

  @PostMapping("/mailsend/{id}")
  public ResponseEntity<String> mailSend(@PathVariable Long id) {
    return ResponseEntity.ok(userService.mailsend(id));
  }

  /**
   * Reads the target id from the request body and passes it, together with the whole request, to
   * the two-argument updateUser.
   */
  @PostMapping("/update")
  public ResponseEntity<User> updateUser(@RequestBody UserRequest userRequest) {
    Long id = userRequest.getId();
    return ResponseEntity.ok(userService.updateUser(id, userRequest));

  }

  /**
   * Follows the same id-from-body pattern as /update, but calls the status-specific service
   * method.
   */
  @PostMapping("/updatestatus")
  public ResponseEntity<User> updateUserStatus(@RequestBody UserRequest userRequest) {
    Long id = userRequest.getId();
    return ResponseEntity.ok(userService.updateUserStatus(id, userRequest));
  }

  @GetMapping("/getbyid/{id}")
  public ResponseEntity<User> findUserById(@PathVariable Long id) {
    return ResponseEntity.ok(userService.findUserById(id));
  }

  /**
   * A missing Authorization header makes Spring reject the request before the method runs. Any
   * exception from the service is answered with 500 and an empty JSON array instead of error text.
   */
  @GetMapping("/admins")
  public ResponseEntity<List<UserFieldResponse>> getAdmins(@RequestHeader("Authorization") String token) {
    try {
      List<UserFieldResponse> admins = userService.findAllAdmins(token);
      return ResponseEntity.ok(admins);
    } catch (Exception e) {
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
          .body(Collections.emptyList());
    }
  }
  
  /**
   * Calls the single-argument updateUser overload, unlike /update. IllegalArgumentException maps
   * to 400 carrying its own message, and it must be caught before Exception, or the broader catch
   * would make it unreachable.
   */
  @PostMapping("/adminupdate")
  public ResponseEntity<?> updateAdminUser(@RequestBody UserRequest updateRequest) {
      try {
          User updatedUser = userService.updateUser(updateRequest);
          return ResponseEntity.ok(updatedUser);
      } catch (IllegalArgumentException e) {
          return ResponseEntity.badRequest().body(e.getMessage());
      } catch (Exception e) {
          return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                  .body("Failed to update user details: " + e.getMessage());
      }
  }

  /**
   * Because RuntimeException is caught first, only checked exceptions from the service can reach
   * the 500 branch.
   */
  @GetMapping("/profile")
  public ResponseEntity<UserProfileRequest> getUserProfile(@RequestHeader("Authorization") String token) {
      try {
          // Call the service to get the user profile details
          UserProfileRequest userProfile = userService.getProfileByuser(token);
          return ResponseEntity.ok(userProfile);
      } catch (RuntimeException e) {
          // Runtime failures are reported as 404
          return ResponseEntity.status(HttpStatus.NOT_FOUND).body(null);
      } catch (Exception e) {
          // Handle any other errors
          return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(null);
      }
  }

  /**
   * Forwards the raw Authorization value to findAllUsers. Failures are not caught here.
   */
  @GetMapping("/getall")
  public ResponseEntity<List<UserFieldResponse>> findAllUsers(@RequestHeader("Authorization") String token) {
    return ResponseEntity.ok(userService.findAllUsers(token));
  }

  /**
   * Returns User entities directly, rather than the UserFieldResponse projection used by /getall,
   * and needs no header.
   */
  @GetMapping("/getalluser")
  public ResponseEntity<List<User>> getAllUserswithoutvalue() {
    return ResponseEntity.ok(userService.getAllUsers());
  }

  /**
   * Takes no parameters; the selection of users is made entirely by the service's
   * designation-based query.
   */
  @GetMapping("/getallmktg")
  public ResponseEntity<List<User>> findAllUsersDesignation() {
    return ResponseEntity.ok(userService.getAllByDesignation());
  }

  /**
   * Answers 200 with an empty body after the delete. Exceptions propagate uncaught.
   */
  @DeleteMapping("/deletebyid")
  public ResponseEntity<Void> deleteUserById(@RequestParam("id") Long id) {
    userService.deleteUserById(id);
    return ResponseEntity.ok().build();
  }

  /**
   * On failure the body is an ErrorResponse with a fixed summary and the exception's message as
   * details, sent with 500.
   */
  @GetMapping("/getAllDesignation")
  public ResponseEntity<?> getAllDesignation() {
    try {
      List<DesignationModel> designations = userService.getAllDesignation();
      return new ResponseEntity<>(designations, HttpStatus.OK);
    } catch (Exception e) {
      return new ResponseEntity<>(new ErrorResponse("Failed to retrieve designations", e.getMessage()),
          HttpStatus.INTERNAL_SERVER_ERROR);
    }
  }

  /**
   * On success returns the full designation list from the service, not only the added entry.
   */
  @PostMapping("/addDesignation")
  public ResponseEntity<?> addDesignation(@RequestBody DesignationModel designationModel) {
    try {
      List<DesignationModel> designations = userService.addDesignation(designationModel);
      return new ResponseEntity<>(designations, HttpStatus.OK);
    } catch (Exception e) {
      return new ResponseEntity<>(new ErrorResponse("Failed to add designation", e.getMessage()),
          HttpStatus.INTERNAL_SERVER_ERROR);
    }
  }

  /**
   * Both query parameters are required. On RuntimeException the 500 body is a one-element list
   * holding an RMWithGM built with four null arguments, so the response stays list-shaped.
   */
  @GetMapping("/available")
  public ResponseEntity<List<RMWithGM>> getAvailableGuides(
      @RequestParam Long brandId,
      @RequestParam Long designationId) {
    try {
      List<RMWithGM> availableGuides = userService.getUsersByBrandAndDesignation(brandId, designationId);
      if (availableGuides.isEmpty()) {
        return ResponseEntity.noContent().build(); // Return 204 No Content if list is empty
      }
      return ResponseEntity.ok(availableGuides); // Return 200 OK with the list of available guides
    } catch (RuntimeException e) {
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
          .body(Collections.singletonList(new RMWithGM(null, null, null, null)));
    }
  }

  /**
   * Catches Exception, so any failure yields 500 with an empty list, and the cause goes only to
   * standard error.
   */
  @GetMapping("/gmuser")
  public ResponseEntity<List<User>> findByBrandIdAndRole(@RequestParam Long bid) {
    try {
      List<User> users = userService.findByBrandIdAndRole(bid);
      if (users.isEmpty()) {
        // Return a 204 No Content response if the list is empty
        return ResponseEntity.status(HttpStatus.NO_CONTENT).body(Collections.emptyList());
      }
      // Return a 200 OK response with the list of users
      return ResponseEntity.ok(users);
    } catch (Exception e) {
      System.err.println("An error occurred while fetching GM users: " + e.getMessage());
      // Return a 500 Internal Server Error response with an empty list
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(Collections.emptyList());
    }
  }

  /**
   * The query names bid and uid bind to brandId and id. There is no error handling, so service
   * exceptions propagate.
   */
  @GetMapping("/usercustomer")
  public ResponseEntity<List<User>> getUsersByBrandId(@RequestParam("bid") Long brandId, @RequestParam("uid") Long id) {
    List<User> users = userService.getUsersByBrandId(brandId, id);
    return ResponseEntity.ok(users);
  }

  /**
   * Forwards the token along with the body. As in getUserProfile, RuntimeException is caught
   * first, so only checked exceptions produce 500, and both branches return a null body.
   */
  @PostMapping("/profileupdate")
  public ResponseEntity<User> updateUserProfile(@RequestBody UserProfileRequest userRequest,
      @RequestHeader("Authorization") String token) {
    try {
      Long id = userRequest.getId(); // The ID is taken from the request body
      User updatedUser = userService.updateByUserProfile(id, userRequest, token);
      return ResponseEntity.ok(updatedUser);
    } catch (RuntimeException e) {
      return ResponseEntity.status(HttpStatus.NOT_FOUND).body(null); // Return 404 for runtime failures
    } catch (Exception e) {
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(null); // Return 500 for other errors
    }
  }
  
  /**
   * Any exception, including unchecked ones, becomes 404 with a fixed text.
   */
  @GetMapping("/getallregion")
  public ResponseEntity<?> getAllRegionsModel() {
    try {
      List<UserRegionModel> regionModel = userService.getAllRegion();
      return ResponseEntity.ok(regionModel);

    } catch (Exception e) {
      return ResponseEntity.status(HttpStatus.NOT_FOUND).body("Retreive error");
    }
  }
  
  /**
   * Validates the region body before the call and returns the service's full region list. Any
   * exception raised inside the try yields 404 "ADD error".
   */
  @PostMapping("/addregion")
  public ResponseEntity<?> addSubCategory(@RequestBody @Valid UserRegionModel regionModel) {
    try {
      List<UserRegionModel> regionModels = userService.addRegions(regionModel);
      return ResponseEntity.ok(regionModels);
    } catch (Exception e) {
      return ResponseEntity.status(HttpStatus.NOT_FOUND).body("ADD error");
    }
  }

  // ErrorResponse class to encapsulate error details
  public static class ErrorResponse {
    /**
     * message holds the fixed summary chosen by the handler. details holds the exception's
     * message, which can be null here because getAllDesignation and addDesignation pass it
     * unchecked.
     */
    private String message;
    private String details;

    public ErrorResponse(String message, String details) {
      this.message = message;
      this.details = details;
    }

    public String getMessage() {
      return message;
    }

    public void setMessage(String message) {
      this.message = message;
    }

    public String getDetails() {
      return details;
    }

    public void setDetails(String details) {
      this.details = details;
    }
  }
}
