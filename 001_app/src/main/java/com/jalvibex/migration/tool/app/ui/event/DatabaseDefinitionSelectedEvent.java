/*
 * A definition selection event that also carries the database name, so the pair can be resolved
 * through ProcessDefinitionStorage.getDatabaseDefinition.
 */
package com.jalvibex.migration.tool.app.ui.event;

public class DatabaseDefinitionSelectedEvent extends DefinitionSelectedEvent {

    protected String databaseName;

    public DatabaseDefinitionSelectedEvent(String databaseName, String uuid) {
        super(uuid);
        this.databaseName = databaseName;
    }

    public String getDatabaseName() {
        return databaseName;
    }
}
