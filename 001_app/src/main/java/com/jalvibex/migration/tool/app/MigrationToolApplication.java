/*
 * Starts the Spring Boot application; component scanning from this package picks up the
 * configuration and repository beans in its sub-packages.
 */
package com.jalvibex.migration.tool.app;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class MigrationToolApplication {

    public static void main(String[] args) {
        SpringApplication.run(MigrationToolApplication.class, args);
    }

}
