/*
 * A cell that shows a definition's display name, its key and how many validation findings it has,
 * with a separate style when there are none.
 */
package com.jalvibex.migration.tool.app.ui.component;

import com.jalvibex.migration.tool.app.service.definition.Definition;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Span;

import org.apache.commons.lang3.StringUtils;

public class DefinitionCell extends Div {

    protected String definitionName;

    public DefinitionCell(Definition definition) {
        // Uses the name, or the key when the name is null or empty. A null key becomes "", so the
        // label is never null. For example, name "" and key "order" give "order".
        definitionName = StringUtils.defaultIfEmpty(definition.getName(), StringUtils.defaultString(definition.getKey()));
        setClassName("flw-definition");

        Span nameSpan = new Span(definitionName);
        nameSpan.setClassName("flw-definition-name");
        Span keySpan = new Span(definition.getKey());
        keySpan.setClassName("flw-definition-key");
        int numberOfErrors = definition.getValidationErrors().size();
        // The singular form is used only for exactly one finding: 0 gives "0 findings" and 3 gives
        // "3 findings".
        Span errorsSpan = new Span(numberOfErrors == 1 ? "1 finding" : numberOfErrors + " findings");
        errorsSpan.setClassName(numberOfErrors == 0 ? "flw-definition-errors-none" : "flw-definition-errors");
        add(nameSpan, keySpan, errorsSpan);
    }

    public String getDefinitionName() {
        return definitionName;
    }
}
