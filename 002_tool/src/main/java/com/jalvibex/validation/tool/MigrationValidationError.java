/*
 * Carries one migration finding as a Flowable ValidationError and adds a tip and an icon resource
 * path to the inherited activity id, name, problem text, long description and XML position. Every
 * convenience constructor delegates to the full one. One copies a plain ValidationError and leaves
 * tip and icon null. One takes id and position from any BaseElement with a name passed separately,
 * and one takes id, name and position from a FlowElement.
 */
package com.jalvibex.validation.tool;

import org.flowable.bpmn.model.BaseElement;
import org.flowable.bpmn.model.FlowElement;
import org.flowable.validation.ValidationError;

public class MigrationValidationError extends ValidationError {

    /**
     * Optional advice text; it stays null when the error was copied from a plain ValidationError.
     */
    protected String tip;
    protected String iconResource;

    /**
     * The short description is stored as the inherited problem and the long one as
     * defaultDescription, so code that reads only ValidationError fields finds them there.
     */
    public MigrationValidationError(String activityId, String activityName, String shortDescription, String longDescription, String tip, int xmlLineNumber, int xmlColumnNumber, String iconResource) {
        this.activityId = activityId;
        this.activityName = activityName;
        this.problem = shortDescription;
        this.defaultDescription = longDescription;
        this.tip = tip;
        this.xmlLineNumber = xmlLineNumber;
        this.xmlColumnNumber = xmlColumnNumber;
        this.iconResource = iconResource;
    }

    public MigrationValidationError(ValidationError validationError) {
        this(validationError.getActivityId(), validationError.getActivityName(), validationError.getProblem(), validationError.getDefaultDescription(), null, validationError.getXmlLineNumber(), validationError.getXmlColumnNumber(), null);
    }

    public MigrationValidationError(BaseElement baseElement, String activityName, String shortDescription, String longDescription, String tip, String iconResource) {
        // The element's XML row number becomes xmlLineNumber; the name comes from the caller
        // because a BaseElement may have none.
        this(baseElement.getId(), activityName, shortDescription, longDescription, tip, baseElement.getXmlRowNumber(), baseElement.getXmlColumnNumber(), iconResource);
    }

    public MigrationValidationError(FlowElement flowElement, String shortDescription, String longDescription, String tip, String iconResource) {
        this(flowElement.getId(), flowElement.getName(), shortDescription, longDescription, tip, flowElement.getXmlRowNumber(), flowElement.getXmlColumnNumber(), iconResource);
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getIconResource() {
        return iconResource;
    }

    public void setIconResource(String iconResource) {
        this.iconResource = iconResource;
    }
}
