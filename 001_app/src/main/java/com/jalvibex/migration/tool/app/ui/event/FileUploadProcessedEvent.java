/*
 * An event with no fields whose type is FILE_UPLOAD_DEFINITIONS_READ.
 */
package com.jalvibex.migration.tool.app.ui.event;

public class FileUploadProcessedEvent implements Event {

    @Override
    public EventType getType() {
        return EventType.FILE_UPLOAD_DEFINITIONS_READ;
    }
}
