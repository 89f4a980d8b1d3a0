/*
 * An event that passes the selected definition's uuid to the DefinitionSelectedEvent constructor.
 */
package com.jalvibex.migration.tool.app.ui.event;

public class FileUploadDefinitionSelectedEvent extends DefinitionSelectedEvent {

    public FileUploadDefinitionSelectedEvent(String uuid) {
        super(uuid);
    }

}
