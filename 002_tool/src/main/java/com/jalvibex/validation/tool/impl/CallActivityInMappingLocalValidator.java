/*
 * Reports Camunda "local" flags on a call activity's in mappings, both on each individual in
 * parameter and on the activity-wide setting. Flowable passes variables to the child process
 * without distinguishing local ones, so these flags have no equivalent.
 */
package com.jalvibex.validation.tool.impl;

import java.util.List;

import org.flowable.bpmn.model.CallActivity;
import org.flowable.bpmn.model.IOParameter;
import org.flowable.validation.ValidationError;

public class CallActivityInMappingLocalValidator extends AbstractCallActivityValidator {

    @Override
    public String getShortDescription() {
        return "Unsupported attribute on in mapping of call activity: local.";
    }

    @Override
    public String getLongDescription() {
        return "Flowable does not support the Camunda-specific BPMN extension to pass only local variables from a parent process instance to the child process instance"
                + " (configured in Camunda under the <i>'In mappings'</i> section). In Camunda, this is used in combination with a local <i>Input</i> to produce local variables specific to the call activity. "
                + "Flowable does support passing any process variables to the child process instance, irregardless of being local or not.";
    }

    @Override
    protected String getTip() {
        return "This pattern can be migrated to Flowable: use for example an <i>execution listener</i> that creates local variables and map these variables using the in mapping of the call activity. "
                + "You could even create these variables transiently to avoid that they are persisted in the database.";
    }

    @Override
    protected String getIconResource() {
        return "img/call-activity.png";
    }

    @Override
    protected void executeValidation(CallActivity callActivity, List<ValidationError> errors) {
        // The list is null-checked before iterating; with a null or empty list no per-parameter
        // checks run, but the activity-wide check below still does.
        List<IOParameter> inParameters = callActivity.getInParameters();
        if (inParameters != null) {
            for (IOParameter inParameter : inParameters) {
                // Each parameter is checked on its own together with its owning call activity, so
                // two in mappings give two separate checks.
                addValidationErrorWhenAttributeExists(inParameter, callActivity, "local", errors);
            }
        }

        // also flag the call-activity-wide "all in variables local" setting
        addValidationErrorWhenAttributeExists(callActivity, "allInVariableslocal", errors);
    }

}
