/*
 * Starts the Spring application and enables scheduling, so any @Scheduled methods in scanned beans
 * run.
 */
package com.torlaren;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
public class ArkoApplication {

	public static void main(String[] args) {
		SpringApplication.run(ArkoApplication.class, args);
	}
}
