/*
 * Stores notifications and lists the unsent ones, newest first, through NotificationRepository;
 * createNotification fills in defaults so every saved row has a creation time and a sent flag.
 */
package com.solnovex.Branding.service;

import com.solnovex.Branding.notification.Notification;
import com.solnovex.Branding.repository.NotificationRepository;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NotificationService {

    @Autowired
    private NotificationRepository notificationRepository;

    public Notification createNotification(Notification notification) {
        // Only null fields get a default: a createdAt or sended value the caller gave is kept, so
        // a notification can be saved already marked as sent.
        if (notification.getCreatedAt() == null) {
            notification.setCreatedAt(LocalDateTime.now());
        }
        if (notification.getSended() == null) {
            notification.setSended(false);
        }
        return notificationRepository.save(notification);
    }

    public List<Notification> getUnsentNotifications() {
        return notificationRepository.findBySendedFalseOrderByCreatedAtDesc();
    }
}
