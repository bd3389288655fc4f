/*
 * Exposes POST endpoints under /api/filter. Each takes a JSON FilterRequest plus the Authorization
 * header and returns the matching records as a JSON list. Every handler forwards both values
 * unchanged to one FilterService method and wraps the list in a 200 response. No handler catches
 * exceptions, so a service failure reaches Spring's default error handling instead of producing a
 * sentinel body.
 */
package com.solnovex.Branding.controller;

import com.solnovex.Branding.request.CustomerDTO;
import com.solnovex.Branding.request.FilterRequest;
import com.solnovex.Branding.request.VendorRequest;
import com.solnovex.Branding.response.StockUpdateResponse;
import com.solnovex.Branding.response.TicketResponse;
import com.solnovex.Branding.response.UserFieldResponse;
import com.solnovex.Branding.service.FilterService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/filter")
public class FilterController {
    @Autowired
    private FilterService filterService;

    /**
     * All six endpoints share the FilterRequest type. Which of its fields take effect is decided
     * by the FilterService method called, not here.
     */
    @PostMapping("/customerfilter")
    public ResponseEntity<List<CustomerDTO>> filterCustomers(@RequestBody FilterRequest filterRequest,
            @RequestHeader("Authorization") String token) {

        List<CustomerDTO> filteredCustomers = filterService.filterCustomer(filterRequest, token);
        return ResponseEntity.ok(filteredCustomers);
    }

    /**
     * Results are UserFieldResponse objects, the shape this endpoint exposes for users, rather
     * than the stored user records.
     */
    @PostMapping("/userfilter")
    public ResponseEntity<List<UserFieldResponse>> filterUsers(@RequestBody FilterRequest filterRequest,
            @RequestHeader("Authorization") String token) {
        // Retrieve filtered users based on the filterRequest
        List<UserFieldResponse> filteredUsers = filterService.filterUsers(filterRequest, token);
        return ResponseEntity.ok(filteredUsers);
    }

    /**
     * Vendor results are typed as VendorRequest, the same class name used for vendor input
     * elsewhere in the request package.
     */
    @PostMapping("/vendorfilter")
    public ResponseEntity<List<VendorRequest>> filterVendors(@RequestBody FilterRequest filterRequest,
            @RequestHeader("Authorization") String token) {
        // Retrieve filtered vendors based on the filterRequest
        List<VendorRequest> filteredVendors = filterService.filterVendors(filterRequest, token);
        return ResponseEntity.ok(filteredVendors);
    }

    /**
     * Ticket matches come back as TicketResponse objects built by the service.
     */
    @PostMapping("/ticketfilter")
    public ResponseEntity<List<TicketResponse>> filterTickets(@RequestBody FilterRequest filterRequest,
            @RequestHeader("Authorization") String token) {
        List<TicketResponse> filteredTickets = filterService.filterTicket(filterRequest, token);
        return ResponseEntity.ok(filteredTickets);
    }

    /**
     * Stock and updated-stock filtering return the same StockUpdateResponse type but call
     * different service methods, filterStock here and filterUpdatedStock below.
     */
    @PostMapping("/stockfilter")
    public ResponseEntity<List<StockUpdateResponse>> filterStock(@RequestBody FilterRequest filterRequest,
            @RequestHeader("Authorization") String token) {
        List<StockUpdateResponse> filteredStock = filterService.filterStock(filterRequest, token);
        return ResponseEntity.ok(filteredStock);
    }

    /**
     * Same request and response shapes as /stockfilter; only the service method differs.
     */
    @PostMapping("/updatestockfilter")
    public ResponseEntity<List<StockUpdateResponse>> filterUpdatedStock(@RequestBody FilterRequest filterRequest,
            @RequestHeader("Authorization") String token) {
        List<StockUpdateResponse> filteredStock = filterService.filterUpdatedStock(filterRequest, token);
        return ResponseEntity.ok(filteredStock);
    }

}
