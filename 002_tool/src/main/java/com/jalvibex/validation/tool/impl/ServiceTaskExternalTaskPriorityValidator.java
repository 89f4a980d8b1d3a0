package com.jalvibex.validation.tool.impl;

import java.util.List;

import org.flowable.bpmn.model.BpmnModel;
import org.flowable.bpmn.model.ExternalWorkerServiceTask;
import org.flowable.bpmn.model.Process;
import org.flowable.bpmn.model.ServiceTask;
import org.flowable.validation.ValidationError;

/**
 * Warns if a @taskPriority on the service task is configured, when the @external service task is used. This is
 * supported in Camunda, but in Flowable there is no such functionality at all.
 */
public class ServiceTaskExternalTaskPriorityValidator extends AbstractMigrationToolValidator {

    @Override
    protected String getShortDescription() {
        return "Unsupported attribute service task with type 'external'.";
    }

    @Override
    protected String getLongDescription() {
        return "Flowable does not support configuring a <i>taskPriority</i> for external tasks.";
    }

    @Override
    protected String getTip() {
        return null;
    }

    @Override
    protected String getIconResource() {
        return "img/external-worker-task.png";
    }

    @Override
    protected void executeValidation(BpmnModel bpmnModel, Process process, List<ValidationError> errors) {

        List<ServiceTask> serviceTasks = process.findFlowElementsOfType(ServiceTask.class, true);
        for (ServiceTask serviceTask : serviceTasks) {
            if (serviceTask instanceof ExternalWorkerServiceTask) {
                addValidationErrorWhenAttributeExists(serviceTask, "taskPriority", errors);
            }
        }

    }

}
