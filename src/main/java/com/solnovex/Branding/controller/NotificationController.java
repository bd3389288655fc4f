/*
 * Accepts notifications to store and lists the unsent ones, both through NotificationService.
 * Neither handler reads an Authorization header. The POST handler replies with a fixed text
 * message once createNotification returns, and any exception from the service propagates.
 */
package com.solnovex.Branding.controller;

import com.solnovex.Branding.notification.Notification;
import com.solnovex.Branding.service.NotificationService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/notifications")
public class NotificationController {

    @Autowired
    private NotificationService notificationService;

    /**
     * The request body is bound directly to the Notification type and handed to the service as is.
     */
    @PostMapping("/update")
    public ResponseEntity<?> sendNotification(@RequestBody Notification notification) {

        notificationService.createNotification(notification);
        return ResponseEntity.ok("Notification sent successfully.");
    }

    /**
     * Returns exactly what getUnsentNotifications yields, serialized as a JSON array.
     */
    @GetMapping("/getall")
    public ResponseEntity<List<Notification>> getNotifications() {
        List<Notification> notifications = notificationService.getUnsentNotifications();
        return ResponseEntity.ok(notifications);
    }
}
