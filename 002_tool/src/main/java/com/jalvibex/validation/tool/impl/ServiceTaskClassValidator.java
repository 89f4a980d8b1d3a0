package com.jalvibex.validation.tool.impl;

import java.util.List;

import org.flowable.bpmn.model.BpmnModel;
import org.flowable.bpmn.model.Process;
import org.flowable.bpmn.model.ServiceTask;
import org.flowable.validation.ValidationError;

/**
 * Tries to reference a Java class with a Camunda Java interface as implemented interface. The Java interface compatibility
 * between Flowable and Camunda cannot be ensured. A process developer needs to manually copy and edit the necessary classes before the app
 * will work out of the box.
 */
public class ServiceTaskClassValidator extends AbstractMigrationToolValidator {

    @Override
    protected String getShortDescription() {
        return "Incompatible class delegate implementation used in service task.";
    }

    @Override
    protected String getLongDescription() {
        return "The Java interface in Flowable for a JavaDelegate implementation is different compared to the Camunda one. A programmatic change is required.";
    }

    @Override
    protected String getTip() {
        return "Changing the implementation is easy: change the implemented interface from <i>org.camunda.bpm.engine.delegate</i> to <i>org.flowable.engine.delegate</i>. Additionally, remove the <i>throws Exception</i> from the method signature.";
    }

    @Override
    protected String getIconResource() {
        return "img/service-task.png";
    }

    @Override
    protected void executeValidation(BpmnModel bpmnModel, Process process, List<ValidationError> errors) {

        List<ServiceTask> serviceTasks = process.findFlowElementsOfType(ServiceTask.class, true);
        for (ServiceTask serviceTask : serviceTasks) {
            if ("class".equalsIgnoreCase(serviceTask.getImplementationType())) {
                errors.add(createValidationError(serviceTask));
            }
        }

    }

}
