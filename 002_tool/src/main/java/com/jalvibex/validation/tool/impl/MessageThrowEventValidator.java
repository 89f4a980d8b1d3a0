/*
 * A Flowable process-level validator that adds one error for each throw event whose first event
 * definition is a message definition. Flowable calls executeValidation for each process of the
 * model, and errors are appended to the shared list.
 */
package com.jalvibex.validation.tool.impl;

import java.util.List;

import org.flowable.bpmn.model.BpmnModel;
import org.flowable.bpmn.model.MessageEventDefinition;
import org.flowable.bpmn.model.Process;
import org.flowable.bpmn.model.ThrowEvent;
import org.flowable.validation.ValidationError;
import org.flowable.validation.validator.ProcessLevelValidator;

/**
 * A throwing message event has no behaviour in the Flowable engine, contrary to Camunda, so the message would never be sent.
 */
public class MessageThrowEventValidator extends ProcessLevelValidator {

    @Override
    protected void executeValidation(BpmnModel bpmnModel, Process process, List<ValidationError> errors) {

        // findFlowElementsOfType with only a type also searches inside sub-processes, so nested
        // throw events are checked too.
        List<ThrowEvent> throwEvents = process.findFlowElementsOfType(ThrowEvent.class);

        for (ThrowEvent throwEvent : throwEvents) {
            // Only the first event definition is examined. An event with no definitions, or whose
            // first definition is of another kind such as a signal, is skipped.
            if (throwEvent.getEventDefinitions() != null
                    && !throwEvent.getEventDefinitions().isEmpty()
                    && throwEvent.getEventDefinitions().get(0) instanceof MessageEventDefinition) {

                // The error carries its key, the process and the event element, so the finding can
                // point to the element that raised it.
                addError(errors,
                         "flowable-message-throw-event-not-supported",
                         process,
                         throwEvent,
                         "Message Throw Event is not supported");
            }
        }

    }

}
