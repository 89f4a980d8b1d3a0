/*
 * Reports an error through the inherited addError for each send task in the process that has
 * neither a type nor an implementation type set.
 */
package com.jalvibex.validation.tool.impl;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.flowable.bpmn.model.BpmnModel;
import org.flowable.bpmn.model.Process;
import org.flowable.bpmn.model.SendTask;
import org.flowable.validation.ValidationError;
import org.flowable.validation.validator.ProcessLevelValidator;

/**
 * Send Task is, contrary to Camunda, not supported without a @type or @implementation.
 */
public class SendTaskValidator extends ProcessLevelValidator {

    @Override
    protected void executeValidation(BpmnModel bpmnModel, Process process, List<ValidationError> errors) {

        List<SendTask> sendTasks = process.findFlowElementsOfType(SendTask.class);

        for (SendTask sendTask : sendTasks) {
            // StringUtils.isEmpty treats null and the empty string alike, but a blank value such
            // as a single space counts as set. Both fields must be empty for the error to be
            // raised.
            if (StringUtils.isEmpty(sendTask.getType())
                    && StringUtils.isEmpty(sendTask.getImplementationType())) {

                addError(errors,
                        "flowable-sendtask-invalid-implementation",
                        process,
                        sendTask,
                        "Send task without type and implementation is invalid");
            }
        }
    }

}
