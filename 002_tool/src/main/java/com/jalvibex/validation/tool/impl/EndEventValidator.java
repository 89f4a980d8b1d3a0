/*
 * Scans every end event of a process and reports an error for each one whose first event
 * definition is a message, signal, escalation or compensate definition. An instanceof chain picks
 * the error text, which is then passed to the inherited addError together with a fixed error key,
 * the process and the offending end event.
 */
package com.jalvibex.validation.tool.impl;

import java.util.List;

import org.flowable.bpmn.model.BpmnModel;
import org.flowable.bpmn.model.CompensateEventDefinition;
import org.flowable.bpmn.model.EndEvent;
import org.flowable.bpmn.model.EscalationEventDefinition;
import org.flowable.bpmn.model.EventDefinition;
import org.flowable.bpmn.model.MessageEventDefinition;
import org.flowable.bpmn.model.Process;
import org.flowable.bpmn.model.SignalEventDefinition;
import org.flowable.validation.ValidationError;
import org.flowable.validation.validator.ProcessLevelValidator;

/**
 * Some End Event definitions are not supported in Flowable (and are ignored). Flagging them up as errors is preferred.
 * Errors are preferred over warnings as the process will not function as expected later.
 */
public class EndEventValidator extends ProcessLevelValidator {

    @Override
    protected void executeValidation(BpmnModel bpmnModel, Process process, List<ValidationError> errors) {

        List<EndEvent> endEvents = process.findFlowElementsOfType(EndEvent.class);

        for (EndEvent endEvent : endEvents) {
            // End events with a null or empty definition list are plain end events and produce no
            // error.
            if (endEvent.getEventDefinitions() != null
                    && !endEvent.getEventDefinitions().isEmpty()) {

                // Only the first definition is inspected, so any further definitions on the same
                // end event are never checked.
                EventDefinition eventDefinition = endEvent.getEventDefinitions().get(0);

                // Stays null for definition types not listed below, such as an error or terminate
                // definition, which suppresses the error.
                String message = null;
                if (eventDefinition instanceof MessageEventDefinition) {
                    message = "Message End Event is not supported";
                } else if (eventDefinition instanceof SignalEventDefinition) {
                    message = "Signal End Event is not supported";
                } else if (eventDefinition instanceof EscalationEventDefinition) {
                    message = "Escalation End Event is not supported";
                } else if (eventDefinition instanceof CompensateEventDefinition) {
                    message = "Compensate End Event is not supported";
                }

                if (message != null) {
                    addError(errors,
                             "flowable-end-event-invalid-eventdefinition",
                             process,
                             endEvent,
                             message);
                }
            }

        }

    }

}
