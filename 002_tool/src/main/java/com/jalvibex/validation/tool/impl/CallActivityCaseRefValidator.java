/*
 * Reports call activities carrying the Camunda "caseRef" attribute, which starts a CMMN case from
 * a call activity, and points the user to Flowable's case task instead.
 */
package com.jalvibex.validation.tool.impl;

import java.util.List;

import org.flowable.bpmn.model.CallActivity;
import org.flowable.validation.ValidationError;

public class CallActivityCaseRefValidator extends AbstractCallActivityValidator {

    @Override
    public String getShortDescription() {
        return "Unsupported feature for call activity: case reference.";
    }

    @Override
    public String getLongDescription() {
        return "The call activity is configured to start a case instance based on a CMMN model, using a Camunda-specific BPMN extension. "
                + "Flowable does not support using the call activity to start a child case instance.";
    }

    @Override
    protected String getTip() {
        return "Flowable has a dedicated case task to properly work with CMMN case models from BPMN. The call activity can be changed to a case task to work in Flowable.";
    }

    @Override
    protected String getIconResource() {
        // Uses the case task icon rather than the call activity one, matching the suggested
        // replacement.
        return "img/case-task.png";
    }

    @Override
    protected void executeValidation(CallActivity callActivity, List<ValidationError> errors) {
        // Only the attribute name "caseRef" is passed to the inherited helper.
        addValidationErrorWhenAttributeExists(callActivity, "caseRef", errors);
    }

}
