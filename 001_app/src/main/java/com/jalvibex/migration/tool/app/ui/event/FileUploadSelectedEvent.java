/*
 * An event with no fields whose type is FILE_UPLOAD_SELECTED.
 */
package com.jalvibex.migration.tool.app.ui.event;

public class FileUploadSelectedEvent implements Event {

    @Override
    public EventType getType() {
        return EventType.FILE_UPLOAD_SELECTED;
    }
}
