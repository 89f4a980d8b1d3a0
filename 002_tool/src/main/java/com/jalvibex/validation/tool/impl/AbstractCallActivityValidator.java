/*
 * Base for every call activity check shown here: it finds the call activities in a process and
 * hands each one to a subclass hook that adds any errors.
 */
package com.jalvibex.validation.tool.impl;

import java.util.List;

import org.flowable.bpmn.model.BpmnModel;
import org.flowable.bpmn.model.CallActivity;
import org.flowable.validation.ValidationError;

public abstract class AbstractCallActivityValidator extends AbstractMigrationToolValidator {

    @Override
    protected void executeValidation(BpmnModel bpmnModel, org.flowable.bpmn.model.Process process, List<ValidationError> errors) {
        // Passing true also searches nested sub-processes.
        List<CallActivity> callActivities = process.findFlowElementsOfType(CallActivity.class, true);
        for (CallActivity callActivity : callActivities) {
            executeValidation(callActivity, errors);
        }
    }

    protected abstract void executeValidation(CallActivity callActivity, List<ValidationError> errors);

}
