/*
 * Manages branding tickets from creation through role-driven status changes, as a Spring service.
 * A ticket is built from a request and the caller's token, then saved once to get an id. It is
 * then linked to its material rows and announced by a notification record; RETURN tickets also
 * draw down the marketing user's issued quantities. Reads turn entities into response objects with
 * user and customer names, and single-ticket reads add the status choices the caller's role may
 * pick next. Status updates branch on role inside one transaction, and stock helpers price
 * categories and lower stock while logging each change.
 */
package com.solnovex.Branding.service;

import com.solnovex.Branding.dao.FileDAO;
import com.solnovex.Branding.model.ApprovalStatus;
import com.solnovex.Branding.model.CustomerModel;
import com.solnovex.Branding.model.FileModel;
import com.solnovex.Branding.model.MktgIssuedProductModel;
import com.solnovex.Branding.model.Role;
import com.solnovex.Branding.model.StockModel;
import com.solnovex.Branding.model.StockUpdateModel;
import com.solnovex.Branding.model.TicketMaterialModel;
import com.solnovex.Branding.model.TicketModel;
import com.solnovex.Branding.model.TicketStatus;
import com.solnovex.Branding.model.TicketStatusTime;
import com.solnovex.Branding.model.TicketType;
import com.solnovex.Branding.model.User;
import com.solnovex.Branding.model.VendorModel;
import com.solnovex.Branding.notification.Notification;
import com.solnovex.Branding.repository.CustomerMartialRepository;
import com.solnovex.Branding.repository.CustomerRepository;
import com.solnovex.Branding.repository.MktgIssuedProductRepository;
import com.solnovex.Branding.repository.NotificationRepository;
import com.solnovex.Branding.repository.StockRepository;
import com.solnovex.Branding.repository.StockUpdateRepository;
import com.solnovex.Branding.repository.TicketMaterialRepository;
import com.solnovex.Branding.repository.TicketRepository;
import com.solnovex.Branding.repository.UserRepository;
import com.solnovex.Branding.repository.VendorRepository;
import com.solnovex.Branding.request.TicketMaterialRequest;
import com.solnovex.Branding.request.TicketRequest;
import com.solnovex.Branding.request.TicketStatusUpdateRequest;
import com.solnovex.Branding.response.TicketResponse;
import com.solnovex.Branding.response.UserResponse;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.NoArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Dependencies arrive by field injection. An instance built with the no-argument constructor
 * outside Spring has every repository and service left null, and any method touching them fails.
 */
@Service
@NoArgsConstructor
public class TicketServiceImpl implements TicketService {

    @Autowired
    private TicketRepository ticketRepository;

    @Autowired
    private UserRepository userRepository;

   @Autowired
    private CustomerRepository customerRepository;

   @Autowired
    private VendorRepository vendorRepository;
   
   /**
    * Package-private, unlike most fields here; it receives the notification records written when
    * tickets are created.
    */
   @Autowired
   NotificationRepository  notificationRepository;

   /**
    * Turns the request token into the caller's id and role, which every role-dependent method
    * relies on.
    */
   @Autowired
  private AuthenticationService authenticationService;

  @Autowired
  private StockRepository  stockRepository;


  @Autowired
    StockUpdateRepository stockUpdateRepository;

   @Autowired
   private CustomerMartialRepository customerMartialRepository;

    @Autowired
    private TicketMaterialRepository materialRepository;

    @Autowired
    private FileDAO fileDAO;

    @Autowired
    private StockService stockService;

    /**
     * Holds issued quantities per marketing user and category; RETURN tickets subtract from these
     * rows.
     */
    @Autowired
    private MktgIssuedProductRepository issuedProductRepository;

    @Autowired
    private UserService userService;

    private static final Logger logger = LoggerFactory.getLogger(TicketServiceImpl.class);  


    
    /**
     * Derives the next ticket code from the code of the highest-id ticket: TK0042 becomes TK0043.
     * With no tickets, or a last code not starting with TK, numbering restarts at TK0001. A code
     * with non-digits after TK fails with a RuntimeException that names it.
     */
    public String generateTicketCode() {
        String prefix = "TK";
        // The newest ticket holds the last code; codes past TK9999 do not sort as text
        String lastCode = ticketRepository.findTopByOrderByIdDesc()
                .map(TicketModel::getTicketcode)
                .orElse(null);

        long nextNumber = 1;
        if (lastCode != null && lastCode.startsWith(prefix)) {
            try {
                String numericPart = lastCode.substring(prefix.length());
                // Long.parseLong accepts the padded digits, so 0042 parses as 42; past 9999 the
                // format simply widens, e.g. TK10000.
                nextNumber = Long.parseLong(numericPart) + 1;
            } catch (NumberFormatException e) {
                throw new RuntimeException("Failed to parse the last bill number: " + lastCode, e);
            }
        }

        // Pad the next number with leading zeroes to maintain a 4-digit format
        return prefix + String.format("%04d", nextNumber);
    }
  

    /**
     * Builds and stores a ticket, its material rows and a notification in one transaction, for the
     * user resolved from the token. RETURN tickets take their own path, which starts in DISPATCH
     * and lowers issued quantities; all other types start in PENDING via initializeTicketModel.
     * Any failure is rethrown unchecked with the prefix 'Error creating ticket: ', so the
     * transaction rolls back the ticket, the materials and the quantity changes together.
     */
    @Override
@Transactional
public TicketModel createTicket(TicketRequest ticketRequest, String token) {
    logger.debug("Entering createTicket method.");
    
   
    try {
        
        UserResponse user = authenticationService.getDetails(token);

        
        // The code is taken before the type check so both branches share it.
        String ticketId = generateTicketCode();

        
        // TicketType.RETURN.equals tolerates a null type in the request, which then takes the
        // general path.
        if (TicketType.RETURN.equals(ticketRequest.getType())) {
            
            TicketModel ticketModel = new TicketModel();
            ticketModel.setType(ticketRequest.getType());
                        ticketModel.setDescription(ticketRequest.getDescription());
                        // createdBy records the token's user even when an admin files on behalf of
                        // a marketing user.
                        ticketModel.setCreatedBy(user.getId());
                        ticketModel.setTicketcode(ticketId);

                        // Same mktgid rule as initializeTicketModel, except every role other than
                        // ADMIN and SUPERADMIN gets its own id here.
                        if (user.getRole() == Role.ADMIN || user.getRole() == Role.SUPERADMIN) {
                            logger.debug("User role is ADMIN or SUPERADMIN. Validating MKTG ID.");
                            if (ticketRequest.getMktgid() == null) {
                                throw new RuntimeException("MKTG ID must be provided by Admin.");
                            }
                            ticketModel.setMktgid(ticketRequest.getMktgid());
                        }
                        else{
                            ticketModel.setMktgid(user.getId());
                        }
                       
                        // A return ticket starts directly in DISPATCH, while its approval status
                        // still reads PENDING.
                        ticketModel.setStatus(TicketStatus.DISPATCH);
                        ticketModel.setApprovalStatus(ApprovalStatus.PENDING);
        
        // Saved first so the ticket has an id the material rows can point to.
        TicketModel savedTicketModel = ticketRepository.save(ticketModel);

         List<TicketMaterialModel> materialModels = new ArrayList<>();
         // Each material row is built, collected and debited in one pass. A missing issued row
         // stops the loop, and the rollback then undoes the debits already saved.
         for (TicketMaterialRequest model : ticketRequest.getMaterialModels()) {
             TicketMaterialModel materialModel = new TicketMaterialModel();
             materialModel.setCategoryid(model.getCategoryid());
             // For returns the material quantity comes from the request's issuedqnty, not from
             // qnty as in the general path.
             materialModel.setQnty(model.getIssuedqnty());
             materialModel.setCategory(model.getCategory());
             materialModel.setTicket(savedTicketModel);
             materialModel.setQntydescription(model.getQntydescription());
             materialModels.add(materialModel);

             // Looks up the issued row by the saved ticket's mktgid, so the marketing user an
             // admin names is the one debited.
             Optional<MktgIssuedProductModel> pdtopt =issuedProductRepository.findByCategoryidAndMktgid(materialModel.getCategoryid(), savedTicketModel.getMktgid());

             if(pdtopt.isEmpty()){
                throw new RuntimeException("Category  with ID " + materialModel.getCategoryid() + " is not present.");
             }
             
             // Returned items are taken back from the marketing user's issued quantity
             MktgIssuedProductModel issuedProductModel = pdtopt.get();
            // Example: 10 issued and 3 returned stores 7.
            Integer qnty = issuedProductModel.getIssuedqnty() -model.getIssuedqnty();
            issuedProductModel.setIssuedqnty(qnty);
            issuedProductRepository.save(issuedProductModel);
         }
        logger.debug("Saving TicketMaterialModels: {}", materialModels);
         // Materials are stored in one batch after the loop, then attached to the ticket, and the
         // ticket is saved again.
         materialRepository.saveAll(materialModels);
         savedTicketModel.setMaterialModels(materialModels);
            logger.debug("Updating saved TicketModel with materials.");
         ticketRepository.save(savedTicketModel);

         // Written after the ticket and materials; a failure here rolls those back too.
         createAndSaveNotification(ticketRequest, savedTicketModel);

         return savedTicketModel;

        }


        TicketModel ticketModel = initializeTicketModel(ticketRequest, user, ticketId);
        logger.debug("Saving initial TicketModel.");
        TicketModel savedTicketModel = ticketRepository.save(ticketModel);

        // Material rows need this id, so a save that returns none stops creation.
        if (savedTicketModel.getId() == null) {
            throw new RuntimeException("Ticket could not be saved. No ID generated.");
        }

        List<TicketMaterialModel> materialModels = new ArrayList<>();
        for (TicketMaterialRequest model : ticketRequest.getMaterialModels()) {
            TicketMaterialModel materialModel = new TicketMaterialModel();
            materialModel.setCategoryid(model.getCategoryid());
            // General tickets record the requested qnty; issuedqnty stays unset on these rows.
            materialModel.setQnty(model.getQnty());
            materialModel.setCategory(model.getCategory());
            materialModel.setTicket(savedTicketModel);
            materialModel.setQntydescription(model.getQntydescription());
            materialModels.add(materialModel);
        }

        logger.debug("Saving TicketMaterialModels: {}", materialModels);
        materialRepository.saveAll(materialModels);
        savedTicketModel.setMaterialModels(materialModels);
        logger.debug("Updating saved TicketModel with materials.");
        ticketRepository.save(savedTicketModel);

        createAndSaveNotification(ticketRequest, savedTicketModel);
        return savedTicketModel;

    } catch (RuntimeException e) {
        logger.error("Runtime exception occurred: {}", e.getMessage(), e);
        throw new RuntimeException("Error creating ticket: " + e.getMessage(), e);
    } catch (Exception e) {
        logger.error("Unexpected exception occurred: {}", e.getMessage(), e);
        throw new RuntimeException("An unexpected error occurred while creating the ticket: " + e.getMessage(), e);
    }
}

/**
 * Initializes a new TicketModel with the provided ticket request and user details.
 *
 * @param ticketRequest The request object containing ticket details.
 * @param user The user creating the ticket.
 * @param ticketId The ID for the new ticket.
 * @return A new instance of TicketModel.
 */
private TicketModel initializeTicketModel(TicketRequest ticketRequest, UserResponse user, String ticketId) {
    logger.debug("Initializing TicketModel with ticketRequest: {}, user: {}, ticketId: {}", ticketRequest, user, ticketId);

    TicketModel ticketModel = new TicketModel();

    try {
        
        ticketModel.setType(ticketRequest.getType());
        logger.debug("Set ticket type: {}", ticketRequest.getType());

        ticketModel.setDescription(ticketRequest.getDescription());
        logger.debug("Set ticket description: {}", ticketRequest.getDescription());

        ticketModel.setCreatedBy(user.getId());
        logger.debug("Set created by: {}", user.getId());

        ticketModel.setTicketcode(ticketId);
        logger.debug("Set ticket code: {}", ticketId);

        // The comparison is case-sensitive, so only exactly 'self' clears customer and region. A
        // request with no ticket value throws a NullPointerException here, which is wrapped below.
        if(ticketRequest.getTicket().equals("self")){

            ticketModel.setCustomerid(null);
        logger.debug("Set customer ID: {}", ticketRequest.getCustomerid());

        ticketModel.setRegion(null);
        logger.debug("Set region: {}", ticketRequest.getRegion());

        ticketModel.setTicket(ticketRequest.getTicket());

        }
            
        
        else{

            ticketModel.setCustomerid(ticketRequest.getCustomerid());
            logger.debug("Set customer ID: {}", ticketRequest.getCustomerid());

            ticketModel.setTicket(ticketRequest.getTicket());
            ticketModel.setRegion(ticketRequest.getRegion());

        }

        // Admins must name the marketing user, and USER callers are their own marketing user. Any
        // other role, such as GM or RM, passes the request value through, and it may be null.
        if (user.getRole() == Role.ADMIN || user.getRole() == Role.SUPERADMIN) {
            logger.debug("User role is ADMIN or SUPERADMIN. Validating MKTG ID.");
            if (ticketRequest.getMktgid() == null) {
                logger.error("MKTG ID must be provided by Admin.");
                throw new RuntimeException("MKTG ID must be provided by Admin.");
            }
            ticketModel.setMktgid(ticketRequest.getMktgid());
            logger.debug("Set MKTG ID: {}", ticketRequest.getMktgid());
        } else if(user.getRole()==Role.USER) {
        	ticketModel.setMktgid(user.getId());
        	logger.debug("Set MKTG ID to user's ID: {}", user.getId());
        }
        else{
            ticketModel.setMktgid(ticketRequest.getMktgid());
        }

        // General tickets start PENDING on both status and approval; updateTicketStatus and
        // handleGM move them on.
        ticketModel.setStatus(TicketStatus.PENDING);
        logger.debug("Set ticket status: PENDING");

        ticketModel.setApprovalStatus(ApprovalStatus.PENDING);
        logger.debug("Set approval status: PENDING");

    } catch (RuntimeException e) {
        logger.error("Error initializing TicketModel: {}", e.getMessage(), e);
        throw new RuntimeException("Error initializing ticket model: " + e.getMessage(), e);
    }

    logger.debug("Initialized TicketModel: {}", ticketModel);
    return ticketModel;
}



    /**
 * Creates a Notification and saves it for the given ticket.
 * 
 * @param ticketRequest The ticket request data.
 * @param savedTicket The saved ticket.
 */
private void createAndSaveNotification(TicketRequest ticketRequest, TicketModel savedTicket) {
    // The marketing name resolves through username, so a missing or unknown mktgid shows as N/A.
    Notification notification = new Notification();
    notification.setMktgname(username(savedTicket.getMktgid()));
    notification.setTicketcode(savedTicket.getTicketcode());
    notification.setTickettype(savedTicket.getType().toString());

    // Return tickets always name the marketing user as the person; other types ask getPersonName.
    if(savedTicket.getType().equals(TicketType.RETURN)){

        notification.setPerson("Self Ticket "+username(savedTicket.getMktgid())+".");
    }
    else{
        notification.setPerson(getPersonName(ticketRequest, savedTicket));
    }
    notification.setCreatedAt(LocalDateTime.now());
    // Stored as not yet sent; this method only records the notification and never sends it.
    notification.setSended(false);
    notificationRepository.save(notification);
}

/**
 * Chooses the notification's person text in order. A title of 'Public', in any case, wins first. A
 * ticket value of 'self', in any case, gives 'Self Ticket <name>.'. Otherwise the customer's name
 * is used, or 'Not Mentioned' when no customer row matches the ticket's customer id.
 */
private String getPersonName(TicketRequest ticketRequest, TicketModel savedTicket) {
    if ("Public".equalsIgnoreCase(ticketRequest.getTitle())) {
        return "Public";
    }
    if("self".equalsIgnoreCase(ticketRequest.getTicket())){
        return "Self Ticket "+username(savedTicket.getMktgid())+".";
    }
    return customerRepository.findById(savedTicket.getCustomerid())
                             .map(CustomerModel::getC_name)
                             .orElse("Not Mentioned");
}



    /**
     * Returns the raw entity without name resolution; an unknown id throws a RuntimeException
     * naming it.
     */
    @Override
    public TicketModel getTicketsByIdWithoutvalue(Long id) {
        return ticketRepository.findById(id)
                .orElseThrow(() -> new RuntimeException("Ticket not found with id " + id));
    }

    /**
     * Uses the role-aware conversion, so the response also carries the statuses the caller may
     * choose next, attached files and status history.
     */
    @Override
    public TicketResponse getTicketById(Long id,String token) {
        UserResponse user = authenticationService.getDetails(token);
        Optional<TicketModel> ticket = ticketRepository.findById(id);
        return ticket.map(t-> convertToDTO(t,user))
                .orElseThrow(() -> new RuntimeException("Ticket not found with id " + id));
    }
   




    /**
     * Chooses the visible tickets by the caller's role. USER sees tickets whose mktgid is its own
     * id, and GM and RM see tickets of their active marketing users. ADMIN sees those of marketing
     * users assigned directly to it, SUPERADMIN sees all, and any other role gets an empty list.
     * The GM, RM and ADMIN paths load every ticket and filter in memory.
     */
    @Override
public List<TicketResponse> getAllTicketsRoleBased(String token) {
    UserResponse user = authenticationService.getDetails(token);
    // Loaded for its brandid, which the GM, RM and ADMIN filters compare against.
    User userdetail = userService.findUserById(user.getId());
    List<TicketModel> tickets = new ArrayList<>();

   
    if (user.getRole().equals(Role.USER)) {
        
        tickets = ticketRepository.findByMktgid(user.getId());
        System.out.println("Fetched USER Tickets: " + tickets.size());
    }
    else if (user.getRole().equals(Role.GM) || user.getRole().equals(Role.RM)) {
        
        List<TicketModel> allTickets = ticketRepository.findAll();
        System.out.println("Fetched All Tickets for GM/RM/ADMIN: " + allTickets.size());

        
        // Two levels: first the active RMs whose guideid is this user, then the active USERs under
        // each of those RMs.
        List<User> rmUsers = userRepository.findByGuideidAndRoleAndStatus(user.getId(), Role.RM, true);
        System.out.println("RM Users Found: " + rmUsers.size());

        List<User> allMarketingUsers = new ArrayList<>();

        
        for (User rmUser : rmUsers) {
            List<User> mktgUsers = userRepository.findByGuideidAndRoleAndStatus(rmUser.getId(), Role.USER, true);
            allMarketingUsers.addAll(mktgUsers);
        }
            // Marketing users reporting straight to the caller are added too, so a caller with no
            // RMs below still sees its direct team.
            List<User> directMarketingUsers = userRepository.findByGuideidAndRoleAndStatus(user.getId(), Role.USER, true);
            allMarketingUsers.addAll(directMarketingUsers);

        System.out.println("Total Marketing Users Found: " + allMarketingUsers.size());

        
        Long loggedInUserBrandId = userdetail.getBrandid();

        
        // A ticket passes when its mktgid matches a collected user whose brandid equals the
        // caller's; Objects.equals lets two null brand ids match. anyMatch is tested per ticket,
        // so a user listed twice does not duplicate tickets. Example: caller brand 3, user 17 of
        // brand 3 owns ticket A, user 18 of brand 5 owns ticket B; only A is kept.
        List<TicketModel> filteredTickets = allTickets.stream()
                .filter(ticket -> allMarketingUsers.stream()
                        .anyMatch(mktgUser -> Objects.equals(ticket.getMktgid(), mktgUser.getId()) &&
                                              Objects.equals(mktgUser.getBrandid(), loggedInUserBrandId)))
                .collect(Collectors.toList());

        System.out.println("Filtered Tickets After Brand ID Check: " + filteredTickets.size());

        // Returns here with the list conversion, which carries no status choices or files.
        return filteredTickets.stream().map(this::convertToDTO).collect(Collectors.toList());
    }

    else if (user.getRole().equals(Role.ADMIN)) {
        
        List<TicketModel> allTickets = ticketRepository.findAll();
        System.out.println("Fetched All Tickets for GM/RM/ADMIN: " + allTickets.size());

        
        List<User> allMarketingUsers = new ArrayList<>();

        // ADMIN collects only marketing users whose guideid is the admin itself; there is no RM
        // level.
        List<User> mktgUsers = userRepository.findByGuideidAndRoleAndStatus(user.getId(), Role.USER, true);
        allMarketingUsers.addAll(mktgUsers);

        List<User> directMarketingUsers = userRepository.findByGuideidAndRoleAndStatus(user.getId(), Role.USER, true);
        allMarketingUsers.addAll(directMarketingUsers);

        System.out.println("Total Marketing Users Found: " + allMarketingUsers.size());

        
        Long loggedInUserBrandId = userdetail.getBrandid();

        
        List<TicketModel> filteredTickets = allTickets.stream()
                .filter(ticket -> allMarketingUsers.stream()
                        .anyMatch(mktgUser -> Objects.equals(ticket.getMktgid(), mktgUser.getId()) &&
                                              Objects.equals(mktgUser.getBrandid(), loggedInUserBrandId)))
                                              
                .collect(Collectors.toList());

        System.out.println("Filtered Tickets After Brand ID Check: " + filteredTickets.size());

        return filteredTickets.stream().map(this::convertToDTO).collect(Collectors.toList());
        
    } 

    else if (user.getRole().equals(Role.SUPERADMIN)) {
        
        tickets = ticketRepository.findAll();
        System.out.println("Fetched SUPERADMIN Tickets: " + tickets.size());
    }

    
    // Reached by USER, SUPERADMIN and unmatched roles; for unmatched roles, tickets is still the
    // empty list.
    return tickets.stream().map(this::convertToDTO).collect(Collectors.toList());
}

    
    @Override
    public List<TicketResponse> getAllTickets() {
        List<TicketModel> ticket =  ticketRepository.findAll();
    
        return ticket.stream().map(this::convertToDTO).collect(Collectors.toList());
    }

  
    /**
     * List conversion: copies the core fields and materials and turns user ids into names. It sets
     * no status choices, files, approval status, tracking status or status history.
     */
    private TicketResponse convertToDTO(TicketModel ticketModel) {
        TicketResponse dto = new TicketResponse();
        dto.setId(ticketModel.getId());
        dto.setApprovalid(username(ticketModel.getApprovalid()));
        dto.setAlteredBy(username(ticketModel.getAlteredBy()));
        dto.setCreatedBy(username(ticketModel.getCreatedBy()));
        dto.setDescription(ticketModel.getDescription());
        dto.setCustomerid(ticketModel.getCustomerid());
        dto.setCustomername(customername(ticketModel.getCustomerid()));
        dto.setTicketcode(ticketModel.getTicketcode());
        dto.setMktgid(ticketModel.getMktgid());
        dto.setMktgname(username(ticketModel.getMktgid()));
        dto.setType(ticketModel.getType());
        dto.setStatus(ticketModel.getStatus());  
        dto.setDispatchedAt(ticketModel.getDispatchedAt());
        dto.setCompletedAt(ticketModel.getCompletedAt());
        dto.setCreatedAt(ticketModel.getCreatedAt());
        dto.setRemarks(ticketModel.getRemarks());
        dto.setTicket(ticketModel.getTicket());
        fileDAO.findByTicketid(ticketModel.getId());
        

        List<TicketMaterialRequest> materialRequests = ticketModel.getMaterialModels()
        .stream()
        .map(this::convertMaterialModelToDTO)
        .collect(Collectors.toList());
dto.setMaterialModels(materialRequests);
        return dto;
    }

    /**
     * Full conversion for single-ticket reads. It adds role-based status choices, approval status,
     * tracking status, linked files and the status history.
     */
    private TicketResponse convertToDTO(TicketModel ticketModel, UserResponse response) {
        TicketResponse dto = new TicketResponse();
        dto.setId(ticketModel.getId());
        dto.setApprovalid(username(ticketModel.getApprovalid()));
        dto.setAlteredBy(username(ticketModel.getAlteredBy()));
        dto.setCreatedBy(username(ticketModel.getCreatedBy()));
        dto.setDescription(ticketModel.getDescription());
        dto.setCustomerid(ticketModel.getCustomerid());
        dto.setCustomername(customername(ticketModel.getCustomerid()));
        dto.setTicketcode(ticketModel.getTicketcode());
        dto.setMktgid(ticketModel.getMktgid());
        dto.setMktgname(username(ticketModel.getMktgid()));
        dto.setType(ticketModel.getType());
        dto.setStatus(ticketModel.getStatus());  
        dto.setDispatchedAt(ticketModel.getDispatchedAt());
        dto.setCompletedAt(ticketModel.getCompletedAt());
        dto.setCreatedAt(ticketModel.getCreatedAt());
          dto.setTrackingstatus(ticketModel.getTrackingstatus());
          dto.setListstatus(getListOfTicketStatuses(ticketModel, response));
        
        dto.setRemarks(ticketModel.getRemarks());
        dto.setApprovalStatus(ticketModel.getApprovalStatus());

        // This replaces the name set above, so a present approver shows as its numeric id in text
        // form and a missing one stays 'N/A'.
        if(ticketModel.getApprovalid()!=null){

            dto.setApprovalid(ticketModel.getApprovalid().toString());
        }
        
        List<FileModel> files = fileDAO.findByTicketid(ticketModel.getId());
        dto.setFiles(files);
    
        List<TicketMaterialRequest> materialRequests = ticketModel.getMaterialModels()
        .stream()
        .map(this::convertMaterialModelToDTO)
        .collect(Collectors.toList());
        dto.setMaterialModels(materialRequests);

        // Each status-time entry is copied into a fresh object rather than returned as the entity.
        List<TicketStatusTime> statusTimes = ticketModel.getStatusTimes()
            .stream()
            .map(this::convertTicketStatusTimeToDTO)
            .collect(Collectors.toList());
        dto.setStatusTimes(statusTimes);
    
        return dto;
    }

    
    /**
     * Maps a stored material row back to the request shape. It carries both qnty and issuedqnty,
     * so return and general tickets each show the one that was set.
     */
    private TicketMaterialRequest convertMaterialModelToDTO(TicketMaterialModel materialRequest) {
        TicketMaterialRequest request = new TicketMaterialRequest();
        request.setMaterialid(materialRequest.getMaterialid());
        request.setCategoryid(materialRequest.getCategoryid());
        request.setCategory(materialRequest.getCategory());
        request.setQnty(materialRequest.getQnty());
        request.setIssuedqnty(materialRequest.getIssuedqnty());
        request.setQntydescription(materialRequest.getQntydescription());
        return request;
    }

    private TicketStatusTime convertTicketStatusTimeToDTO(TicketStatusTime statusTime) {
        TicketStatusTime request = new TicketStatusTime();
        request.setId(statusTime.getId());
        request.setStatus(statusTime.getStatus());
        request.setTicketid(statusTime.getTicketid());
        request.setUserid(statusTime.getUserid());
        request.setUpdatedat(statusTime.getUpdatedat());
        return request;
    }


    @Override
    public List<TicketModel> findAllTickets() {
        return ticketRepository.findAll();
    }

  /**
   * Edits a ticket only while its status is PENDING and records the caller as alteredBy.
   * Description, type, ticket value, customer id, mktgid and remarks are taken from the request as
   * given. Failures come back as RuntimeExceptions prefixed 'Error updating ticket: '.
   */
  @Override
public TicketModel updateTicket(Long ticketId, TicketRequest ticketRequest,String token) {

    UserResponse response = authenticationService.getDetails(token);
    logger.debug("Entering updateTicket method with ticketId: {}, ticketRequest: {}", ticketId, ticketRequest);
    
    try {
        Optional<TicketModel> optionalTicket = ticketRepository.findById(ticketId);
        if (optionalTicket.isEmpty()) {
            throw new RuntimeException("Ticket not found for ID: " + ticketId);
        }

        TicketModel ticket = optionalTicket.get();
        logger.debug("Retrieved ticket: {}", ticket);

        // Check if ticket status is editable
        if (!TicketStatus.PENDING.equals(ticket.getStatus())) {
            throw new RuntimeException("Only tickets with status 'Pending' can be updated.");
        }

       
        ticket.setDescription(ticketRequest.getDescription());
       
        ticket.setType(ticketRequest.getType());
        ticket.setTicket(ticketRequest.getTicket());
        
        ticket.setId(ticketId);
        
        ticket.setAlteredBy(response.getId());
        ticket.setDescription(ticketRequest.getDescription());
        ticket.setCustomerid(ticketRequest.getCustomerid());
        
        // The code, status and times stay as the workflow set them
        ticket.setMktgid(ticketRequest.getMktgid());
        ticket.setType(ticketRequest.getType());
        ticket.setRemarks(ticketRequest.getRemarks());
        ticket.setTicket(ticketRequest.getTicket());

        // Handle MKTG ID for RETURN tickets
        if (TicketType.RETURN.equals(ticketRequest.getType())) {
            // RETURN tickets must carry a mktgid; other types accept whatever the request sends.
            if (ticketRequest.getMktgid() == null) {
                throw new RuntimeException("MKTG ID is required for RETURN tickets.");
            }
            ticket.setMktgid(ticketRequest.getMktgid());
        }

        // Update material models
        List<TicketMaterialModel> existingMaterials = ticket.getMaterialModels();

    
    // Ids from the request decide which stored materials survive. Request entries without an id
    // add null to this list, so a stored material with no id is kept whenever any entry lacks one.
    List<Long> updatedMaterialIds = ticketRequest.getMaterialModels().stream()
            .map(TicketMaterialRequest::getMaterialid)
            .collect(Collectors.toList());

    // Remove materials that are not in the updated request
    existingMaterials.removeIf(existingMaterial -> 
        !updatedMaterialIds.contains(existingMaterial.getMaterialid())
    );

    
    // Example: stored ids 1 and 2, request ids 2 and none. Material 1 is removed and material 2
    // gets the new category id, qnty and description. A new row is appended for the entry with no
    // id.
    for (TicketMaterialRequest materialRequest : ticketRequest.getMaterialModels()) {
        Optional<TicketMaterialModel> existingMaterialOpt = existingMaterials.stream()
            .filter(existingMaterial -> materialRequest.getMaterialid() != null && materialRequest.getMaterialid().equals(existingMaterial.getMaterialid()))
            .findFirst();

        if (existingMaterialOpt.isPresent()) {
            // Update existing material
            TicketMaterialModel material = existingMaterialOpt.get();
            material.setCategoryid(materialRequest.getCategoryid());
            material.setQnty(materialRequest.getQnty());
            material.setQntydescription(materialRequest.getQntydescription());
        } else {
            // Add new material
            TicketMaterialModel newMaterial = new TicketMaterialModel();
            newMaterial.setCategoryid(materialRequest.getCategoryid());
            newMaterial.setQnty(materialRequest.getQnty());
            newMaterial.setQntydescription(materialRequest.getQntydescription());
            newMaterial.setTicket(ticket);  // Set the ticket reference
            existingMaterials.add(newMaterial);
        }
    }

    // Set the updated materials list back to the ticket
    ticket.setMaterialModels(existingMaterials);

        logger.debug("Saving updated ticket: {}", ticket);

        // Save the updated ticket
        TicketModel updatedTicket = ticketRepository.save(ticket);

        return updatedTicket;

    } catch (RuntimeException e) {
        logger.error("Runtime exception occurred: {}", e.getMessage(), e);
        throw new RuntimeException("Error updating ticket: " + e.getMessage(), e);
    } catch (Exception e) {
        logger.error("Unexpected exception occurred: {}", e.getMessage(), e);
        throw new RuntimeException("An unexpected error occurred while updating the ticket: " + e.getMessage(), e);
    }
}

    /**
     * Fails with 'Ticket not found with id …' before deleting anything when the id is unknown.
     */
    @Override
    public void deleteTicket(Long id) {
        TicketModel existingTicket = getTicketsByIdWithoutvalue(id);
        ticketRepository.delete(existingTicket);
    }

    /**
     * ADMIN gets tickets in PENDING and GM gets those in MOVE_TO_GM; every other role is refused.
     * The refusal is rewrapped by the RuntimeException catch, giving 'Failed to retrieve pending
     * tickets: User does not have …'.
     */
    @Override
    public List<TicketModel> getPendingTicketsForAdmin(String token) {
        try {
            
            UserResponse user = authenticationService.getDetails(token);
         if(user.getRole().equals(Role.ADMIN)) {
            return ticketRepository.findByStatus(TicketStatus.PENDING);
        }
        else if(user.getRole().equals(Role.GM)){
            return ticketRepository.findByStatus(TicketStatus.MOVE_TO_GM);
        }
        else {
            
            throw new RuntimeException("User does not have the necessary permissions to view tickets.");
        }
    } catch (NullPointerException e) {
        
        // The NullPointerException catch must come before the RuntimeException catch, because Java
        // rejects a subclass catch placed after its superclass. It covers absent user details or
        // role.
        throw new RuntimeException("Failed to retrieve user details. Ensure that the user is properly authenticated.");
    } catch (RuntimeException e) {
        
        throw new RuntimeException("Failed to retrieve pending tickets: " + e.getMessage());
    } catch (Exception e) {
        
        throw new RuntimeException("An unexpected error occurred while retrieving pending tickets: " + e.getMessage());
    }
    }

/**
 * Routes a status change by the caller's role, inside a transaction that rolls back on any
 * exception, including checked ones from handleGM. ADMIN and SUPERADMIN fall through past the
 * prints into the USER case. RM and GM go to handleGM, and other roles are refused.
 */
@Override
@Transactional(rollbackFor = Exception.class)
public String updateTicketStatus(Long ticketId, TicketStatusUpdateRequest request,String token) throws Exception {
    // The ticket is loaded before the token is read, so an unknown id fails first.
    TicketModel ticket = ticketRepository.findById(ticketId)
            .orElseThrow(() -> new RuntimeException("Ticket not found"));

            System.err.println("WELCOME");
            UserResponse user = authenticationService.getDetails(token);

    // A null role makes this switch throw a NullPointerException.
    switch (user.getRole()) {
        case ADMIN :
        case SUPERADMIN:
        System.err.println("SUPERADMIN");
        System.err.println("SUPERADMIN "+ticket.getStatus());
        // Admins follow the same transitions as users
        case USER:
            return handleUser(ticket, request);
        case RM :
        case GM:
            return handleGM(ticket, request, user);
        default:
            throw new RuntimeException("Unauthorized action for this role.");
    }

    
}
/**
 * Allows two steps: DISPATCH to RECEIVED, and RECEIVED to DELIVERED with files attached. Any other
 * current status, or a requested status that does not match the step, throws with the prefix
 * 'Error updating ticket status: '. Example: a DISPATCH ticket asked to go to DELIVERED fails with
 * '…Invalid status transition from DISPATCHED to DELIVERED'.
 */
private String handleUser(TicketModel ticket, TicketStatusUpdateRequest request) {
    try {
        
        switch (ticket.getStatus()) {
            case DISPATCH:
                if (request.getNewStatus() == TicketStatus.RECEIVED) {
                    ticket.setStatus(TicketStatus.RECEIVED);
                    ticketRepository.save(ticket);
                    return "Ticket status updated successfully to RECEIVED.";  
                } else {
                    throw new RuntimeException("Invalid status transition from DISPATCHED to " + request.getNewStatus());
                }
    
            case RECEIVED:
                // Status is set and saved before the request is checked. A mismatched request
                // throws below, and the caller's transaction undoes this save.
                ticket.setStatus(TicketStatus.DELIVERED);
                TicketModel savedTicket = ticketRepository.save(ticket);
    
                // Process files when the ticket is in DELIVERED state
                if (request.getNewStatus() == TicketStatus.DELIVERED) {
                    // The file id list must be present; iterating a null list throws and rolls the
                    // whole change back.
                    for (Long fileId : request.getFileIds()) {
                        FileModel fileModel = fileDAO.getByFileid(fileId);
                        fileModel.setTicketid(savedTicket.getId().toString());  // Link the file to the ticket
                        fileDAO.save(fileModel);
                    }
                } else {
                    throw new RuntimeException("Invalid status transition from RECEIVED to " + request.getNewStatus());
                }
            break;
    
            default:
                throw new RuntimeException("Unauthorized action for USER or invalid transition.");
        }
    
        // Only the RECEIVED path reaches here, via break; the DISPATCH path returns its own
        // message earlier.
        return "Ticket status updated successfully to DELIVERED.";
    } catch (RuntimeException e) {
        throw new RuntimeException("Error updating ticket status: " + e.getMessage(), e);  // Report the error; the update is rolled back
    } catch (Exception e) {
        throw new RuntimeException("An unexpected error occurred: " + e.getMessage(), e);  // Catch all other exceptions
    }
}



/**
 * Prices a category by area: totalsqft times the stock's finalprice, e.g. 2.5 × 40.0 = 100.0. An
 * unknown category throws.
 */
private Double checkTicketCost(Long categoryId, Double totalsqft){
    StockModel stock = stockRepository.findByCategoryid(categoryId).orElseThrow(() -> new RuntimeException("Stock not found for ID: " + categoryId));
        return totalsqft * stock.getFinalprice();
}
/**
 * Prices by unit count instead. The Integer is unboxed and widened, so 3 units at 12.5 give 37.5.
 */
private Double checkTicketCost(Long categoryId, Integer qnty){
    StockModel stock = stockRepository.findByCategoryid(categoryId).orElseThrow(() -> new RuntimeException("Stock not found for ID: " + categoryId));
        return qnty * stock.getFinalprice();
}
/**
 * Lowers a category's stock by quantity and writes an audit row of the change. Example: 10 units
 * minus 4 saves 6 and logs updated quantity '-4' with final units '6'. Taking 5 from 3 throws
 * before any save and reports -2 as the current quantity.
 */
private void reduceStockQuantity(Long categoryId, Integer quantity) {
    // Find stock by categoryid
    StockModel stock = stockRepository.findByCategoryid(categoryId)
            .orElseThrow(() -> new RuntimeException("Stock not found for ID: " + categoryId));

    // Calculate new stock quantity
    Integer newQuantity = stock.getTotalunits() - quantity;
    if (newQuantity < 0) {
        throw new RuntimeException("Insufficient stock quantity. Current quantity: " + newQuantity);
    }
    
    // Update stock quantity and save in stock repository
    stock.setTotalunits(newQuantity);
    stockRepository.save(stock);
    
//  Find stock by categoryid in stock repository
     Optional<StockModel> existingStockopt = stockRepository.findByCategoryid(categoryId);
    if (existingStockopt.isEmpty()) {
        throw new RuntimeException("Stock not found with category ID: " + categoryId);
    }
    StockModel existingStock = existingStockopt.get();
// Create and log stock update entry
    StockUpdateModel stockUpdateModel = new StockUpdateModel();
    stockUpdateModel.setStockid(existingStock.getStockid());
    stockUpdateModel.setV_name(existingStock.getV_name());
    stockUpdateModel.setCategoryid(categoryId);
    stockUpdateModel.setStocktype(existingStock.getStocktype());
    // The audit row carries zero prices; only units change here.
    stockUpdateModel.setPerunit_price(0.0);
    stockUpdateModel.setHandlingcharges(0.0);
    stockUpdateModel.setUpdatedQuantity("-" + quantity.toString());
    stockUpdateModel.setFinalprice(0.0);
    stockUpdateModel.setFinalunits(newQuantity.toString());
    stockUpdateModel.setCreatedTimestamp(LocalDateTime.now());
    stockUpdateModel.setCreatedTimestamp(LocalDateTime.now());
    stockUpdateRepository.save(stockUpdateModel);
}



/**
 * Applies GM and RM decisions. HOLD or REJECTED is accepted from any current status and stores the
 * request's remarks. PROMOTIONAL_MATERIAL at MOVE_TO_GM is approved as APPROVED_BY_GM, and
 * LIGHT_BOARD or WALL_PAINTING at MOVE_TO_RM as APPROVED_BY_RM, each setting approvalid. Another
 * ticket at MOVE_TO_GM becomes APPROVE only if the request asks for APPROVE, with approval fields
 * untouched; everything else throws.
 */
private String handleGM(
    TicketModel ticket, 
    TicketStatusUpdateRequest request, 
    UserResponse user) throws Exception {
    // Ensure user has the correct role
    if (!user.getRole().equals(Role.GM) && !user.getRole().equals(Role.RM)) {
        // A checked Exception; updateTicketStatus declares throws Exception and rolls back on it.
        throw new Exception("Unauthorized Login for " + user.getRole() + ".");
    }

    // Handle status updates based on request
    if (request.getNewStatus() == TicketStatus.HOLD || request.getNewStatus() == TicketStatus.REJECTED) {
        if (request.getNewStatus() == TicketStatus.HOLD) {
            ticket.setStatus(TicketStatus.HOLD);
        } else {
            ticket.setStatus(TicketStatus.REJECTED);
        }
        ticket.setRemarks(request.getRemarks());
        ticketRepository.save(ticket);
        return "Ticket status Currently " + request.getNewStatus() + ".";
    }

    // Handle specific ticket types and statuses
    if (ticket.getType().equals(TicketType.PROMOTIONAL_MATERIAL) && ticket.getStatus() == TicketStatus.MOVE_TO_GM) {
        ticket.setStatus(TicketStatus.APPROVE);
        ticket.setApprovalid(user.getId());
        ticket.setApprovalStatus(ApprovalStatus.APPROVED_BY_GM);
        ticketRepository.save(ticket);
    }
    else if ((ticket.getType().equals(TicketType.LIGHT_BOARD)||ticket.getType().equals(TicketType.WALL_PAINTING)) && ticket.getStatus() == TicketStatus.MOVE_TO_RM) {
        ticket.setStatus(TicketStatus.APPROVE);
        ticket.setApprovalid(user.getId());
        ticket.setApprovalStatus(ApprovalStatus.APPROVED_BY_RM);
        ticketRepository.save(ticket);
    }
    else if(ticket.getStatus() == TicketStatus.MOVE_TO_GM && request.getNewStatus() == TicketStatus.APPROVE){
        ticket.setStatus(TicketStatus.APPROVE);

       
        ticketRepository.save(ticket);
    }
    else {
        
        throw new RuntimeException("Unauthorized action for GM or invalid transition.");
    }

    return "Ticket status updated successfully to APPROVED.";
}

/**
 * Wraps any repository failure in a RuntimeException that keeps only its message.
 */
@Override
    public List<TicketModel> findByStatus(TicketStatus status) {
        try {
            
            return ticketRepository.findByStatus(status);
        } catch (Exception e) {
            throw new RuntimeException("Error while retrieving tickets: " + e.getMessage());
        }
    }

    /**
     * Returns a fixed list of statuses per role, independent of any ticket. Errors such as a
     * failed token lookup give an empty list instead of an exception. The lists come from
     * Arrays.asList, so callers cannot add or remove entries.
     */
    @Override
    public List<TicketStatus> getTicketStatusesByRole(String token) {
        try {
            
            UserResponse user = authenticationService.getDetails(token);
            Role role = user.getRole();
            List<TicketStatus> statuses;
    
            
            switch (role) {
                case ADMIN :
                case SUPERADMIN:
                    statuses = Arrays.asList(TicketStatus.MOVE_TO_GM,TicketStatus.APPROVE, TicketStatus.DISPATCH,TicketStatus.REJECTED,TicketStatus.VERIFY); 
                    break;
                case USER:
                    statuses = Arrays.asList(TicketStatus.RECEIVED,TicketStatus.DELIVERED); 
                    break;
                case GM:
                case RM:
                    statuses = Arrays.asList(TicketStatus.APPROVE,TicketStatus.REJECTED); 
                    break;
                default:
                    statuses = Arrays.asList(TicketStatus.UNKNOWN); 
                    break;
            }
    
            return statuses;
        } catch (Exception e) {
            
            System.err.println("Error retrieving ticket statuses: " + e.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * Name lookup used throughout the conversions; a null id and an id with no matching user both
     * give 'N/A'.
     */
    public String username(Long id) {
        if (id == null) {
            return "N/A";
        }
        Optional<User> user = userRepository.findById(id);
        return user.map(User::getName)
                .orElse("N/A");
    }



    /**
     * Same 'N/A' fallback as username, for customers.
     */
    public String customername(Long id) {
        if (id == null) {
            return "N/A";
        }
        Optional<CustomerModel> customer = customerRepository.findById(id);
        return customer.map(CustomerModel::getC_name)
                .orElse("N/A");
    }

    /**
     * Same 'N/A' fallback, for vendors.
     */
    public String vendorname(Long id) {
        if (id == null) {
            return "N/A"; 
        }
        Optional<VendorModel> vendor = vendorRepository.findById(id);
        return vendor.map(VendorModel::getV_name) 
                .orElse("N/A");  
    }


    /**
     * Returns the issued-product rows of one marketing user; no status filter is applied.
     */
    @Override
    public List<MktgIssuedProductModel> findTicketsByMktgAndStatus(Long mktgId) {
        return issuedProductRepository.findByMktgid(mktgId);
    }

    /**
     * Picks the next-status choices for the ticket by the viewer's role; roles outside the listed
     * ones get an empty list.
     */
    private List<TicketStatus> getListOfTicketStatuses(TicketModel ticketModel, UserResponse response) {
        
        List<TicketStatus> statuses = new ArrayList<>();
       switch (response.getRole()) {
            case ADMIN :
            case SUPERADMIN:
          
           statuses = getAdminTicketStatuses(ticketModel);
                 break;
            case USER:
          
           statuses = getUserTicketStatuses(ticketModel);
                 break;
            case GM:
            case RM:
           statuses = getGmTicketStatuses(ticketModel, response);
            break;
           
            default:
                break;
       }
       return statuses;
      
    }

    /**
     * Admin choices depend on type as well as status. A DISPATCH return offers RECEIVED or
     * RECEIVED$VERIFY, while other types offer HOLD. RECEIVED offers VERIFY only for returns. HOLD
     * and PENDING offer APPROVE or REJECTED for returns and HOLD otherwise. REJECTED, VERIFY and
     * unlisted statuses give an empty list.
     */
    private List<TicketStatus> getAdminTicketStatuses(TicketModel ticketModel) {
    switch (ticketModel.getStatus()) {
        case DISPATCH:
            if(ticketModel.getType().equals(TicketType.RETURN))
            {
                return Arrays.asList(TicketStatus.RECEIVED,TicketStatus.RECEIVED$VERIFY);
            }
        return Arrays.asList(TicketStatus.HOLD);
        case RECEIVED:

        if(ticketModel.getType().equals(TicketType.RETURN))
            {
                return Arrays.asList(TicketStatus.VERIFY);
            }
        else{
            return new ArrayList<>();
        }

    case HOLD:
    case PENDING:
        if(ticketModel.getType().equals(TicketType.RETURN))
            {
                return Arrays.asList(TicketStatus.APPROVE,TicketStatus.REJECTED);
            }
        return Arrays.asList(TicketStatus.HOLD);
    case  MOVE_TO_RM:
    case MOVE_TO_GM: return Arrays.asList(TicketStatus.HOLD);
    case APPROVE: return Arrays.asList(TicketStatus.DISPATCH);

    case REJECTED :
    case VERIFY :
    return new  ArrayList<>();

    case DELIVERED : 
    return Arrays.asList(TicketStatus.VERIFY);

    case VENDOR_ASSIGNED : 
    return Arrays.asList(TicketStatus.DISPATCH);

        default:
        return new ArrayList<>();
    }
}
/**
 * GM and RM get nothing once a ticket is dispatched, approved, rejected or finished. HOLD reopens
 * to APPROVE or REJECTED, and PENDING and APPROVE_BY_RM allow APPROVE, HOLD or REJECTED.
 */
private List<TicketStatus> getGmTicketStatuses(TicketModel ticketModel,UserResponse response) {
    switch (ticketModel.getStatus()) {
        case DISPATCH:
        case RECEIVED:
        case APPROVE:
        case REJECTED:     
        case VERIFY:
        case DELIVERED:
        case VENDOR_ASSIGNED:
        return new ArrayList<>();
    case HOLD: 
    return Arrays.asList(TicketStatus.APPROVE,TicketStatus.REJECTED);
    case PENDING: 
    case APPROVE_BY_RM:
     return Arrays.asList(TicketStatus.APPROVE,TicketStatus.HOLD,TicketStatus.REJECTED);
      case MOVE_TO_RM:
      case MOVE_TO_GM: 
      // A GM viewing a LIGHT_BOARD ticket that is awaiting approval may only hold it; other cases
      // may approve or hold.
      if(response.getRole().equals(Role.GM)&&ticketModel.getType().equals(TicketType.LIGHT_BOARD))
      {
        return Arrays.asList(TicketStatus.HOLD);
      }
      return Arrays.asList(TicketStatus.APPROVE,TicketStatus.HOLD);
        
        default:
        return new ArrayList<>();
    }
}
/**
 * Marketing users confirm receipt and then delivery of non-return tickets. A DISPATCH return
 * offers nothing, and an APPROVE return offers DISPATCH.
 */
private List<TicketStatus> getUserTicketStatuses(TicketModel ticketModel) {
    switch (ticketModel.getStatus()) {
        case DISPATCH:
        if(ticketModel.getType().equals(TicketType.RETURN))
            {
                return new ArrayList<>();
            }
        return Arrays.asList(TicketStatus.RECEIVED);
        case RECEIVED:
        return Arrays.asList(TicketStatus.DELIVERED);
        case PENDING:
        case MOVE_TO_GM:
    case REJECTED:     
    case VERIFY:
    case DELIVERED:
    case VENDOR_ASSIGNED:
         return new ArrayList<>();
        // An APPROVE ticket that is not a return falls through to default and gets an empty list.
        case APPROVE:
        if(ticketModel.getType().equals(TicketType.RETURN))
            {
                return Arrays.asList(TicketStatus.DISPATCH);
            }
        
        default:
        return new ArrayList<>();
    }
}



    /**
     * These exception types are inner and non-static, so creating one needs a service instance, as
     * in service.new DatabaseException(msg). Each one here only carries a message.
     */
    public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}

    public class InvalidRequestException extends RuntimeException {
        public InvalidRequestException(String message) {
            super(message);
        }
    }

    public class ResourceNotFoundException extends RuntimeException {
        public ResourceNotFoundException(String message) {
            super(message);
        }
    }

    public class InvalidStatusTransitionException extends RuntimeException {
        public InvalidStatusTransitionException(String message) {
            super(message);
        }
    }

    public class StockUpdateException extends RuntimeException {
        public StockUpdateException(String message) {
            super(message);
        }
    }

}
