/*
 * Renders a personalised greeting image: the classpath template is drawn onto a fresh RGB canvas,
 * the name and a date string are written centred across it, and the result is encoded as JPEG
 * bytes.
 */
package com.solnovex.Branding.service;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Service;

@Service
public class ImageService {

	private static final String TEMPLATE = "wishes/template.png";

	// Draws the name and the date onto the wish template and returns the picture as JPEG
	public byte[] createPersonalizedImage(String name, String formattedDate) throws IOException {
		BufferedImage template;
		try (InputStream in = new ClassPathResource(TEMPLATE).getInputStream()) {
			template = ImageIO.read(in);
		}
		// Copying into TYPE_INT_RGB drops any alpha channel from the PNG, which ImageIO's standard
		// JPEG writer cannot encode.
		BufferedImage image = new BufferedImage(template.getWidth(), template.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.drawImage(template, 0, 0, null);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(Color.DARK_GRAY);
		// Font sizes scale with template height: for a template 1200 pixels high, the name is 100
		// px on baseline 800 and the date is 60 px on baseline 960.
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, image.getHeight() / 12));
		drawCentered(g, name, image.getWidth(), image.getHeight() * 2 / 3);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, image.getHeight() / 20));
		drawCentered(g, formattedDate, image.getWidth(), image.getHeight() * 4 / 5);
		g.dispose();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	private void drawCentered(Graphics2D g, String text, int width, int baseline) {
		// Centres the text by half the leftover width; text wider than the image gets a negative x
		// and is clipped on both sides.
		int x = (width - g.getFontMetrics().stringWidth(text)) / 2;
		g.drawString(text, x, baseline);
	}
}
