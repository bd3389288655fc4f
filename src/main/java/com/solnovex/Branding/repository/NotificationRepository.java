/*
 * Reads Notification records newest first, either all of them or only those not yet marked sended.
 */
package com.solnovex.Branding.repository;

import com.solnovex.Branding.notification.Notification;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface NotificationRepository extends JpaRepository<Notification, Long> {
    List<Notification> findAllByOrderByCreatedAtDesc();
    List<Notification> findBySendedFalseOrderByCreatedAtDesc(); 
}
