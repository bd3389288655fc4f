/*
 * Sends HTML mail through Spring's JavaMailSender from the address in app.mail.from; sendMailBody
 * is the attachment-free case of sendMailWithAttachment.
 */
package com.solnovex.Branding.utils;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeMessage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Component;

@Component
public class JavaSendapi {

	@Autowired
	private JavaMailSender mailSender;

	@Value("${app.mail.from}")
	private String from;

	public void sendMailBody(String to, String body, String subject) throws MessagingException {
		sendMailWithAttachment(to, body, subject, null, null);
	}

	public void sendMailWithAttachment(String to, String body, String subject, byte[] attachment, String fileName)
			throws MessagingException {
		MimeMessage message = mailSender.createMimeMessage();
		// Multipart mode is on only when there is an attachment, which addAttachment requires;
		// UTF-8 keeps non-ASCII text intact.
		MimeMessageHelper helper = new MimeMessageHelper(message, attachment != null, "UTF-8");
		helper.setFrom(from);
		helper.setTo(to);
		helper.setSubject(subject);
		// true sends the body as HTML rather than plain text.
		helper.setText(body, true);
		if (attachment != null) {
			// The bytes are wrapped as a resource, and fileName becomes the attachment's name.
			helper.addAttachment(fileName, new ByteArrayResource(attachment));
		}
		mailSender.send(message);
	}
}
