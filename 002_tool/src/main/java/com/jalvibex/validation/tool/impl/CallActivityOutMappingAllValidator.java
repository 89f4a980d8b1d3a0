/*
 * Reports out mapping propagation of all variables: out parameters whose "variables" attribute is
 * "all", and any "variables" attribute on the call activity itself.
 */
package com.jalvibex.validation.tool.impl;

import java.util.List;

import org.flowable.bpmn.model.CallActivity;
import org.flowable.bpmn.model.IOParameter;
import org.flowable.validation.ValidationError;

public class CallActivityOutMappingAllValidator extends AbstractCallActivityValidator {

    @Override
    public String getShortDescription() {
        return "Unsupported attribute on out mapping of call activity: all.";
    }

    @Override
    public String getLongDescription() {
        return "Flowable does not support the Camunda-specific BPMN extension to pass only all variables from a child process instance to parent child process instance (configured in Camunda under the <i>'Out mapping propagation'</i> section).";
    }

    @Override
    protected String getTip() {
        return "In Flowable, all variables should be mapped in using the <i>out parameter</i> mappings";
    }

    @Override
    protected String getIconResource() {
        return "img/call-activity.png";
    }

    @Override
    protected void executeValidation(CallActivity callActivity, List<ValidationError> errors) {
        List<IOParameter> outParameters = callActivity.getOutParameters();
        if (outParameters != null) {
            for (IOParameter outParameter : outParameters) {
                // For each parameter the value "all" is passed to the value check, so an out
                // parameter with variables set to any other value is not flagged here.
                addValidationErrorWhenAttributeValueIs(outParameter, callActivity, "variables", "all", errors);
            }
        }

        // At the activity level the presence of "variables" is enough, with no value comparison,
        // and this check runs even when the out parameter list is null.
        addValidationErrorWhenAttributeExists(callActivity, "variables", errors);
    }

}
