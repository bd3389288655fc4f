/*
 * Moves a ticket between workflow statuses according to the caller's role, and applies the stock
 * and issued-quantity changes that some moves need. updateTicketStatus loads the ticket, resolves
 * the user from the token and hands off to one of three role handlers. Each handler switches on
 * the ticket's current status and the requested new status. Most transitions save the ticket and
 * then append a status-history row through updateStatus. The stock helpers adjust the per-category
 * stock totals and write a StockUpdateModel log entry for each change. All of this runs in the
 * transaction opened by updateTicketStatus, so a later throw undoes earlier saves.
 */
package com.solnovex.Branding.service;

import com.solnovex.Branding.dao.FileDAO;
import com.solnovex.Branding.model.ApprovalStatus;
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
import com.solnovex.Branding.repository.CustomerRepository;
import com.solnovex.Branding.repository.MktgIssuedProductRepository;
import com.solnovex.Branding.repository.NotificationRepository;
import com.solnovex.Branding.repository.StockRepository;
import com.solnovex.Branding.repository.StockUpdateRepository;
import com.solnovex.Branding.repository.TicketMaterialRepository;
import com.solnovex.Branding.repository.TicketRepository;
import com.solnovex.Branding.repository.TicketStatusTimeRepository;
import com.solnovex.Branding.repository.UserRepository;
import com.solnovex.Branding.repository.VendorRepository;
import com.solnovex.Branding.request.TicketMaterialRequest;
import com.solnovex.Branding.request.TicketStatusUpdateRequest;
import com.solnovex.Branding.response.UserResponse;

import jakarta.servlet.UnavailableException;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring singleton bean. Every dependency is injected into a field, so the class holds no
 * per-request state and the handlers pass the ticket, request and user along as arguments.
 */
@Service
public class TicketUpdateStatus {
    @Autowired
    private TicketRepository ticketRepository;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private CustomerRepository customerRepository;

    @Autowired
    private VendorRepository vendorRepository;

    @Autowired
    NotificationRepository notificationRepository;

    @Autowired
    private AuthenticationService authenticationService;

    @Autowired
    private StockRepository stockRepository;

    @Autowired
    StockUpdateRepository stockUpdateRepository;

    @Autowired
    private TicketStatusTimeRepository statusTimeRepository;

    @Autowired
    private TicketMaterialRepository materialRepository;

    @Autowired
    private FileDAO fileDAO;

    @Autowired
    private StockService stockService;

    @Autowired
    private UserService userService;

    @Autowired
    private MktgIssuedProductRepository issuedProductRepository;

    // One transaction: a step that fails part way leaves the ticket, the stock and the issued quantities as they were
    @Transactional(rollbackFor = Exception.class)
    public String updateTicketStatus(Long ticketId, TicketStatusUpdateRequest request, String token) throws Exception {
        // A missing ticket id fails here with a plain RuntimeException, before the token is
        // resolved.
        TicketModel ticket = ticketRepository.findById(ticketId)
                .orElseThrow(() -> new RuntimeException("Ticket not found"));
        // The role used for routing, and the id recorded as approver and as author of each
        // status-history row, both come from this token lookup.
        UserResponse user= authenticationService.getDetails(token);
        // Each case returns the handler's message. A role outside these five throws, so nothing is
        // saved for it.
        switch (user.getRole()) {
            case GM:
            case RM:
                return handleGM(ticket, request, user);
            case USER:
                return handleUser(ticket, request, user);
            case ADMIN:
            case SUPERADMIN:
                return handleAdminAndSuperAdmin(ticket, request, user);
            default:
                throw new RuntimeException("Unauthorized action for this role.");
        }
    }

    /**
     * Handles the USER role on the receiving side: APPROVE to DISPATCH for RETURN tickets, APPROVE
     * or DISPATCH to RECEIVED, and RECEIVED to DELIVERED. Any failure is rethrown as a
     * RuntimeException with a prefixed message, so it still triggers rollback of the surrounding
     * transaction.
     */
    private String handleUser(TicketModel ticket, TicketStatusUpdateRequest request, UserResponse user) {
        try {
            switch (ticket.getStatus()) {
                // A RETURN ticket goes to DISPATCH whatever status was requested. Any other type
                // breaks out of the switch and is handled by the RECEIVED check after it.
                case APPROVE:
                    if (ticket.getType().equals(TicketType.RETURN)) {
                        ticket.setStatus(TicketStatus.DISPATCH);
                        TicketModel savedticket = ticketRepository.save(ticket);
                        updateStatus(savedticket, request, user);
                        return "Ticket " + request.getNewStatus() + " successfully Updated.";
                    }
                    break;
                // DISPATCH does no work of its own here and also ends at the check after the
                // switch.
                case DISPATCH:
                    break;
                // The ticket is saved as DELIVERED and the issued quantities are lowered before
                // the requested status is checked. If the request is not DELIVERED, the exception
                // below rolls all of that back.
                case RECEIVED:
                    ticket.setStatus(TicketStatus.DELIVERED);
                    TicketModel savedticket = ticketRepository.save(ticket);
                    updateStatus(savedticket, request, user);
                    // Each delivered material is subtracted from the running issued total kept per
                    // category and marketing id. Example: an issued total of 10 and a material
                    // issuedqnty of 4 leaves 6; a material issuedqnty of 12 gives -2 and throws.
                    List<TicketMaterialModel> materialModels = ticket.getMaterialModels();
                    if (materialModels != null) {
                        for (TicketMaterialModel materialModel : materialModels) {
                            Optional<MktgIssuedProductModel> existingMaterialOpt = issuedProductRepository
                                    .findByCategoryidAndMktgid(
                                            materialModel.getCategoryid(),
                                            ticket.getMktgid());

                            // A category with no issued record for this marketing id cannot be
                            // delivered against, so the whole delivery fails.
                            if (existingMaterialOpt.isEmpty()) {
                                throw new RuntimeException(
                                        "Material with Category ID " + materialModel.getCategoryid()
                                                + " is not present");
                            }

                            MktgIssuedProductModel existingMaterial = existingMaterialOpt.get();
                            Integer remainingQnty = existingMaterial.getIssuedqnty()
                                    - materialModel.getIssuedqnty();
                            if (remainingQnty < 0) {
                                throw new RuntimeException(
                                        "Insufficient issued quantity for Category ID: "
                                                + materialModel.getCategoryid());
                            }
                            existingMaterial.setIssuedqnty(remainingQnty);
                            issuedProductRepository.save(existingMaterial);
                        }
                    }
                    if (request.getNewStatus() == TicketStatus.DELIVERED) {
                        // Each file id from the request is linked to the ticket by storing the
                        // ticket id as a string on the file record.
                        for (Long fileId : request.getFileIds()) {
                            FileModel fileModel = fileDAO.getByFileid(fileId);
                            fileModel.setTicketid(savedticket.getId().toString());
                            fileDAO.save(fileModel);
                        }
                        return "Ticket status updated successfully to DELIVERED.";
                    } else {
                        throw new RuntimeException(
                                "Invalid status transition from RECEIVED to " + request.getNewStatus());
                    }
                // Any other current status, such as PENDING or HOLD, is refused for USER.
                default:
                    throw new RuntimeException("Unauthorized action for USER or invalid transition.");
            }

            // Reached only from APPROVE on a non-RETURN ticket or from DISPATCH. RECEIVED is the
            // only request accepted here.
            if (request.getNewStatus() == TicketStatus.RECEIVED) {
                ticket.setStatus(TicketStatus.RECEIVED);
                TicketModel savedticket = ticketRepository.save(ticket);
                System.err.println("engter12");
                updateStatus(savedticket, request, user);
                System.err.println("engter15");
                return "Ticket status updated successfully to RECEIVED.";
            } else {
                throw new RuntimeException(
                        "Invalid status transition from DISPATCHED to " + request.getNewStatus());
            }
        } catch (RuntimeException e) {
            // Wrapping keeps the original exception as the cause, so messages from the
            // RuntimeExceptions above reach the caller with this prefix added.
            throw new RuntimeException("Error updating ticket status: " + e.getMessage(), e);
        } catch (Exception e) {
            // Checked exceptions are turned into RuntimeException so the method needs no throws
            // clause.
            throw new RuntimeException("An unexpected error occurred: " + e.getMessage(), e);
        }
    }

    /**
     * Handles GM and RM. It approves or parks PENDING, HOLD and APPROVE_BY_RM tickets, records
     * issued quantities on approval, and moves DELIVERED tickets to VERIFY. Requests it does not
     * act on reach the save at the end and return the generic message with the status unchanged.
     */
    private String handleGM(TicketModel ticket, TicketStatusUpdateRequest request, UserResponse user) {
        switch (ticket.getStatus()) {
            // An approved ticket can only be put on HOLD or REJECTED here, with the request's
            // remarks. Any other request leaves the status as it is.
            case APPROVE:
                if (request.getNewStatus() == TicketStatus.HOLD || request.getNewStatus() == TicketStatus.REJECTED) {
                    ticket.setStatus(request.getNewStatus());
                    ticket.setRemarks(request.getRemarks());
                    TicketModel savedticket = ticketRepository.save(ticket);
                    updateStatus(savedticket, request, user);
                    return "Ticket " + request.getNewStatus() + " successfully by GM/RM.";
                }
                break;
            // For GM Or RM
            case APPROVE_BY_RM:
            case PENDING:
            case HOLD:
                // Handle return type
                if (ticket.getType().equals(TicketType.RETURN)) {
                    // A RETURN ticket takes the requested status directly, without any quantity
                    // check or approver being recorded.
                    ticket.setStatus(request.getNewStatus());
                    TicketModel savedTicket = ticketRepository.save(ticket);
                    updateStatus(savedTicket, request, user);
                    return "Ticket " + request.getNewStatus() + " successfully Updated.";
                }

                // Approval first rewrites each requested material's issued quantity. It then
                // adjusts the issued total for that material's category and marketing id by the
                // change.
                if (request.getNewStatus().equals(TicketStatus.APPROVE)) {
                    for (TicketMaterialRequest materialRequest : request.getMaterialModels()) {
                        Optional<TicketMaterialModel> materialOpt = materialRepository
                                .findById(materialRequest.getMaterialid());
                        if (materialOpt.isEmpty()) {
                            throw new RuntimeException(
                                    "Material with ID " + materialRequest.getMaterialid() + " is not present.");
                        }

                        TicketMaterialModel materialModel = materialOpt.get();
                        // The requested issued quantity may not exceed the ticket material's
                        // requested quantity; an equal amount is allowed.
                        if (materialModel.getQnty() < materialRequest.getIssuedqnty()) {
                            throw new RuntimeException(
                                    "Insufficient quantity for material: " + materialModel.getMaterialid());
                        }

                        // The earlier issued figure, with null read as 0, is kept so that a
                        // repeated approval changes the total by the difference instead of adding
                        // twice.
                        Integer previousIssued = materialModel.getIssuedqnty() != null ? materialModel.getIssuedqnty() : 0;
                        materialModel.setIssuedqnty(materialRequest.getIssuedqnty());
                        materialModel.setQntydescription(materialRequest.getQntydescription());
                        TicketMaterialModel savedticketMaterialModel = materialRepository.save(materialModel);

                        // If no issued record exists for this category and marketing id, a new one
                        // is created and starts from 0.
                        MktgIssuedProductModel issuedProductModel = issuedProductRepository
                                .findByCategoryidAndMktgid(materialRequest.getCategoryid(), ticket.getMktgid())
                                .orElseGet(MktgIssuedProductModel::new);
                        Integer qnty = 0;
                        if (issuedProductModel.getIssuedqnty() != null) {
                            qnty = issuedProductModel.getIssuedqnty();
                        }
                        issuedProductModel.setCategoryid(materialRequest.getCategoryid());
                        issuedProductModel.setCategory(materialRequest.getCategory());
                        // Example: a total of 20, with this material previously issued at 5 and
                        // now at 8, becomes 20 + 8 - 5 = 23. A new record with a first issue of 8
                        // becomes 0 + 8 - 0 = 8.
                        issuedProductModel.setIssuedqnty(qnty + savedticketMaterialModel.getIssuedqnty() - previousIssued);
                        issuedProductModel.setMktgid(ticket.getMktgid());

                        issuedProductRepository.save(issuedProductModel);
                    }
                    // The approval state from before this call decides whether both managers have
                    // now approved.
                    ApprovalStatus previousApproval = ticket.getApprovalStatus();
                    ticket.setApprovalid(user.getId());
                    ticket.setAlteredBy(user.getId());
                    // GM approval gives APPROVE. RM approval gives APPROVE_BY_RM, which stays in
                    // this case group so a GM can approve it later.
                    if (user.getRole().equals(Role.GM)) {
                        ticket.setStatus(TicketStatus.APPROVE);
                        ticket.setApprovalStatus(ApprovalStatus.APPROVED_BY_GM);
                    } else {
                        ticket.setStatus(TicketStatus.APPROVE_BY_RM);
                        ticket.setApprovalStatus(ApprovalStatus.APPROVED_BY_RM);
                    }
                    TicketModel savedTicket = ticketRepository.save(ticket);
                    // When a GM approves a ticket the RM has already approved, the approval status
                    // becomes APPROVED_BY_GM_RM. The ticket is saved again so the combined status
                    // is stored.
                    if (ApprovalStatus.APPROVED_BY_RM.equals(previousApproval)
                            && TicketStatus.APPROVE.equals(savedTicket.getStatus())) {
                        ticket.setApprovalStatus(ApprovalStatus.APPROVED_BY_GM_RM);
                    }
                    savedTicket = ticketRepository.save(ticket);
                    updateStatus(savedTicket, request, user);
                    return "Ticket approved successfully by GM/RM. Issued quantities updated.";
                }
                // Otherwise only HOLD or REJECTED are accepted, with remarks. Any other request
                // breaks out and the ticket is saved unchanged.
                if (TicketStatus.HOLD.equals(request.getNewStatus())
                        || TicketStatus.REJECTED.equals(request.getNewStatus())) {
                    ticket.setStatus(request.getNewStatus());
                    ticket.setRemarks(request.getRemarks());
                    TicketModel savedticket = ticketRepository.save(ticket);
                    updateStatus(savedticket, request, user);
                    return "Ticket " + request.getNewStatus() + " successfully by GM/RM.";
                }
                break;

            // A delivered ticket moves to VERIFY whatever was requested, and the completion time
            // is stamped.
            case DELIVERED:
                if (user.getRole() == Role.GM || user.getRole() == Role.RM || user.getRole() == Role.SUPERADMIN) {
                    ticket.setStatus(TicketStatus.VERIFY);
                    ticket.setCompletedAt(LocalDateTime.now());
                    TicketModel savedTicket = ticketRepository.save(ticket);
                    updateStatus(savedTicket, request, user);
                } else {
                    ticket.setStatus(TicketStatus.VERIFY);
                }
                break;

            default:
                ticketRepository.save(ticket);
                break;
        }
        // Every path that breaks out of the switch ends here, so the ticket is saved even when no
        // transition happened. The message does not say which status resulted.
        ticketRepository.save(ticket);
        return "Ticket Updated successfully+.";
    }

    /**
     * Handles ADMIN and SUPERADMIN, who dispatch approved tickets, assign vendors, confirm receipt
     * and close returns. These are the moves where stock changes: dispatch takes issued quantities
     * out of stock, and a returned ticket puts its material quantities back.
     */
    private String handleAdminAndSuperAdmin(TicketModel ticket, TicketStatusUpdateRequest request, UserResponse user)
            throws UnavailableException {
        switch (ticket.getStatus()) {
            // A request other than HOLD or REJECTED dispatches the approved ticket. The branch
            // taken depends on the ticket type.
            case APPROVE:
                if (request.getNewStatus() == TicketStatus.HOLD || request.getNewStatus() == TicketStatus.REJECTED) {
                    ticket.setStatus(request.getNewStatus());
                    ticket.setRemarks(request.getRemarks());
                    TicketModel savedticket = ticketRepository.save(ticket);
                    updateStatus(savedticket, request, user);
                    return "Ticket " + request.getNewStatus() + " successfully by GM/RM.";
                } else {
                    // Light-board and wall-painting work goes to a vendor first. Stock is only
                    // taken when the vendor-assigned ticket is later dispatched.
                    if (ticket.getType() == TicketType.LIGHT_BOARD ||
                            ticket.getType() == TicketType.WALL_PAINTING) {
                        if (request.getVendorid() != null) {
                            ticket.setStatus(TicketStatus.VENDOR_ASSIGNED);
                            ticket.setVendorid(request.getVendorid());
                            TicketModel savedticket = ticketRepository.save(ticket);
                            updateStatus(savedticket, request, user);
                            // This break leaves the switch with the ticket at VENDOR_ASSIGNED,
                            // skipping the DISPATCH step below.
                            break;
                        } else {
                            throw new IllegalArgumentException(
                                    "Vendor ID must be provided for LIGHT_BOARD or WALL_PAINTING.");
                        }
                    } else {
                        // Other types take stock now, priced at the category's average cost. Each
                        // material is checked against the category's total units before being
                        // reduced. A shortfall throws and rolls back the reductions already made
                        // for earlier materials.
                        for (TicketMaterialModel materialModel : ticket.getMaterialModels()) {
                            Optional<StockModel> modelopt = stockRepository
                                    .findByCategoryid(materialModel.getCategoryid());
                            if (modelopt.isEmpty()) {
                                throw new RuntimeException("Category not found ");
                            }

                            StockModel stockModel = modelopt.get();
                            if (stockModel.getTotalunits() >= materialModel.getIssuedqnty()) {
                                reduceStockQuantityforPromotional(materialModel.getCategoryid(), materialModel.getIssuedqnty(), ticket);
                            } else {
                                throw new RuntimeException("Insufficient stock quantity");
                            }
                        }
                    }
                    // Reached only after every material has been reduced.
                    ticket.setStatus(TicketStatus.DISPATCH);
                    TicketModel savedticket = ticketRepository.save(ticket);
                    updateStatus(savedticket, request, user);
                    break;
                }
            case DISPATCH:
                // A RETURN ticket either closes in one step when RECEIVED$VERIFY is requested, or
                // otherwise goes to RECEIVED whatever status was requested.
                if (ticket.getType().equals(TicketType.RETURN)) {
                    if (request.getNewStatus().equals(TicketStatus.RECEIVED$VERIFY)) {
                        for (TicketMaterialModel materialModel : ticket.getMaterialModels()) {
                            Optional<StockModel> modelopt = stockRepository
                                    .findByCategoryid(materialModel.getCategoryid());
                            if (modelopt.isEmpty()) {
                                throw new RuntimeException("Category not found ");
                            }
                            // Returns add back the material's qnty, not the issuedqnty that
                            // dispatch takes out.
                            addStockQuantity(materialModel.getCategoryid(), materialModel.getQnty());
                        }
                        ticket.setStatus(TicketStatus.VERIFY);
                        TicketModel savedticket = ticketRepository.save(ticket);
                        updateStatus(savedticket, request, user);
                        return "Ticket " + request.getNewStatus() + " successfully Updated.";
                    }
                    ticket.setStatus(TicketStatus.RECEIVED);
                    TicketModel savedticket = ticketRepository.save(ticket);
                    updateStatus(savedticket, request, user);
                    return "Ticket " + request.getNewStatus() + " successfully Updated.";

                }
                // For other types, HOLD, REJECTED or RECEIVED are set on the ticket without a
                // status-history row. The save after the switch stores them.
                if (request.getNewStatus() == TicketStatus.HOLD || request.getNewStatus() == TicketStatus.REJECTED) {
                    if (request.getNewStatus() == TicketStatus.HOLD) {
                        ticket.setStatus(TicketStatus.HOLD);
                    } else {
                        ticket.setStatus(TicketStatus.REJECTED);
                    }
                    ticket.setRemarks(request.getRemarks());
                } else {
                    // Callers routed to this handler are ADMIN or SUPERADMIN, so the outcome
                    // depends only on whether RECEIVED was requested.
                    if (user.getRole() == Role.ADMIN || user.getRole() == Role.SUPERADMIN) {
                        if (request.getNewStatus() == TicketStatus.RECEIVED) {
                            ticket.setStatus(TicketStatus.RECEIVED);
                        } else {
                            throw new RuntimeException("Invalid status transition from DISPATCHED.");
                        }
                    } else {
                        throw new UnavailableException(
                                "Only Admin or Super Admin can change the status from DISPATCHED.");
                    }
                }
                break;

            case RECEIVED:
                // A received RETURN ticket puts each material's qnty back into stock and closes as
                // VERIFY, whatever was requested.
                if (ticket.getType().equals(TicketType.RETURN)) {
                    for (TicketMaterialModel materialModel : ticket.getMaterialModels()) {
                        // Return the material to stock
                        Optional<StockModel> modelopt = stockRepository
                                .findByCategoryid(materialModel.getCategoryid());
                        if (modelopt.isEmpty()) {
                            throw new RuntimeException("Category not found ");
                        }
                        addStockQuantity(materialModel.getCategoryid(), materialModel.getQnty());
                    }
                    ticket.setStatus(TicketStatus.VERIFY);
                    TicketModel savedticket = ticketRepository.save(ticket);
                    updateStatus(savedticket, request, user);
                    return "Ticket " + request.getNewStatus() + " successfully Updated.";
                }
                if (request.getNewStatus() == TicketStatus.HOLD || request.getNewStatus() == TicketStatus.REJECTED) {
                    if (request.getNewStatus() == TicketStatus.HOLD) {
                        ticket.setStatus(TicketStatus.HOLD);
                    } else {
                        ticket.setStatus(TicketStatus.REJECTED);
                    }
                    ticket.setRemarks(request.getRemarks());
                } else {
                    // SUPERADMIN is not in this check, so a SUPERADMIN asking for anything but
                    // HOLD or REJECTED gets an UnavailableException. ADMIN may only request
                    // INSTALLATION_DONE.
                    if (user.getRole() == Role.ADMIN || user.getRole() == Role.USER) {
                        if (request.getNewStatus() == TicketStatus.INSTALLATION_DONE) {
                            ticket.setStatus(TicketStatus.INSTALLATION_DONE);
                            TicketModel savedTicket = ticketRepository.save(ticket);
                            updateStatus(savedTicket, request, user);
                        } else {
                            throw new RuntimeException("Invalid status transition from RECEIVED.");
                        }
                    } else {
                        throw new UnavailableException("Only Admin or User can change the status from RECEIVED.");
                    }
                }
                break;

            // Unlike the other cases, failures here are caught and returned as the result string
            // rather than thrown, so updateTicketStatus returns normally with the error text.
            case PENDING:
            case HOLD:
                try {
                    // Handle return type
                    if (ticket.getType().equals(TicketType.RETURN)) {
                        ticket.setStatus(request.getNewStatus());
                        TicketModel savedticket = ticketRepository.save(ticket);
                        updateStatus(savedticket, request, user);
                        return "Ticket " + request.getNewStatus() + " successfully Updated.";
                    }
                    // A non-RETURN ticket may only be put on HOLD or REJECTED here. Other requests
                    // break out and the ticket is saved unchanged.
                    if (request.getNewStatus() == TicketStatus.HOLD || request.getNewStatus() == TicketStatus.REJECTED) {
                        ticket.setStatus(request.getNewStatus());
                        ticket.setRemarks(request.getRemarks());
                        TicketModel savedticket = ticketRepository.save(ticket);
                        updateStatus(savedticket, request, user);
                        return "Ticket " + request.getNewStatus() + " successfully by GM/RM.";
                    }
                } catch (RuntimeException e) {
                    return "Error updating ticket status for GM/RM: " + e.getMessage();
                } catch (Exception e) {
                    return "An unexpected error occurred: " + e.getMessage();
                }
                break;
            // Both branches move the ticket to VERIFY and write history. Only GM, RM or SUPERADMIN
            // also stamp the completion time, so an ADMIN closure leaves it unset.
            case DELIVERED:
                if (user.getRole() == Role.GM || user.getRole() == Role.RM || user.getRole() == Role.SUPERADMIN) {
                    ticket.setStatus(TicketStatus.VERIFY);
                    ticket.setCompletedAt(LocalDateTime.now());
                    TicketModel savedTicket = ticketRepository.save(ticket);
                    updateStatus(savedTicket, request, user);
                } else {
                    ticket.setStatus(TicketStatus.VERIFY);
                    TicketModel savedTicket = ticketRepository.save(ticket);
                    updateStatus(savedTicket, request, user);
                }
                break;
            case VENDOR_ASSIGNED:
                if (request.getNewStatus() == TicketStatus.DISPATCH) {
                    // The stock entry id from the request is stored on the ticket and reused below
                    // as the source entry for every material.
                    ticket.setStockid(request.getStockid());
                    // Dispatching takes the issued quantities out of stock
                    ticket.setStatus(TicketStatus.DISPATCH);
                    ticket.setTrackingstatus(request.getTrackingstatus());
                    for (TicketMaterialModel materialModel : ticket.getMaterialModels()) {
                        Optional<StockModel> modelopt = stockRepository
                                .findByCategoryid(materialModel.getCategoryid());
                        if (modelopt.isEmpty()) {
                            throw new RuntimeException("Category not found ");
                        }
                        StockModel stockModel = modelopt.get();
                        if (stockModel.getTotalunits() >= materialModel.getIssuedqnty()) {
                            reduceStockQuantityforNonPromotional(materialModel.getCategoryid(), materialModel.getIssuedqnty(), request.getStockid(), ticket);

                        } else {
                            throw new RuntimeException("Insufficient stock quantity");
                        }
                    }
                } else {
                    // Any other requested status is applied as given.
                    ticket.setStatus(request.getNewStatus());
                }
                // Both branches reach this save and history row.
                TicketModel savedticket = ticketRepository.save(ticket);
                updateStatus(savedticket, request, user);
                break;

            default:
                ticketRepository.save(ticket);
                break;
        }
        ticketRepository.save(ticket);
        return "Ticket Updated successfully+.";
    }

    /**
     * Takes quantity units out of the category's stock and subtracts the whole stockamount of the
     * referenced stock entry from the category's total value, then logs the change. Example: 100
     * units worth 5000, with a source entry of 1200, leave 70 units worth 3800 after issuing 30.
     */
    private void reduceStockQuantityforNonPromotional(Long categoryId, Integer quantity, Long stockid, TicketModel ticketModel) {
        StockModel stock = stockRepository.findByCategoryid(categoryId)
                .orElseThrow(() -> new RuntimeException("Stock not found for ID: " + categoryId));
        // The source entry is looked up by the id passed from the request. A missing category
        // stock or a missing entry throws before anything changes.
        StockUpdateModel sourceStockUpdate = stockUpdateRepository.findById(stockid).orElseThrow(()
                -> new RuntimeException("Stock not found for ID: " + stockid));
        Integer newQuantity = stock.getTotalunits() - quantity;
        int balanceqnty = Math.round(newQuantity);
        Double stockamount = sourceStockUpdate.getStockamount();
        Double totalamount = stock.getTotalamount() - stockamount;
        // Checked after the arithmetic but before any save, so a negative balance changes nothing.
        // The dispatch caller has already checked this for each material.
        if (newQuantity < 0) {
            throw new RuntimeException("Insufficient stock quantity. Current quantity: " + newQuantity);
        }

        stock.setTotalunits(newQuantity);
        stock.setTotalamount(totalamount);
        stockRepository.save(stock);
        // Log the stock update
        StockUpdateModel stockUpdateModel = new StockUpdateModel();
        stockUpdateModel.setBrandid(stock.getBrandid());
        stockUpdateModel.setStockid(stock.getStockid());
        stockUpdateModel.setV_name(stock.getV_name());
        stockUpdateModel.setCategoryid(categoryId);
        // The log entry is tied to the customer when the ticket's getTicket value is customer in
        // any letter case, and to its marketing id otherwise.
        if (ticketModel.getTicket().equalsIgnoreCase("customer")) {
            stockUpdateModel.setCustomerid(ticketModel.getCustomerid());
        } else {
            stockUpdateModel.setMktgid(ticketModel.getMktgid());
        }
        stockUpdateModel.setStocktype(stock.getStocktype());
        stockUpdateModel.setNewqnty(quantity);
        stockUpdateModel.setBalanceqnty(balanceqnty);
        stockUpdateModel.setMeasureunits(stock.getMeasureunits());
        stockUpdateModel.setStockamount(stockamount);
        stockUpdateModel.setTotalamount(totalamount);
        // The change is also stored as signed text with a leading minus, alongside the numeric new
        // and final counts.
        stockUpdateModel.setUpdatedQuantity("-" + quantity.toString());
        stockUpdateModel.setFinalunits(newQuantity.toString());
        stockUpdateModel.setCreatedTimestamp(LocalDateTime.now());
        stockUpdateModel.setReturnkey("1");
        stockUpdateRepository.save(stockUpdateModel);
    }

    /**
     * Takes quantity units out of stock at the category's average unit cost and logs the change.
     * Example: 100 units worth 5000 give a unit price of 50, so issuing 30 costs 1500 and leaves
     * 70 units worth 3500.
     */
    private void reduceStockQuantityforPromotional(Long categoryId, Integer quantity, TicketModel ticketModel) {
        StockModel stock = stockRepository.findByCategoryid(categoryId)
                .orElseThrow(() -> new RuntimeException("Stock not found for ID: " + categoryId));

        Integer newQuantity = stock.getTotalunits() - quantity;
        // Converting the count to double before dividing keeps the unit price fractional instead
        // of truncating it.
        double totalunits = stock.getTotalunits();
        Double perunit_price = stock.getTotalamount() / totalunits;
        int balanceqnty = Math.round(newQuantity);
        Double stockamount = (perunit_price * quantity);
        Double totalamount = stock.getTotalamount() - stockamount;
        if (newQuantity < 0) {
            throw new RuntimeException("Insufficient stock quantity. Current quantity: " + newQuantity);
        }

        stock.setTotalunits(newQuantity);
        stock.setTotalamount(totalamount);
        stockRepository.save(stock);
        // Log the stock update
        StockUpdateModel stockUpdateModel = new StockUpdateModel();
        stockUpdateModel.setBrandid(stock.getBrandid());
        stockUpdateModel.setStockid(stock.getStockid());
        stockUpdateModel.setV_name(stock.getV_name());
        stockUpdateModel.setCategoryid(categoryId);
        if (ticketModel.getTicket().equalsIgnoreCase("customer")) {
            stockUpdateModel.setCustomerid(ticketModel.getCustomerid());
        } else {
            stockUpdateModel.setMktgid(ticketModel.getMktgid());
        }
        stockUpdateModel.setStocktype(stock.getStocktype());
        stockUpdateModel.setPerunit_price(perunit_price);
        stockUpdateModel.setNewqnty(quantity);
        stockUpdateModel.setBalanceqnty(balanceqnty);
        // Handling charges are recorded as zero, and the average unit price is stored as both the
        // per-unit and the final price.
        stockUpdateModel.setHandlingcharges(0.0);
        stockUpdateModel.setMeasureunits(stock.getMeasureunits());
        stockUpdateModel.setStockamount(stockamount);
        stockUpdateModel.setTotalamount(totalamount);
        stockUpdateModel.setUpdatedQuantity("-" + quantity.toString());
        stockUpdateModel.setFinalprice(perunit_price);
        stockUpdateModel.setFinalunits(newQuantity.toString());
        stockUpdateModel.setCreatedTimestamp(LocalDateTime.now());
        stockUpdateModel.setReturnkey("1");
        stockUpdateRepository.save(stockUpdateModel);
    }

    /**
     * Puts returned units back into stock, valued at the current average unit cost, and logs the
     * change with a plus sign. Unlike the two reductions, the log entry carries no brand, customer
     * or marketing id.
     */
    private void addStockQuantity(Long categoryId, Integer quantity) {
        StockModel stock = stockRepository.findByCategoryid(categoryId)
                .orElseThrow(() -> new RuntimeException("Stock not found for ID: " + categoryId));

        Integer newQuantity = stock.getTotalunits() + quantity;
        double totalunits = stock.getTotalunits();
        // With stock on hand, the unit price is total value over units; with none, it falls back
        // to the stored final price, or 0 if that is null. Example: 70 units worth 3500 give 50,
        // so returning 10 adds 500 for 80 units worth 4000. With 0 units and a final price of 40,
        // returning 10 adds 400.
        Double perunit_price = totalunits > 0 ? stock.getTotalamount() / totalunits : (stock.getFinalprice() != null ? stock.getFinalprice() : 0);
        int balanceqnty = Math.round(newQuantity);
        Double stockamount = (perunit_price * quantity);
        Double totalamount = stock.getTotalamount() + stockamount;
        // Only a negative quantity larger than the current stock can trigger this, and it is
        // checked before anything is saved.
        if (newQuantity < 0) {
            throw new RuntimeException("Insufficient stock quantity. Current quantity: " + newQuantity);
        }

        stock.setTotalunits(newQuantity);
        stock.setTotalamount(totalamount);
        stockRepository.save(stock);
        // Log the stock update
        StockUpdateModel stockUpdateModel = new StockUpdateModel();
        stockUpdateModel.setStockid(stock.getStockid());
        stockUpdateModel.setV_name(stock.getV_name());
        stockUpdateModel.setCategoryid(categoryId);
        stockUpdateModel.setStocktype(stock.getStocktype());
        stockUpdateModel.setPerunit_price(perunit_price);
        stockUpdateModel.setNewqnty(quantity);
        stockUpdateModel.setBalanceqnty(balanceqnty);
        stockUpdateModel.setHandlingcharges(0.0);
        stockUpdateModel.setMeasureunits(stock.getMeasureunits());
        stockUpdateModel.setStockamount(stockamount);
        stockUpdateModel.setTotalamount(totalamount);
        stockUpdateModel.setUpdatedQuantity("+" + quantity.toString());
        stockUpdateModel.setFinalprice(perunit_price);
        stockUpdateModel.setFinalunits(newQuantity.toString());
        stockUpdateModel.setCreatedTimestamp(LocalDateTime.now());
        stockUpdateModel.setReturnkey("1");
        stockUpdateRepository.save(stockUpdateModel);
    }

    /**
     * Appends one history row per call, holding the ticket's status at that moment and the acting
     * user. Callers pass the ticket returned by save, so its id is set and its status is the new
     * one. Transitions that skip this call leave no row.
     */
    private void updateStatus(TicketModel ticket, TicketStatusUpdateRequest request, UserResponse user) {
        TicketStatusTime statusTime = new TicketStatusTime();
        statusTime.setTicketid(ticket.getId());
        statusTime.setTicket(ticket);
        statusTime.setStatus(ticket.getStatus());
        statusTime.setUserid(user.getId());
        statusTime.setUpdatedat(LocalDateTime.now());
        statusTimeRepository.save(statusTime);
    }
}
