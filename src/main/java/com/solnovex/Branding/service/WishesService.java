/*
 * Stores and manages scheduled wish entries through WishesRepository, each with a title, type,
 * poster, description, date, time, days-before value, brand id and gmid. Create and update copy
 * those nine fields from a WishesRequest, and reads, updates and deletes by id look the entry up
 * first. Errors in those methods are rethrown as RuntimeException carrying an operation prefix and
 * only the original message, not the original exception as cause, while the two daily counters let
 * repository errors pass unchanged.
 */
package com.solnovex.Branding.service;

import com.solnovex.Branding.model.Wishes;
import com.solnovex.Branding.repository.WishesRepository;
import com.solnovex.Branding.request.WishesRequest;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WishesService {

    @Autowired
    private WishesRepository wishesRepository;

    /**
     * All nine fields are taken from the request as given, with no checks here before saving.
     */
    public Wishes createWish(WishesRequest wishesRequest) {
        try {
            Wishes wish = new Wishes();
            wish.setTitle(wishesRequest.getTitle());
            wish.setWishestype(wishesRequest.getWishestype());
            wish.setPoster(wishesRequest.getPoster());
            wish.setDescription(wishesRequest.getDescription());
            wish.setSetdate(wishesRequest.getSetdate());
            wish.setSettime(wishesRequest.getSettime());
            wish.setDaysbefore(wishesRequest.getDaysbefore());
            wish.setBrandid(wishesRequest.getBrandid());
            wish.setGmid(wishesRequest.getGmid());

            return wishesRepository.save(wish);
        } catch (Exception e) {
            throw new RuntimeException("Error creating wish: " + e.getMessage());
        }
    }

    /**
     * The argument is matched against wishestype, so only entries of that type come back.
     */
    public List<Wishes> getAllWishes(String wishes) {
        try {
            return wishesRepository.findByWishestype(wishes);
        } catch (Exception e) {
            throw new RuntimeException("Error retrieving wishes: " + e.getMessage());
        }
    }

    public Wishes getWishById(Long id) {
        try {
            Optional<Wishes> wish = wishesRepository.findById(id);
            // A missing id is caught by the handler below, so the caller sees "Error retrieving
            // wish: Wish not found with id: 9" for id 9.
            if (!wish.isPresent()) {
                throw new RuntimeException("Wish not found with id: " + id);
            }
            return wish.get();
        } catch (Exception e) {
            throw new RuntimeException("Error retrieving wish: " + e.getMessage());
        }
    }

    public Wishes updateWish(Long id, WishesRequest wishesRequest) {
        try {
            Optional<Wishes> existingWish = wishesRepository.findById(id);
            if (!existingWish.isPresent()) {
                throw new RuntimeException("Wish not found with id: " + id);
            }

            Wishes wish = existingWish.get();
            // Every field is overwritten from the request, including with null values.
            wish.setTitle(wishesRequest.getTitle());
            wish.setWishestype(wishesRequest.getWishestype());
            wish.setPoster(wishesRequest.getPoster());
            wish.setDescription(wishesRequest.getDescription());
            wish.setSetdate(wishesRequest.getSetdate());
            wish.setSettime(wishesRequest.getSettime());
            wish.setDaysbefore(wishesRequest.getDaysbefore());
            wish.setBrandid(wishesRequest.getBrandid());
            wish.setGmid(wishesRequest.getGmid());

            return wishesRepository.save(wish);
        } catch (Exception e) {
            throw new RuntimeException("Error updating wish: " + e.getMessage());
        }
    }

    public void deleteWish(Long id) {
        try {
            // Looking the entry up first means a missing id fails with "Error deleting wish: Wish
            // not found with id: ...".
            Optional<Wishes> existingWish = wishesRepository.findById(id);
            if (!existingWish.isPresent()) {
                throw new RuntimeException("Wish not found with id: " + id);
            }
            wishesRepository.delete(existingWish.get());
        } catch (Exception e) {
            throw new RuntimeException("Error deleting wish: " + e.getMessage());
        }
    }
    public int getTodayBirthdayWishesCount() {
        // The date comes from the system clock in the default time zone, so "today" follows the
        // server's zone; the type string passed is "Birthday" here and "Anniversary" below.
        LocalDate today = LocalDate.now();
        return wishesRepository.countByWishTypeAndSetDateAndSended("Birthday", today);
    }

    public int getTodayAnniversaryWishesCount() {
        LocalDate today = LocalDate.now();
        return wishesRepository.countByWishTypeAndSetDateAndSended("Anniversary", today);
    }
}
