/*
 * Keeps definitions in memory with no way to remove them. Lookups return the first definition
 * whose uuid equals the given one. The getters return the live list and map, so callers that
 * modify them change the stored state.
 */
package com.jalvibex.migration.tool.app.storage;

import com.jalvibex.migration.tool.app.service.definition.Definition;
import com.vaadin.flow.spring.annotation.VaadinSessionScope;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

/**
 * The definitions imported in one browser session: uploads in import order, and database definitions per database name.
 */
@Component
@VaadinSessionScope
public class ProcessDefinitionStorage {

    protected List<Definition> fileUploadDefinitions = new ArrayList<>();
    /**
     * The LinkedHashMap keeps databases in the order they were first added, and iteration over
     * getDatabaseDefinitions follows that order.
     */
    protected Map<String, List<Definition>> databaseDefinitions = new LinkedHashMap<>();

    public void addFileUploadDefinition(Definition definition) {
        fileUploadDefinitions.add(definition);
    }

    public List<Definition> getFileUploadDefinitions() {
        return fileUploadDefinitions;
    }

    public Optional<Definition> getFileUploadDefinition(String uuid) {
        return findByUuid(fileUploadDefinitions, uuid);
    }

    public void addDatabaseDefinition(String databaseName, Definition definition) {
        // The first definition for a new database name creates its list, and later ones are
        // appended. Adding the same definition twice stores it twice.
        databaseDefinitions.computeIfAbsent(databaseName, name -> new ArrayList<>()).add(definition);
    }

    public Map<String, List<Definition>> getDatabaseDefinitions() {
        return databaseDefinitions;
    }

    public Optional<Definition> getDatabaseDefinition(String databaseName, String uuid) {
        // An unknown database name searches an empty list and yields Optional.empty instead of
        // failing.
        return findByUuid(databaseDefinitions.getOrDefault(databaseName, List.of()), uuid);
    }

    public boolean databaseDefinitionsExist(String databaseName) {
        // This becomes true after the first addDatabaseDefinition for the name, because that is
        // the only place this class creates map entries.
        return databaseDefinitions.containsKey(databaseName);
    }

    protected Optional<Definition> findByUuid(List<Definition> definitions, String uuid) {
        // A null uuid argument matches nothing, since each stored uuid is set when its Definition
        // is created and equals(null) is false.
        return definitions.stream().filter(definition -> definition.getUuid().equals(uuid)).findFirst();
    }
}
