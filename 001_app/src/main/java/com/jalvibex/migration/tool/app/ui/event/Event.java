/*
 * Events passed through EventBus expose their kind through getType.
 */
package com.jalvibex.migration.tool.app.ui.event;

public interface Event {

    EventType getType();
}
