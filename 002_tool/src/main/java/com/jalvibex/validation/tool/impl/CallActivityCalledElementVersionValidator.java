/*
 * Reports call activities that bind the called process to a fixed definition version through the
 * Camunda "calledElementVersion" attribute, which Flowable does not support.
 */
package com.jalvibex.validation.tool.impl;

import java.util.List;

import org.flowable.bpmn.model.CallActivity;
import org.flowable.validation.ValidationError;

public class CallActivityCalledElementVersionValidator extends AbstractCallActivityValidator {

    @Override
    public String getShortDescription() {
        return "Unsupported attribute on call activity: calledElementVersion.";
    }

    @Override
    public String getLongDescription() {
        return "Flowable does not support configuring the Camunda-specific BPMN extension <i>Version</i> which is configured in Camunda under the <i>Called Element</i> section "
                + "when using the <i>Binding</i> type <i>'version'</i>. "
                + "The rationale behind this is that it is very unlikely that a called process instance needs to be of a specific process definition version, as typically either the "
                + "latest version or the version matching the deployment is used.";
    }

    @Override
    protected String getTip() {
        // This check offers no tip, so null is returned rather than any text.
        return null;
    }

    @Override
    protected String getIconResource() {
        return "img/call-activity.png";
    }

    @Override
    protected void executeValidation(CallActivity callActivity, List<ValidationError> errors) {
        // Only the attribute name is passed to the inherited helper; this code hands over no
        // attribute value.
        addValidationErrorWhenAttributeExists(callActivity, "calledElementVersion", errors);
    }

}
