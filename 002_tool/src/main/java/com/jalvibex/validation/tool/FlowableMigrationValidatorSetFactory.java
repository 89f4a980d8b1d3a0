/*
 * Builds the validator set that checks a BPMN model for Camunda constructs needing attention when
 * moving to Flowable. A single static method creates a fresh ValidatorSet named
 * "flowable-migration" and registers one newly constructed instance of each validator. The
 * validators are grouped by the model element they inspect: generic extension elements, events,
 * call activities, script tasks, service tasks and, last, flow element attributes. The factory
 * keeps no state, so every call returns an independent set that the caller owns and can extend or
 * run.
 */
package com.jalvibex.validation.tool;

import com.jalvibex.validation.tool.impl.CallActivityCalledElementTenantIdValidator;
import com.jalvibex.validation.tool.impl.CallActivityCalledElementVersionTagValidator;
import com.jalvibex.validation.tool.impl.CallActivityCalledElementVersionValidator;
import com.jalvibex.validation.tool.impl.CallActivityCaseRefValidator;
import com.jalvibex.validation.tool.impl.CallActivityInMappingLocalValidator;
import com.jalvibex.validation.tool.impl.CallActivityOutMappingAllValidator;
import com.jalvibex.validation.tool.impl.CallActivityOutMappingLocalValidator;
import com.jalvibex.validation.tool.impl.CallActivityVariableMappingClassValidator;
import com.jalvibex.validation.tool.impl.CallActivityVariableMappingDelegateExpressionValidator;
import com.jalvibex.validation.tool.impl.CamundaExtensionElementValidator;
import com.jalvibex.validation.tool.impl.EndEventValidator;
import com.jalvibex.validation.tool.impl.FlowElementAttributesValidator;
import com.jalvibex.validation.tool.impl.MessageThrowEventValidator;
import com.jalvibex.validation.tool.impl.ScriptTaskResourceValidator;
import com.jalvibex.validation.tool.impl.ScriptTaskScriptValidator;
import com.jalvibex.validation.tool.impl.SendTaskValidator;
import com.jalvibex.validation.tool.impl.ServiceTaskClassValidator;
import com.jalvibex.validation.tool.impl.ServiceTaskConnectorValidator;
import com.jalvibex.validation.tool.impl.ServiceTaskDelegateExpressionValidator;
import com.jalvibex.validation.tool.impl.ServiceTaskExternalTaskPriorityValidator;
import com.jalvibex.validation.tool.impl.ServiceTaskExternalTaskTopicValidator;
import com.jalvibex.validation.tool.impl.ServiceTaskJobPriorityValidator;

import org.flowable.validation.validator.ValidatorSet;

/**
 * Only the static factory method is declared here, and the class has no fields, so nothing is
 * shared between calls.
 */
public class FlowableMigrationValidatorSetFactory {

    /**
     * Each invocation constructs a new ValidatorSet and new validator objects, so a caller
     * changing the returned set does not affect sets returned by later calls.
     */
    public static ValidatorSet createFlowableMigrationValidatorSet() {

        // The name "flowable-migration" is the only identifier given to the set in this method.
        ValidatorSet validatorSet = new ValidatorSet("flowable-migration");

        // Generic
        validatorSet.addValidator(new CamundaExtensionElementValidator());

        // Events
        validatorSet.addValidator(new MessageThrowEventValidator());
        validatorSet.addValidator(new EndEventValidator());
        validatorSet.addValidator(new SendTaskValidator());

        // Call activity
        validatorSet.addValidator(new CallActivityCalledElementTenantIdValidator());
        // Nine call activity checks are registered in this group, each its own class with its own
        // descriptions, so every unsupported call activity feature is reported separately.
        validatorSet.addValidator(new CallActivityCalledElementVersionTagValidator());
        validatorSet.addValidator(new CallActivityCalledElementVersionValidator());
        validatorSet.addValidator(new CallActivityCaseRefValidator());
        validatorSet.addValidator(new CallActivityInMappingLocalValidator());
        validatorSet.addValidator(new CallActivityOutMappingLocalValidator());
        validatorSet.addValidator(new CallActivityVariableMappingClassValidator());
        validatorSet.addValidator(new CallActivityVariableMappingDelegateExpressionValidator());
        validatorSet.addValidator(new CallActivityOutMappingAllValidator());

        // Script task
        validatorSet.addValidator(new ScriptTaskResourceValidator());
        validatorSet.addValidator(new ScriptTaskScriptValidator());

        // Service task
        validatorSet.addValidator(new ServiceTaskDelegateExpressionValidator());
        // Six service task checks are registered in this group, covering delegate expressions,
        // classes, connectors, job and external task priorities, and external task topics.
        validatorSet.addValidator(new ServiceTaskClassValidator());
        validatorSet.addValidator(new ServiceTaskConnectorValidator());
        validatorSet.addValidator(new ServiceTaskJobPriorityValidator());
        validatorSet.addValidator(new ServiceTaskExternalTaskPriorityValidator());
        validatorSet.addValidator(new ServiceTaskExternalTaskTopicValidator());

        // Flow element attributes
        validatorSet.addValidator(new FlowElementAttributesValidator());


        // The set is returned with no further setup, so a new validator must be constructed and
        // passed to addValidator above this line to take part.
        return validatorSet;
    }

}
