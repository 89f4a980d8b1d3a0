/*
 * A Vaadin event telling listeners that definitions were read for the named database; getType
 * reports DATABASE_DEFINITIONS_READ.
 */
package com.jalvibex.migration.tool.app.ui.event;

public class DatabaseDefinitionsReadEvent implements Event {

    protected String databaseName;

    public DatabaseDefinitionsReadEvent(String databaseName) {
        this.databaseName = databaseName;
    }

    @Override
    public EventType getType() {
        return EventType.DATABASE_DEFINITIONS_READ;
    }

    public String getDatabaseName() {
        return databaseName;
    }
}
