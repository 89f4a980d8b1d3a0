/*
 * An Upload that keeps received files in a MultiFileMemoryBuffer and registers file-removed
 * listeners under the name addFileRemoveListener. The returned Registration removes the listener
 * again.
 */
package com.jalvibex.migration.tool.app.ui.component;

import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.upload.FileRemovedEvent;
import com.vaadin.flow.component.upload.Upload;
import com.vaadin.flow.component.upload.receivers.MultiFileMemoryBuffer;
import com.vaadin.flow.shared.Registration;

public class CustomUpload extends Upload {

    public CustomUpload(MultiFileMemoryBuffer multiFileMemoryBuffer) {
        super(multiFileMemoryBuffer);
    }

    public Registration addFileRemoveListener(ComponentEventListener<FileRemovedEvent> listener) {
        return addFileRemovedListener(listener);
    }
}
