/*
 * Exposes three POST endpoints under /api/send, each passing its request parameters to a static
 * WhatsAppSender method for a text, document or template message. On success each returns 200 with
 * a fixed confirmation. On any exception each prints the stack trace and returns 500 with the
 * exception's message appended. No state is held between calls.
 */
package com.solnovex.Branding.controller;

import com.solnovex.Branding.utils.WhatsAppSender;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/send")
public class WhatsAppController {

  /**
   * Only this endpoint prefixes "91" to the number it receives, so a ten-digit toPhone reaches the
   * sender as a twelve-digit value starting with 91. The document and template endpoints pass
   * toPhone as given.
   */
  @PostMapping("/send-text")
  public ResponseEntity<String> sendTextMessage(@RequestParam String toPhone) {
    try {
      String tophone = "91" + toPhone;
      WhatsAppSender.sendTextMessage(tophone);
      return ResponseEntity.ok("Text message sent successfully.");
    } catch (Exception e) {
      e.printStackTrace();
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("Failed to send text message: " + e.getMessage());
    }
  }

  /**
   * The file URL and file name are forwarded unchanged, and the phone number is used exactly as
   * the caller sent it.
   */
  @PostMapping("/send-document")
  public ResponseEntity<String> sendDocumentMessage(
      @RequestParam String toPhone,
      @RequestParam String fileUrl,
      @RequestParam String fileName) {
    try {
      WhatsAppSender.sendDocumentMessage(toPhone, fileUrl, fileName);
      return ResponseEntity.ok("Document sent successfully.");
    } catch (Exception e) {
      e.printStackTrace();
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("Failed to send document: " + e.getMessage());
    }
  }

  /**
   * The template name is passed through as given, with no check that it exists before the send is
   * attempted.
   */
  @PostMapping("/send-template")
  public ResponseEntity<String> sendTemplateMessage(
      @RequestParam String toPhone,
      @RequestParam String templateName) {
    try {
      WhatsAppSender.sendTemplateMessage(toPhone, templateName);
      return ResponseEntity.ok("Template message sent successfully.");
    } catch (Exception e) {
      e.printStackTrace();
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body("Failed to send template message: " + e.getMessage());
    }
  }
}
