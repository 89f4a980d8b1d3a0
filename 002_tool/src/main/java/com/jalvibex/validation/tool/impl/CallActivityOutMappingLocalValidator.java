/*
 * Reports Camunda "local" flags on a call activity's out mappings, on each out parameter and on
 * the activity-wide setting. Flowable has no local-only form of these mappings, and the tip
 * suggests creating local variables in an execution listener and mapping them instead.
 */
package com.jalvibex.validation.tool.impl;

import java.util.List;

import org.flowable.bpmn.model.CallActivity;
import org.flowable.bpmn.model.IOParameter;
import org.flowable.validation.ValidationError;

public class CallActivityOutMappingLocalValidator extends AbstractCallActivityValidator {

    @Override
    public String getShortDescription() {
        return "Unsupported attribute on out mapping of call activity: local.";
    }

    @Override
    public String getLongDescription() {
        return " Flowable does not support the Camunda-specific BPMN extension to pass only local variables from a child process instance to parent child process instance"
                + " (configured in Camunda under the <i>'Out mappings'</i> section). In Camunda, this is used in combination with a local <i>Output</i> to produce local variables specific to the call activity. "
                + "Flowable does support passing any process variables to the child process instance, irregardless of being local or not.";
    }

    @Override
    protected String getTip() {
        // The tip mirrors the in mapping validator's advice, pointing to an execution listener
        // combined with the out mapping.
        return "This pattern can be migrated to Flowable: use for example an <i>execution listener</i> that creates local variables and map these variables using the out mapping of the call activity. "
                + "You could even create these variables transiently to avoid that they are persisted in the database.";
    }

    @Override
    protected String getIconResource() {
        return "img/call-activity.png";
    }

    @Override
    protected void executeValidation(CallActivity callActivity, List<ValidationError> errors) {
        // A null out parameter list skips only the loop; the activity-wide check after it still
        // runs.
        List<IOParameter> outParameters = callActivity.getOutParameters();
        if (outParameters != null) {
            for (IOParameter outParameter : outParameters) {
                // Every out parameter is checked individually along with its call activity, so an
                // activity with three out mappings yields three checks.
                addValidationErrorWhenAttributeExists(outParameter, callActivity, "local", errors);
            }
        }

        // also flag the call-activity-wide "all out variables local" setting
        addValidationErrorWhenAttributeExists(callActivity, "allOutVariableslocal", errors);
    }

}
