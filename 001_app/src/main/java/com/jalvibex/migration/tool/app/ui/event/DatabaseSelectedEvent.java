/*
 * An event of type DATABASE_SELECTED that carries only the name of the chosen database. The name
 * is fixed at construction.
 */
package com.jalvibex.migration.tool.app.ui.event;

public class DatabaseSelectedEvent implements Event {

    protected String databaseName;

    public DatabaseSelectedEvent(String databaseName) {
        this.databaseName = databaseName;
    }

    @Override
    public EventType getType() {
        return EventType.DATABASE_SELECTED;
    }

    public String getDatabaseName() {
        return databaseName;
    }
}
