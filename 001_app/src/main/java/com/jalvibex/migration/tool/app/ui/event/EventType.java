package com.jalvibex.migration.tool.app.ui.event;

/**
 * Event types fired to the {@link EventBus} / {@link EventBusListener}.
 */
public enum EventType {

    DATABASE_DEFINITIONS_READ, FILE_UPLOAD_DEFINITIONS_READ, FILE_UPLOAD_SELECTED, DATABASE_SELECTED, DEFINITION_SELECTED;
}
