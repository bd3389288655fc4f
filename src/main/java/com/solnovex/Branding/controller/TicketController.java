/*
 * Maps the ticket endpoints under /api/tickets onto three services: TicketService for creating,
 * reading, updating and deleting tickets, TicketUpdateStatus for status changes, and
 * AddDeleteGalleryService for gallery images. Most handlers pass the Authorization header on
 * unchanged, so the services decide from the token what the caller may see or change. Handlers
 * with a try block turn any exception into one fixed status, with the exception message as the
 * body. The statuses, issued and gallery handlers catch nothing and leave errors to the service or
 * to Spring.
 */
package com.solnovex.Branding.controller;

import com.solnovex.Branding.model.TicketModel;
import com.solnovex.Branding.request.TicketRequest;
import com.solnovex.Branding.request.TicketStatusUpdateRequest;
import com.solnovex.Branding.service.AddDeleteGalleryService;
import com.solnovex.Branding.service.TicketService;
import com.solnovex.Branding.service.TicketUpdateStatus;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api/tickets")
public class TicketController {

    @Autowired
    private TicketService ticketService;

    @Autowired
    private TicketUpdateStatus ticketUpdateStatus;

    @Autowired
    private AddDeleteGalleryService galleryService;

    /**
     * Returns 201 with the saved ticket; any exception from the service, whatever its cause, is
     * reported as 500.
     */
    @PostMapping("/create")
    public ResponseEntity<?> createTicket(@RequestBody TicketRequest request,
            @RequestHeader("Authorization") String token) {
        try {
            TicketModel ticket = ticketService.createTicket(request, token);
            return new ResponseEntity<>(ticket, HttpStatus.CREATED);
        } catch (Exception e) {
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body("An error occurred while creating the ticket: " + e.getMessage());
        }
    }

    /**
     * Any exception from the lookup is answered with 404, with its message as the body.
     */
    @GetMapping("/getbyid")
    public ResponseEntity<?> getTicketById(@RequestParam("id") Long id, @RequestHeader("Authorization") String token) {
        try {
            return ResponseEntity.ok(ticketService.getTicketById(id, token));
        } catch (Exception e) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body(e.getMessage());
        }
    }

    @GetMapping("/getall")
    public ResponseEntity<?> getAllTickets(@RequestHeader("Authorization") String token) {
        try {
            return ResponseEntity.ok(ticketService.getAllTicketsRoleBased(token));
        } catch (Exception e) {
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body("An error occurred while retrieving tickets: " + e.getMessage());
        }
    }

    /**
     * Any exception here is answered with 403, so a caller the service turns away sees Forbidden
     * with the service's message.
     */
    @GetMapping("/pending")
    public ResponseEntity<?> getPendingTickets(@RequestHeader("Authorization") String token) {
        try {
            return ResponseEntity.ok(ticketService.getPendingTicketsForAdmin(token));
        } catch (Exception e) {
            return ResponseEntity.status(HttpStatus.FORBIDDEN).body(e.getMessage());
        }
    }

    /**
     * With no try block, an exception from the service goes to Spring's default error handling
     * instead of a custom body.
     */
    @GetMapping("/statuses")
    public ResponseEntity<?> getTicketStatuses(@RequestHeader("Authorization") String token) {
        return ResponseEntity.ok(ticketService.getTicketStatusesByRole(token));
    }

    /**
     * Unlike the other reads, this takes no Authorization header; the result depends only on the
     * mktgid query parameter.
     */
    @GetMapping("/issued")
    public ResponseEntity<?> getIssuedProducts(@RequestParam("mktgid") Long mktgid) {
        return ResponseEntity.ok(ticketService.findTicketsByMktgAndStatus(mktgid));
    }

    /**
     * The ticket to change is named by the id inside the body, not by a query parameter; the same
     * body supplies the new values.
     */
    @PostMapping("/update")
    public ResponseEntity<?> updateTicket(@RequestBody TicketRequest request,
            @RequestHeader("Authorization") String token) {
        try {
            return ResponseEntity.ok(ticketService.updateTicket(request.getId(), request, token));
        } catch (Exception e) {
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body("An error occurred while updating the ticket: " + e.getMessage());
        }
    }

    /**
     * The ticket id comes from the query string, while the new status, remarks and related ids
     * come in the JSON body.
     */
    @PostMapping("/updatestatus")
    public ResponseEntity<?> updateTicketStatus(@RequestParam("id") Long id,
            @RequestBody TicketStatusUpdateRequest request, @RequestHeader("Authorization") String token) {
        try {
            return ResponseEntity.ok(ticketUpdateStatus.updateTicketStatus(id, request, token));
        } catch (Exception e) {
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body("An error occurred while updating the ticket status: " + e.getMessage());
        }
    }

    /**
     * Deletion takes no token; a failure of any kind is reported as 404 with the exception
     * message.
     */
    @DeleteMapping("/delete")
    public ResponseEntity<?> deleteTicket(@RequestParam("id") Long id) {
        try {
            ticketService.deleteTicket(id);
            return ResponseEntity.ok("Ticket deleted successfully.");
        } catch (Exception e) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body(e.getMessage());
        }
    }

    /**
     * Multipart upload: the id parameter names the ticket, the file part carries the image, and
     * the gallery service builds the whole response.
     */
    @PostMapping("/gallery/add")
    public ResponseEntity<?> addImageToGallery(@RequestParam("id") Long id, @RequestParam("file") MultipartFile file) {
        return galleryService.addImageToGallery(id, file);
    }

    /**
     * Removes one gallery file by its own file id rather than by the ticket id.
     */
    @DeleteMapping("/gallery/delete")
    public ResponseEntity<?> deleteGalleryImage(@RequestParam("fileid") Long fileid) {
        return galleryService.deleteGalleryImage(fileid);
    }
}
