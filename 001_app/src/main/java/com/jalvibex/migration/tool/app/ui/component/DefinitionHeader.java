/*
 * A header that is rebuilt for each selected definition: a title from the name or key, then one
 * labelled line for each value that is present. Uploaded definitions, which have an original file
 * name, show the file and import time. Other definitions show version, tenant, deployment details
 * and instance counts.
 */
package com.jalvibex.migration.tool.app.ui.component;

import com.jalvibex.migration.tool.app.service.definition.Definition;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.html.Span;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class DefinitionHeader extends Div {

    public DefinitionHeader() {
        setClassName("flw-definition-header");
        setWidthFull();
    }

    public void changeProcessDefinition(Definition definition) {
        // Clears the previous definition's title and info lines, so repeated selections do not
        // stack up.
        removeAll();

        // Falls back to the key when the name is null or empty.
        H2 title = new H2(StringUtils.defaultIfEmpty(definition.getName(), definition.getKey()));
        title.setClassName("flw-definition-header-title");
        add(title);

        addInfo("Key", definition.getKey());
        if (definition.getOriginalFileName() != null) {
            addInfo("File", definition.getOriginalFileName());
            addInfo("Imported", definition.getImportTime());
        } else {
            addInfo("Version", definition.getVersion());
            addInfo("Tenant", definition.getTenantId());
            addInfo("Deployment", definition.getDeploymentName());
            addInfo("Source", definition.getDeploymentSource());
            addInfo("Deployed", definition.getDeploymentTime());
            addInfo("Running instances", definition.getRuntimeInstancesCount());
            addInfo("Finished instances", definition.getHistoricInstancesCount());
        }
    }

    protected void addInfo(String label, Object value) {
        // Null and empty-string values are skipped, but numbers are not, so a version or count of
        // 0 is still shown.
        if (value != null && !"".equals(value)) {
            // Dates use the pattern yyyy-MM-dd HH:mm:ss with a new formatter on each call, in the
            // JVM default time zone. All other values use toString.
            String text = value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value) : value.toString();
            Span info = new Span(label + ": " + text);
            info.setClassName("flw-definition-header-info");
            add(info);
        }
    }
}
