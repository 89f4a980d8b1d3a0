/*
 * Reports call activities that name a delegate expression for custom variable mapping, a Camunda
 * extension Flowable lacks. The tip suggests an execution listener on the start of the call
 * activity instead.
 */
package com.jalvibex.validation.tool.impl;

import java.util.List;

import org.flowable.bpmn.model.CallActivity;
import org.flowable.validation.ValidationError;

public class CallActivityVariableMappingDelegateExpressionValidator extends AbstractCallActivityValidator {

    @Override
    public String getShortDescription() {
        return "Unsupported attribute on call activity: variableMappingDelegateExpression.";
    }

    @Override
    public String getLongDescription() {
        return "Flowable does not support the Camunda-specific BPMN extension to configure a <i>delegate expression for a custom variable mapping</i>.";
    }

    @Override
    protected String getTip() {
        // The tip advises transient variables so the mapped values are not kept at process
        // instance level.
        return "In Flowable, the same behavior can be achieved by using a custom <i>execution listener</i> doing the custom variable creation, listening to the start of the call activity. "
                + "It's advised to store these variables transiently, so they are not persistently stored on the process instance level.";
    }

    @Override
    protected String getIconResource() {
        return "img/call-activity.png";
    }

    @Override
    protected void executeValidation(CallActivity callActivity, List<ValidationError> errors) {
        // Only the attribute name "variableMappingDelegateExpression" is handed to the inherited
        // helper, so this code never reads the expression's content.
        addValidationErrorWhenAttributeExists(callActivity, "variableMappingDelegateExpression", errors);
    }

}
