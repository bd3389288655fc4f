/*
 * Exposes REST endpoints under /api/wishes that hand each request to one of four injected
 * services. Two endpoints trigger bulk sends of scheduled and promotional wishes. Five create,
 * read, update and delete Wishes records through WishesService, and one reports today's sent
 * counts. The controller keeps no state of its own and wraps each service result in a
 * ResponseEntity with a status code.
 */
package com.solnovex.Branding.controller;

import com.solnovex.Branding.model.Wishes;
import com.solnovex.Branding.request.WishesRequest;
import com.solnovex.Branding.service.AutomaticSendService;
import com.solnovex.Branding.service.BirthdayWishesService;
import com.solnovex.Branding.service.ImageService;
import com.solnovex.Branding.service.WishesService;

import jakarta.mail.MessagingException;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/wishes")
public class WishesController {

    @Autowired
    private WishesService wishesService;

    @Autowired
    BirthdayWishesService birthdayWishesService;

    @Autowired
    ImageService imageService;

    @Autowired
    AutomaticSendService automaticSendService;

    /**
     * PUT with no body runs the anniversary send job once per call and returns an empty 200, while
     * IOException or MessagingException propagate to Spring's error handling.
     */
    @PutMapping("/bday")
    public void createWish() throws IOException, MessagingException {

        birthdayWishesService.sendScheduledAnniversaryWishes();
    }

    /**
     * Triggers the promotional send job on demand and, like the endpoint above, lets mail or I/O
     * failures propagate.
     */
    @PostMapping("/auto")
    public void sendPromotionalWishes() throws IOException, MessagingException {

        automaticSendService.sendPromotionalWishes();
    }

    @PostMapping("/createwish")
    public ResponseEntity<Wishes> createWish(@RequestBody WishesRequest wishesRequest) {
        Wishes createdWish = wishesService.createWish(wishesRequest);
        return new ResponseEntity<>(createdWish, HttpStatus.CREATED);
    }

    /**
     * The required query parameter w goes unchanged to the service, and if it is omitted Spring
     * rejects the request before this method runs.
     */
    @GetMapping("/getall")
    public ResponseEntity<List<Wishes>> getAllWishes(@RequestParam("w") String wishes) {
        List<Wishes> wishesList = wishesService.getAllWishes(wishes);
        return new ResponseEntity<>(wishesList, HttpStatus.OK);
    }

    @GetMapping("/getbyid")
    public ResponseEntity<Wishes> getWishById(@RequestParam Long id) {
        Wishes wish = wishesService.getWishById(id);
        return new ResponseEntity<>(wish, HttpStatus.OK);
    }

    /**
     * Takes the record id from the body itself, so a body without an id reaches the service with a
     * null id.
     */
    @PostMapping("/update")
    public ResponseEntity<Wishes> updateWish(@RequestBody WishesRequest wishesRequest) {
        Long id=wishesRequest.getId();
        Wishes updatedWish = wishesService.updateWish(id, wishesRequest);
        return new ResponseEntity<>(updatedWish, HttpStatus.OK);
    }

    /**
     * Mapped to the bare path /api/wishes/ with the id as a query parameter, and answers 204 with
     * no body.
     */
    @DeleteMapping("/")
    public ResponseEntity<Void> deleteWish(@RequestParam Long id) {
        wishesService.deleteWish(id);
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * On success the body looks like {birthdayWishesSent=3, anniversaryWishesSent=1}.
     */
    @GetMapping("/today-wishes")
    public ResponseEntity<Map<String, Integer>> getTodaySentWishes() {
        Map<String, Integer> response = new HashMap<>();
        try {
            int birthdayWishesCount = wishesService.getTodayBirthdayWishesCount();
            int anniversaryWishesCount = wishesService.getTodayAnniversaryWishesCount();
            response.put("birthdayWishesSent", birthdayWishesCount);
            response.put("anniversaryWishesSent", anniversaryWishesCount);
            return ResponseEntity.ok(response);
        } catch (Exception e) {
            // Any exception from either count yields a 500 whose body is a one-entry map keyed by
            // the error text with a null value, because the return type fixes the values to
            // Integer.
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body(Collections.singletonMap("Unable to fetch wishes data: " + e.getMessage(), null));
        }
    }

}
