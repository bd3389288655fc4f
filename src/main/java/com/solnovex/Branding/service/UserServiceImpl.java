/*
 * Manages user accounts in a brand hierarchy. It creates users with generated codes and with roles
 * taken from designation names, updates profiles, status and access, and lists users scoped by the
 * role of the caller named in a token. It also keeps the designation and region lookup tables.
 * Creating a user or resetting credentials encodes a one-time password, saves the user, then hands
 * the plain value to a background email task. Visibility follows guide ids, which point each user
 * to a superior, and brand ids. Most public methods rethrow failures as a RuntimeException
 * carrying the message; a few log and return an empty list or a status response instead.
 */
package com.solnovex.Branding.service;

import com.solnovex.Branding.model.BrandModel;
import com.solnovex.Branding.model.DesignationModel;
import com.solnovex.Branding.model.Role;
import com.solnovex.Branding.model.User;
import com.solnovex.Branding.model.UserRegionModel;
import com.solnovex.Branding.repository.BrandRepository;
import com.solnovex.Branding.repository.DesignationRepository;
import com.solnovex.Branding.repository.UserRegionRepository;
import com.solnovex.Branding.repository.UserRepository;
import com.solnovex.Branding.request.UserProfileRequest;
import com.solnovex.Branding.request.UserRequest;
import com.solnovex.Branding.response.AuthenticationResponse;
import com.solnovex.Branding.response.RMWithGM;
import com.solnovex.Branding.response.UserFieldResponse;
import com.solnovex.Branding.response.UserResponse;
import com.solnovex.Branding.security.JwtService;
import com.solnovex.Branding.utils.JavaSendapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service
public class UserServiceImpl implements UserService {

	@Autowired
	private UserRepository userRepository;

	/**
	 * Every stored password goes through this encoder; the full-record update copies the existing
	 * hash rather than encoding a new one.
	 */
	@Autowired
	private PasswordEncoder passwordEncoder;

	@Autowired
	private DesignationRepository designationRepository;

	@Autowired
	private BrandRepository brandRepository;

	@Autowired
	private JwtService jwtService;

	/**
	 * Used only inside sendWelcomeEmailAsync, off the request thread.
	 */
	@Autowired
	private JavaSendapi emailSendingUtil;

	/**
	 * Turns a token into the caller's id and role for the profile and listing methods.
	 */
	@Autowired
	private AuthenticationService authenticationService;

	@Autowired
	private UserRegionRepository userRegionRepository;

	/**
	 * Any stored user with this email, active or not, gives 409 CONFLICT; a repository failure
	 * becomes 500 instead of propagating.
	 */
	@Override
	public ResponseEntity<String> checkEmailExists(String email) {
		try {
			Optional<User> userOptional = userRepository.findByEmail(email);

			if (userOptional.isPresent()) {

				return ResponseEntity.status(HttpStatus.CONFLICT).body("Email is already registered.");
			} else {

				return ResponseEntity.ok("Email is available for registration.");
			}
		} catch (Exception e) {
			System.err.println("Error checking email existence: " + e.getMessage());
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
					.body("An error occurred while checking the email.");
		}
	}

	@Override
	public ResponseEntity<String> checkMobileExists(Long mobile) {
		try {
			// Only active users (status true) count, so a number held by a deactivated user is
			// reported as available.
			Optional<User> userByMobile = userRepository.findByMobileAndStatus(mobile, true);

			if (userByMobile.isPresent()) {
				return ResponseEntity.status(HttpStatus.CONFLICT).body("Mobile number is already registered.");
			} else {
				return ResponseEntity.ok("Mobile number is available for registration.");
			}
		} catch (Exception e) {
			System.err.println("Error checking mobile existence: " + e.getMessage());
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
					.body("An error occurred while checking the mobile number.");
		}
	}

	// Builds a code from the first three letters of the brand name followed by the next four-digit sequence number
	private String generateUserCode(String bname) {
		// Names of three or more characters give their first three letters upper-cased; shorter
		// names are padded with dashes, e.g. "Ax" gives "AX-".
		String prefix = (bname != null && bname.length() >= 3) ? bname.substring(0, 3).toUpperCase()
				: bname.toUpperCase().concat("---").substring(0, 3);

		// The highest existing code with this prefix, in string order, supplies the last sequence
		// number; zero padding keeps string order equal to numeric order.
		String lastCode = userRepository.findTopByUsercodeStartingWithOrderByUsercodeDesc(prefix)
				.map(User::getUsercode).orElse(null);

		int nextNumber = 1;
		if (lastCode != null && lastCode.startsWith(prefix)) {
			try {
				String numericPart = lastCode.substring(prefix.length());
				// Example: last code "SOL0042" leaves "0042", so nextNumber is 43 and the result
				// is "SOL0043"; with no earlier code it starts at "SOL0001".
				nextNumber = Integer.parseInt(numericPart) + 1;
			} catch (NumberFormatException e) {

				// A stored code with a non-numeric suffix aborts the whole user creation.
				throw new RuntimeException("Failed to parse the numeric part of the last user code: " + lastCode, e);
			}
		}

		return prefix + String.format("%04d", nextNumber);
	}

	

/**
 * Resolves the designation first, so an unknown id aborts before anything is built. It then maps
 * the request, assigns a code from the brand name, sets role and access from the designation,
 * encodes the password, saves, and returns a JWT for the saved user.
 */
@Override
public AuthenticationResponse addUser(UserRequest userRequest) {
    try {
        DesignationModel designation = getDesignationById(userRequest.getDesignationid());
        String designationName = designation.getDesignation();
        User user = mapToEntity(userRequest);
        if (userRequest.getProfile() == null) {
            user.setProfile("https://cdn.example/images/default-profile.jpeg");
        } else {
            user.setProfile(userRequest.getProfile());
        }
        // An unknown or null brand id yields "N/A", which becomes the code prefix, e.g. "N/A0001".
        String bname = brandname(userRequest.getBrandid());
        user.setUsercode(generateUserCode(bname));
        // A fresh OTP is generated on every call but used only when the request has no password.
        String otp = OTPService.generateOTP(); 
        
        // Set the default password if null
        if (userRequest.getPassword() == null) {
            // Writing the OTP back into the request lets the same plain value be both encoded
            // below and emailed.
            userRequest.setPassword(otp);
        }

        // Names are compared ignoring case; any other designation leaves role and access unset on
        // the new entity.
        if (designationName.equalsIgnoreCase("GM")) {
            user.setAccess(true);
            user.setRole(Role.GM);
        } else if (designationName.equalsIgnoreCase("RM")) {
            user.setAccess(true);
            user.setRole(Role.RM);
        } else if (designationName.equalsIgnoreCase("MKTG REF")) {
            user.setAccess(false);
            user.setRole(Role.USER);
        } else if (designationName.equalsIgnoreCase("MKTG COORDINATOR")) {
            user.setAccess(false);
            user.setRole(Role.USER);
        }

        // This must run after the OTP substitution, so a null password is replaced before
        // encoding.
        user.setPassword(passwordEncoder.encode(userRequest.getPassword()));

        // Save the user
        User savedUser = userRepository.save(user);
        // The token is built from the saved entity returned by the repository, not from the
        // unsaved one.
        String jwtToken = jwtService.generateToken(savedUser);

        // Send welcome email asynchronously if email is provided
        if (userRequest.getEmail() != null) {
            // The email goes out only when the request has an address; because it runs in the
            // background, a mail failure does not change this method's result.
            sendWelcomeEmailAsync(userRequest.getEmail(), savedUser.getUsercode(), userRequest.getPassword());
        }

        // Return the response
        return AuthenticationResponse.builder().token(jwtToken).build();

    } catch (Exception e) {
        // Only the message of the cause is kept in the wrapped exception.
        throw new RuntimeException("Failed to save User: " + e.getMessage());
    }
}


	/**
	 * Lists possible superiors for a user of the given designation in a brand. RM gets the brand's
	 * active GMs; MKTG REF gets active RMs and then active GMs; MKTG COORDINATOR gets active GMs.
	 * Each entry fills either the RM or the GM slot, leaving the other null, and carries the brand
	 * name and the user's designation name.
	 */
	@Override
	public List<RMWithGM> getUsersByBrandAndDesignation(Long brandId, Long designationId) {
		DesignationModel designation = getDesignationById(designationId);
		BrandModel brand = brandRepository.findById(brandId)
				.orElseThrow(() -> new RuntimeException("Brand not found"));

		String des = designation.getDesignation();
		String brandname = brand.getB_name();
		List<RMWithGM> results = new ArrayList<>();

		// Unlike addUser, these comparisons are exact and case-sensitive.
		if (des.equals("RM")) {
		
			List<User> gmUsers = userRepository.findByBrandidAndDesignationidAndStatus(brandId,
					getDesignationId("GM"), true);

			for (User gmUser : gmUsers) {
				DesignationModel desgn = getDesignationById(gmUser.getDesignationid());
				String work = desgn.getDesignation();
				results.add(new RMWithGM(null, gmUser, brandname,work));
			}

		} else if (des.equals("MKTG REF")) {
			
			List<User> rmUsers = userRepository.findByBrandidAndDesignationidAndStatus(brandId,
					getDesignationId("RM"), true);

			List<User> gmUsers = userRepository.findByBrandidAndDesignationidAndStatus(brandId,
					getDesignationId("GM"), true);

		
			for (User rmUser : rmUsers) {
				DesignationModel desgn = getDesignationById(rmUser.getDesignationid());
				String work = desgn.getDesignation();
				results.add(new RMWithGM(rmUser, null, brandname,work));
			}

			
			for (User gmUser : gmUsers) {
				// Entries from the RM loop hold null in the GM slot, so this only skips a GM
				// already added earlier in this same loop, as judged by User.equals.
				boolean alreadyAdded = results.stream()
						.anyMatch(result -> result.getGmUser() != null && result.getGmUser().equals(gmUser));
				if (!alreadyAdded) {
					DesignationModel desgn = getDesignationById(gmUser.getDesignationid());
					String work = desgn.getDesignation();
					results.add(new RMWithGM(null, gmUser, brandname,work));
				}
			}

		} else if (des.equals("MKTG COORDINATOR")) {
			List<User> gmUsers = userRepository.findByBrandidAndDesignationidAndStatus(brandId,
					getDesignationId("GM"), true);

			for (User gmUser : gmUsers) {
				DesignationModel desgn = getDesignationById(gmUser.getDesignationid());
				String work = desgn.getDesignation();
				results.add(new RMWithGM(null, gmUser, brandname,work));
			}
		}

		// Any other designation, or a case that found nobody, falls back to the brand's active
		// GMs.
		if (results.isEmpty()) {
			List<User> gmUsers = userRepository.findByBrandidAndDesignationidAndStatus(brandId,
					getDesignationId("GM"), true);

			for (User gmUser : gmUsers) {
				DesignationModel desgn = getDesignationById(gmUser.getDesignationid());
				String work = desgn.getDesignation();
				results.add(new RMWithGM(null, gmUser, brandname,work));
			}
		}

		return results;
	}

	/**
	 * Throws when the id is unknown; addUser and updateUser rely on this to reject a bad
	 * designation id.
	 */
	private DesignationModel getDesignationById(Long designationId) {
		return designationRepository.findById(designationId)
				.orElseThrow(() -> new RuntimeException("Designation not found"));
	}

	/**
	 * Maps an exact designation name to its id and throws when no row has that name, so
	 * getUsersByBrandAndDesignation needs rows named "GM" and "RM".
	 */
	private Long getDesignationId(String designationName) {
		Optional<DesignationModel> designation = designationRepository.findByDesignation(designationName);
		return designation.orElseThrow(() -> new RuntimeException("Designation not found")).getDesignationid();
	}

	/**
	 * Builds a new entity from the request rather than patching the stored one. Fields copied by
	 * mapToEntity, including usercode, take the request's values even when those are null.
	 * Profile, reason, period and access fall back to the stored values, and the password and id
	 * always come from the stored record.
	 */
	@Override
	public User updateUser(Long id, UserRequest userRequest) {
		try {
			Optional<User> userOptional = userRepository.findById(id);

			if (!userOptional.isPresent()) {
				throw new RuntimeException("User not found with id: " + id);
			}

			User user = mapToEntity(userRequest);
			// Keep what the request leaves out: the picture, the reason and period of a status change, the access
			User stored = userOptional.get();
			user.setProfile(userRequest.getProfile() != null ? userRequest.getProfile() : stored.getProfile());
			user.setReason(userRequest.getReason() != null ? userRequest.getReason() : stored.getReason());
			user.setPeriod(userRequest.getPeriod() != null ? userRequest.getPeriod() : stored.getPeriod());
			user.setAccess(userRequest.getAccess() != null ? userRequest.getAccess() : stored.getAccess());
			DesignationModel designation = getDesignationById(userRequest.getDesignationid());

			// Role rules: active plus GM gives GM with access forced on; active plus access plus
			// RM gives RM; active plus access with any other designation gives ADMIN; everything
			// else gives USER. The checks read the request's access, not the merged value: with
			// request access null and stored access true, an active RM becomes USER while access
			// stays true.
			if ((Boolean.TRUE.equals(userRequest.getStatus())) && designation.getDesignation().equalsIgnoreCase("GM")) {

				user.setAccess(true);
				user.setRole(Role.GM);
			} else if (Boolean.TRUE.equals(userRequest.getStatus()) && Boolean.TRUE.equals(userRequest.getAccess())
					&& designation.getDesignation().equalsIgnoreCase("RM")) {

				user.setAccess(true);
				user.setRole(Role.RM);
			} else if (Boolean.TRUE.equals(userRequest.getStatus()) && Boolean.TRUE.equals(userRequest.getAccess())) {
				user.setRole(Role.ADMIN);
			} else {
				user.setRole(Role.USER);
			}

			// Keeping the stored hash means this path never changes the password.
			user.setPassword(userOptional.get().getPassword());
			// Setting the stored id makes save update the existing row instead of inserting a new
			// one.
			user.setId(id);

			return userRepository.save(user);

		} catch (Exception e) {
			throw new RuntimeException("Failed to update User: " + e.getMessage());
		}
	}

	@Override
	public User updateByUserProfile(Long id, UserProfileRequest userRequest, String token) {
		try {
			Optional<User> userOptional = userRepository.findById(id);

			if (!userOptional.isPresent()) {
				throw new RuntimeException("User not found with id: " + id);
			}

			User user = userOptional.get();
			// The stored user is changed in place, so fields outside the profile keep their
			// values.
			updateUserProfile(user, userRequest);

			return userRepository.save(user);

		} catch (Exception e) {
			throw new RuntimeException("Failed to update User: " + e.getMessage());
		}
	}

	/**
	 * Every listed field is copied even when null, so a field left out of the request is cleared;
	 * email, role, status and password are not touched.
	 */
	private void updateUserProfile(User user, UserProfileRequest userRequest) {
		user.setName(userRequest.getName());
		user.setMobile(userRequest.getMobile());
		user.setCountry(userRequest.getCountry());
		user.setState(userRequest.getState());
		user.setCity(userRequest.getCity());
		user.setArea(userRequest.getArea());
		user.setAddress(userRequest.getAddress());
		user.setProfile(userRequest.getProfile());
	}

	/**
	 * Partial update: a null access or status in the request leaves that field as stored.
	 */
	@Override
    public User updateUserStatus(Long id, UserRequest userRequest) {
        try {
            User user = userRepository.findById(id)
                    .orElseThrow(() -> new RuntimeException("User not found with id: " + id));

            if (userRequest.getAccess() != null) {
                user.setAccess(userRequest.getAccess());
            }

            if (userRequest.getStatus() != null) {
                user.setStatus(userRequest.getStatus());

                // Reason and period are recorded only when deactivating; reactivating keeps the
                // old values.
                if (Boolean.FALSE.equals(userRequest.getStatus())) {
                    user.setReason(userRequest.getReason());
                    user.setPeriod(userRequest.getPeriod());
                }
            }

            return userRepository.save(user);

        } catch (Exception e) {
            // Unlike most methods here, the original exception is kept as the cause.
            throw new RuntimeException("Failed to update User: " + e.getMessage(), e);
        }
    }


	@Override
	public List<String> getAllRegions() {
		// Distinct region values held on user records, as opposed to the region table served by
		// getAllRegion.
		return userRepository.findAllDistinctRegions();
	}

	@Override
	public User findUserById(Long id) {
		try {
			// The not-found message ends up nested, e.g. "Failed to find User: User not found with
			// id: 5".
			return userRepository.findById(id).orElseThrow(() -> new RuntimeException("User not found with id: " + id));
		} catch (Exception e) {
			throw new RuntimeException("Failed to find User: " + e.getMessage());
		}
	}

	/**
	 * Resets the password to a fresh OTP and emails it. The hash is saved before the email is
	 * queued, so the emailed value matches what is stored.
	 */
	@Override
	public String mailsend(Long id) {
		try {
			User user = userRepository.findById(id).orElseThrow(() -> new RuntimeException("User not found with id: " + id));
			String otp = OTPService.generateOTP();
			user.setPassword(passwordEncoder.encode(otp));
			userRepository.save(user);

			// Send welcome email asynchronously if email is provided
			if (user.getEmail() != null) {
			    sendWelcomeEmailAsync(user.getEmail(), user.getUsercode(), otp);
			}

			return "CREDENTIAL SENDED SUCESSFULLY";
		} catch (Exception e) {
			throw new RuntimeException("Failed to find User: " + e.getMessage());
		}
	}


	@Override
	public UserProfileRequest getProfileByuser(String token) {
		try {
			// The caller's id comes from the token, so a user can only read their own profile
			// here.
			UserResponse response = authenticationService.getDetails(token);

			Optional<User> userProfileOpt = userRepository.findById(response.getId());
			if (!userProfileOpt.isPresent()) {
				throw new RuntimeException("User not found with ID: " + response.getId());
			}

			User user = userProfileOpt.get();

			UserProfileRequest userProfileRequest = new UserProfileRequest();
			userProfileRequest.setId(user.getId());
			userProfileRequest.setName(user.getName());
			// Ids are replaced by display names; a missing brand, designation or guide shows as
			// "N/A".
			userProfileRequest.setDesignation(designationname(user.getDesignationid()));
			userProfileRequest.setBrandname(brandname(user.getBrandid()));
			userProfileRequest.setGuidename(guidename(user.getGuideid()));
			userProfileRequest.setMobile(user.getMobile());
			userProfileRequest.setCountry(user.getCountry());
			userProfileRequest.setState(user.getState());
			userProfileRequest.setCity(user.getCity());
			userProfileRequest.setArea(user.getArea());
			userProfileRequest.setAddress(user.getAddress());
			userProfileRequest.setProfile(user.getProfile());
			return userProfileRequest;
		} catch (Exception e) {
			throw new RuntimeException("Failed to find User: " + e.getMessage());
		}
	}

		/**
		 * Scopes the list by the caller's role. SUPERADMIN sees every user except SUPERADMIN and
		 * ADMIN. GM and RM see USER-role users below them within their own brand. Any other role
		 * sees the caller's whole brand except SUPERADMIN and ADMIN.
		 */
		@Override
		public List<UserFieldResponse> findAllUsers(String token) {
		    try {
		        UserResponse response = authenticationService.getDetails(token);
		        User userdetail = findUserById(response.getId());
		        
		        List<User> filteredUsers = new ArrayList<>();
		        
		        if (response.getRole().equals(Role.SUPERADMIN)) {
		            // 1. SUPERADMIN CASE - Show all users except SUPERADMIN and ADMIN roles
		            List<User> allUsers = userRepository.findAll();
		            // findAll loads every user and the role filter then runs in memory.
		            filteredUsers = allUsers.stream()
		                    .filter(user -> !Role.SUPERADMIN.equals(user.getRole()) && !Role.ADMIN.equals(user.getRole()))
		                    .collect(Collectors.toList());
		            
		            System.out.println("SUPERADMIN View - Filtered Users Count: " + filteredUsers.size());
		            
		        } else if (response.getRole().equals(Role.GM) || response.getRole().equals(Role.RM)) {
		            // 2. GM/RM CASE - Show users based on hierarchy and brand
		            
		            // First get RM users under the logged-in user
		            List<User> rmUsers = userRepository.findByGuideidAndRoleAndStatus(response.getId(), Role.RM, true);
		            
		            // Get marketing users under RMs
		            List<User> marketingUsersFromRMs = new ArrayList<>();
		            // Two levels: active RMs guided by the caller, then active USER-role users
		            // under each of them. The RMs themselves are not in the result.
		            for (User rmUser : rmUsers) {
		                List<User> mktgUsers = userRepository.findByGuideidAndRoleAndStatus(rmUser.getId(), Role.USER, true);
		                marketingUsersFromRMs.addAll(mktgUsers);
		            }
		            
		            // Get direct marketing users under the logged-in user
		            List<User> directMarketingUsers = userRepository.findByGuideidAndRoleAndStatus(response.getId(), Role.USER, true);
		            
		            // Combine both lists
		            List<User> allMarketingUsers = new ArrayList<>();
		            allMarketingUsers.addAll(marketingUsersFromRMs);
		            // Users under the caller's RMs come first in the list, followed by users
		            // guided directly by the caller.
		            allMarketingUsers.addAll(directMarketingUsers);
		            
		            // Filter by same brand as logged in GM/RM
		            Long loggedInUserBrandId = userdetail.getBrandid();
		            // Keeps only users whose brand equals the caller's stored brand.
		            filteredUsers = allMarketingUsers.stream()
		                    .filter(user -> loggedInUserBrandId.equals(user.getBrandid()))
		                    .collect(Collectors.toList());
		            
		            System.out.println("GM/RM View - Filtered Users Count: " + filteredUsers.size());
		            
		        } else {
		            // 3. OTHER CASES - Show all users with same brand except SUPERADMIN and ADMIN roles
		            List<User> usersWithSameBrand = userRepository.findByBrandid(userdetail.getBrandid());
		            // This branch applies no status filter, so inactive users of the brand are
		            // included.
		            filteredUsers = usersWithSameBrand.stream()
		                    .filter(user -> !Role.SUPERADMIN.equals(user.getRole()) && !Role.ADMIN.equals(user.getRole()))
		                    .collect(Collectors.toList());
		            
		            System.out.println("Standard User View - Filtered Users Count: " + filteredUsers.size());
		        }
		        
		        // Convert to DTO
		        return filteredUsers.stream()
		                .map(this::convertToDTO)
		                .collect(Collectors.toList());
		        
		    } catch (Exception e) {
		        System.err.println("Error fetching users: " + e.getMessage());
		        throw new RuntimeException("Failed to get all Users: " + e.getMessage());
		    }
		}

	@Override
	public List<UserFieldResponse> findAllAdmins(String token) {
		try {
			UserResponse response = authenticationService.getDetails(token);
			// The result is discarded, but the call still throws when the token's id has no stored
			// user.
			findUserById(response.getId());
			// The role check comes after the lookup; its message is wrapped as "Failed to get
			// Admin users: Only SUPERADMIN can fetch admin users".
			if (!response.getRole().equals(Role.SUPERADMIN)) {
				throw new RuntimeException("Only SUPERADMIN can fetch admin users");
			}
			List<User> userResponse = userRepository.findAll();
			List<User> filteredAdmins = userResponse.stream()
					.filter(user -> Role.ADMIN.equals(user.getRole()))
					.collect(Collectors.toList());

			return filteredAdmins.stream()
					.map(this::convertToDTO)
					.collect(Collectors.toList());
		} catch (Exception e) {
			throw new RuntimeException("Failed to get Admin users: " + e.getMessage());
		}
	}

	/**
	 * Each user costs up to three further lookups (brand, designation, guide), so a list of n
	 * users issues up to 3n queries.
	 */
	private UserFieldResponse convertToDTO(User user) {
		UserFieldResponse dto = new UserFieldResponse();
		dto.setId(user.getId());
		dto.setName(user.getName());
		dto.setBrandid(user.getBrandid());
		dto.setDesignationid(user.getDesignationid());
		dto.setGuideid(user.getGuideid());
		dto.setBrand(brandname(user.getBrandid()));
		dto.setDesignation(designationname(user.getDesignationid()));
		dto.setGuidename(guidename(user.getGuideid()));
		dto.setEmail(user.getEmail());
		dto.setJoiningdate(user.getJoiningdate());
		dto.setMobile(user.getMobile());
		dto.setCountry(user.getCountry());
		dto.setState(user.getState());
		dto.setCity(user.getCity());
		dto.setArea(user.getArea());
		dto.setAddress(user.getAddress());
		dto.setStatus(user.getStatus());
		dto.setAccess(user.getAccess());
		dto.setUsercode(user.getUsercode());
		dto.setReason(user.getReason());
		dto.setPeriod(user.getPeriod());
		dto.setRegion(user.getRegion());
		return dto;
	}

	/**
	 * Builds a new User holding only the id and the profile fields of the request; no other field
	 * is set.
	 */
	private User userProfile(UserProfileRequest userRequest) {
		User dto = new User();
		dto.setId(userRequest.getId());
		dto.setName(userRequest.getName());
		dto.setMobile(userRequest.getMobile());
		dto.setCountry(userRequest.getCountry());
		dto.setState(userRequest.getState());
		dto.setCity(userRequest.getCity());
		dto.setArea(userRequest.getArea());
		dto.setAddress(userRequest.getAddress());
		dto.setProfile(userRequest.getProfile());
		return dto;
	}

	@Override
	public List<User> getAllUsers() {
		try {
			// No filtering: every role and inactive users are included.
			return userRepository.findAll();
		} catch (Exception e) {
			throw new RuntimeException("Failed to get all Users: " + e.getMessage());
		}
	}

	@Override
	public void deleteUserById(Long id) {
		try {
			// Checking first makes a missing id fail with a message that names the id.
			if (!userRepository.existsById(id)) {
				throw new RuntimeException("User not found with id: " + id);
			}
			userRepository.deleteById(id);
		} catch (Exception e) {
			throw new RuntimeException("Failed to delete User: " + e.getMessage());
		}
	}

	/**
	 * The HTML body carries the login code and the plain password.
	 */
	private void sendWelcomeEmailAsync(String email, String userCode, String otp) {
	    String body = "<html>"
	            + "<p>Welcome to ORBITCO!</p>"
	            + "<p>Your account has been successfully created. Below are your login credentials:</p>"
	            + "<p><strong>Login ID:</strong> " + userCode + "</p>"
	            + "<p><strong>Password:</strong> " + otp + "</p>"
	            + "<p>Please keep this information secure and do not share it with anyone.</p>"
	            + "<p>If you have any questions or need assistance, feel free to contact our support team.</p>"
	            + "<br><p>Best regards,</p>"
	            + "<p>The ORBITCO Team</p>"
	            + "<p><a href='mailto:noreply@orbitco.example'>noreply@orbitco.example</a></p>"
	            + "<p><a href='https://app.orbitco.example'>orbitco.example</a></p>"
	            + "</html>";
	    String subject = "ORBITCO Login Credentials";

	    // runAsync with no executor uses the common ForkJoinPool; failures are printed and
	    // swallowed, so the caller never learns whether mail was sent.
	    CompletableFuture.runAsync(() -> {
	        try {
	            emailSendingUtil.sendMailBody(email, body, subject);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    });
	}

	/**
	 * Password, profile, role, access, reason and period are not copied; each caller sets those
	 * itself.
	 */
	private User mapToEntity(UserRequest userRequest) {
		User user = new User();
		user.setEmail(userRequest.getEmail());
		user.setMobile(userRequest.getMobile());
		user.setGuideid(userRequest.getGuideid());
		user.setName(userRequest.getName());
		user.setBrandid(userRequest.getBrandid());
		user.setDesignationid(userRequest.getDesignationid());
		user.setJoiningdate(userRequest.getJoiningdate());
		user.setCountry(userRequest.getCountry());
		user.setState(userRequest.getState());
		user.setCity(userRequest.getCity());
		user.setArea(userRequest.getArea());
		user.setAddress(userRequest.getAddress());
		user.setStatus(userRequest.getStatus());
		user.setUsercode(userRequest.getUsercode());
		user.setRegion(userRequest.getRegion());
		return user;
	}

	@Override
	public List<DesignationModel> addDesignation(DesignationModel designationModel) {
		try {
			// A null, empty or whitespace-only name is rejected before any lookup.
			if (designationModel.getDesignation() == null || designationModel.getDesignation().trim().isEmpty()) {
				throw new IllegalArgumentException("Designation is mandatory.");
			}
			Optional<DesignationModel> existingDesignation = designationRepository
					.findByDesignation(designationModel.getDesignation());
			// A name that already exists is skipped silently; the full list is returned either
			// way.
			if (existingDesignation.isEmpty()) {
				designationRepository.save(designationModel);
			}
			return designationRepository.findAll();
		} catch (IllegalArgumentException e) {
			// Validation failures get the "Validation error: " prefix; anything else becomes a
			// generic failure that keeps the cause.
			throw new RuntimeException("Validation error: " + e.getMessage(), e);
		} catch (Exception e) {
			throw new RuntimeException("Failed to add designation.", e);
		}
	}

	@Override
	public List<DesignationModel> getAllDesignation() {
		try {
			return designationRepository.findAll();
		} catch (Exception e) {
			throw new RuntimeException("Failed to retrieve all designations.", e);
		}
	}

	@Override
	public List<User> getUsersByBrandId(Long brandId, Long id) {
		try {
			// The second id names a user whose designation is used; the message says "Role" but
			// the lookup is of a user.
			User user = userRepository.findById(id)
					.orElseThrow(() -> new RuntimeException("Role not found with ID: " + id));

			Long designation = user.getDesignationid();

			// Returns users of the brand who share that designation, with no status filter.
			return userRepository.findByBrandidAndDesignationid(brandId, designation);
		} catch (Exception e) {
			throw new RuntimeException("Error retrieving users: " + e.getMessage());
		}
	}

	@Override
	public List<User> getAllByDesignation() {
		try {
			Long id = 3L;
			// Returns only active users whose designation id is 3.
			return userRepository.findByDesignationidAndStatus(id, true);
		} catch (Exception e) {
			throw new RuntimeException("Failed to retrieve all designations.", e);
		}

	}

	public String brandname(Long id) {
		// A null or unknown id gives "N/A" instead of throwing.
		if (id == null)
			return "N/A";
		Optional<BrandModel> brand = brandRepository.findById(id);
		return brand.map(BrandModel::getB_name).orElse("N/A");
	}

	public String designationname(Long id) {
		if (id == null)
			return "N/A";
		Optional<DesignationModel> designation = designationRepository.findById(id);
		return designation.map(DesignationModel::getDesignation).orElse("N/A");
	}

	public String guidename(Long id) {
		if (id == null)
			return "N/A";
		// The guide is itself a user, so its name comes from the user table.
		Optional<User> user = userRepository.findById(id);
		return user.map(User::getName).orElse("N/A");
	}

	@Override
	public List<User> findByIdAndRole(Long userId, Role role) {
		try {
			// The result holds at most one user; any error is logged and gives an empty list.
			Optional<User> user = userRepository.findByIdAndRole(userId, role);
			if (user.isPresent()) {
				return Collections.singletonList(user.get());
			} else {
				return Collections.emptyList();
			}
		} catch (Exception e) {
			System.err.println("An error occurred while fetching user by ID and role: " + e.getMessage());
			return Collections.emptyList();
		}
	}

	@Override
	public List<User> findByBrandIdAndRole(Long brandid) {
		try {
			// The role is fixed to GM and only active users are returned, whatever the caller
			// passes besides the brand.
			return userRepository.findByBrandidAndRoleAndStatus(brandid, Role.GM, true);
		} catch (Exception e) {
			System.err.println("An error occurred while fetching users by brand ID and role: " + e.getMessage());
			return Collections.emptyList();
		}
	}

	/**
	 * Collects users guided by the GM and users guided by each of those, then keeps only the GM's
	 * brand. An empty result counts as failure.
	 */
	@Override
	public List<User> getAllMktgUnderGm(Long gmid) {
		try {

			List<User> allMarketingUsers = new ArrayList<>();

			// This list drives the second level; the same query below seeds the result with the
			// first level.
			List<User> regionalManagers = userRepository.findByGuideid(gmid);

			List<User> usersUnderGm = userRepository.findByGuideid(gmid);

			if (!usersUnderGm.isEmpty()) {
				allMarketingUsers.addAll(usersUnderGm);
			}

			for (User rmUser : regionalManagers) {
				List<User> usersUnderRm = userRepository.findByGuideid(rmUser.getId());
				if (!usersUnderRm.isEmpty()) {
					allMarketingUsers.addAll(usersUnderRm);
				}
			}

			Optional<User> gm = userRepository.findById(gmid);
			if (!gm.isPresent()) {
				throw new RuntimeException("GM not found for ID: " + gmid);
			}
			Long gmBrandId = gm.get().getBrandid();

			// Only users sharing the GM's brand are kept.
			allMarketingUsers = allMarketingUsers.stream().filter(user -> user.getBrandid().equals(gmBrandId))
					.collect(Collectors.toList());

			if (allMarketingUsers.isEmpty()) {
				throw new RuntimeException("No Marketing users found under GM ID: " + gmid);
			}

			return allMarketingUsers;
		} catch (RuntimeException e) {
			throw new RuntimeException("Failed to retrieve Marketing users under GM ID: " + gmid, e);
		} catch (Exception e) {
			throw new RuntimeException("An unexpected error occurred while retrieving Marketing users.", e);
		}
	}

	@Override
	public List<UserRegionModel> getAllRegion() {
		try {
			return userRegionRepository.findAll();
		} catch (Exception e) {
			throw new RuntimeException("Failed to retrieve all designations.", e);
		}
	}

	/**
	 * Same flow as addDesignation, applied to the region table: blank names are rejected, existing
	 * names are skipped, and the full list is returned.
	 */
	@Override
	public List<UserRegionModel> addRegions(UserRegionModel regionModel) {
		try {
			if (regionModel.getRegion() == null || regionModel.getRegion().trim().isEmpty()) {
				throw new IllegalArgumentException("DesigCustomerGroupnation is mandatory.");
			}
			Optional<UserRegionModel> existingRegion = userRegionRepository
					.findByRegion(regionModel.getRegion());
			if (existingRegion.isEmpty()) {
				userRegionRepository.save(regionModel);
			}
			return userRegionRepository.findAll();
		} catch (IllegalArgumentException e) {
			throw new RuntimeException("Validation error: " + e.getMessage(), e);
		} catch (Exception e) {
			throw new RuntimeException("Failed to add designation.", e);
		}
	}

	/**
	 * Patches only the non-null name, email, mobile and status, on the user found by the id inside
	 * the request.
	 */
	@Override
	public User updateUser(UserRequest updateRequest) {
		try {
			User user = findUserById(updateRequest.getId());

			if (updateRequest.getName() != null) {
				user.setName(updateRequest.getName());
			}
			if (updateRequest.getEmail() != null) {
				user.setEmail(updateRequest.getEmail());
			}
			if (updateRequest.getMobile() != null) {
				user.setMobile(updateRequest.getMobile());
			}
			if (updateRequest.getStatus() != null) {
				user.setStatus(updateRequest.getStatus());
			}
			userRepository.save(user);

			// Returns the entity that was passed to save, not the value save returns.
			return user;
		} catch (Exception e) {
			throw new RuntimeException("Failed to update user details", e);
		}

	}

}
