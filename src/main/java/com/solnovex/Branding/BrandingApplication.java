/*
 * Boots the Spring application from main, with auto-configuration and component scanning from
 * @SpringBootApplication and scheduled-task support switched on by @EnableScheduling.
 */
package com.solnovex.Branding;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
public class BrandingApplication {

	public static void main(String[] args) {
		SpringApplication.run(BrandingApplication.class, args);
	}

}
