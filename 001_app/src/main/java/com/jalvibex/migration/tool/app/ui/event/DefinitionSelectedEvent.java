/*
 * Event carrying the uuid of a chosen definition, reported on the bus as DEFINITION_SELECTED.
 */
package com.jalvibex.migration.tool.app.ui.event;

public class DefinitionSelectedEvent implements Event {

    protected String uuid;

    public DefinitionSelectedEvent(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public EventType getType() {
        return EventType.DEFINITION_SELECTED;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
