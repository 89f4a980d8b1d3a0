/*
 * Shared base for per-process migration checks: subclasses supply the short and long description,
 * the tip and the icon through the four overridable getters. The helpers turn a matching element
 * into a MigrationValidationError and append it to the caller's error list. Each error is built
 * from a FlowElement, so its id, name and XML position come from that element even when the
 * attribute was read from another BaseElement.
 */
package com.jalvibex.validation.tool.impl;

import com.jalvibex.validation.tool.MigrationValidationError;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.flowable.bpmn.model.BaseElement;
import org.flowable.bpmn.model.ExtensionAttribute;
import org.flowable.bpmn.model.FlowElement;
import org.flowable.validation.ValidationError;
import org.flowable.validation.validator.ProcessLevelValidator;

public abstract class AbstractMigrationToolValidator extends ProcessLevelValidator {

    protected MigrationValidationError createValidationError(FlowElement flowElement) {
        return new MigrationValidationError(flowElement, getShortDescription(), getLongDescription(), getTip(), getIconResource());
    }

    /**
     * Matches on the key alone and ignores its value; a null attribute map adds nothing.
     */
    protected void addValidationErrorWhenAttributeExists(FlowElement flowElement, String attribute, List<ValidationError> errors) {
        Map<String, List<ExtensionAttribute>> attributes = flowElement.getAttributes();
        if (attributes != null && attributes.containsKey(attribute)) {
            errors.add(createValidationError(flowElement));
        }
    }

    /**
     * The attribute is looked up on baseElement but the error points at relatedFlowElement, so the
     * reported position is the flow element's.
     */
    protected void addValidationErrorWhenAttributeExists(BaseElement baseElement, FlowElement relatedFlowElement, String attribute, List<ValidationError> errors) {
        Map<String, List<ExtensionAttribute>> attributes = baseElement.getAttributes();
        if (attributes != null && attributes.containsKey(attribute)) {
            errors.add(createValidationError(relatedFlowElement));
        }
    }

    protected void addValidationErrorWhenAttributeValueIs(BaseElement baseElement, FlowElement relatedFlowElement, String attribute, String attributeValue, List<ValidationError> errors) {
        Map<String, List<ExtensionAttribute>> attributes = baseElement.getAttributes();
        if (attributes != null && attributes.containsKey(attribute)) {
            // Only the first ExtensionAttribute stored under the name is compared. Objects.equals
            // lets a null expected value match a null stored value.
            ExtensionAttribute extensionAttribute = attributes.get(attribute).get(0);
            if (Objects.equals(attributeValue, extensionAttribute.getValue())) {
                errors.add(createValidationError(relatedFlowElement));
            }
        }
    }

    /**
     * Each default returns an empty string, so a subclass that overrides none of them yields
     * errors with empty texts and an empty icon path.
     */
    protected String getShortDescription() {
        return "";
    }

    protected String getLongDescription() {
        return "";
    }

    protected String getTip() {
        return "";
    }

    protected String getIconResource() {
        return "";
    }

}
