/*
 * Reports service tasks that carry a jobPriority attribute, including tasks in subprocesses, by
 * passing each task and that attribute name to the inherited
 * addValidationErrorWhenAttributeExists. The getters give the descriptions and the icon path, with
 * getTip returning null.
 */
package com.jalvibex.validation.tool.impl;

import java.util.List;

import org.flowable.bpmn.model.BpmnModel;
import org.flowable.bpmn.model.Process;
import org.flowable.bpmn.model.ServiceTask;
import org.flowable.validation.ValidationError;

/**
 * Warns if the Camunda-specific job priority is used, which is not supported in Flowable.
 */
public class ServiceTaskJobPriorityValidator extends AbstractMigrationToolValidator {

    @Override
    protected String getShortDescription() {
        return "Unsupported attribute on service task: jobPriority.";
    }

    @Override
    protected String getLongDescription() {
        return "Flowable does not support the Camunda-specific BPMN extension 'job priority' which is configured in the section <i>Job Execution</i>.";
    }

    @Override
    protected String getTip() {
        return null;
    }

    @Override
    protected String getIconResource() {
        return "img/service-task.png";
    }

    @Override
    protected void executeValidation(BpmnModel bpmnModel, Process process, List<ValidationError> errors) {

        List<ServiceTask> serviceTasks = process.findFlowElementsOfType(ServiceTask.class, true);
        for (ServiceTask serviceTask : serviceTasks) {
            // jobPriority is the only attribute name this validator passes, so a taskPriority
            // attribute on the same task is not looked up here.
            addValidationErrorWhenAttributeExists(serviceTask, "jobPriority", errors);
        }

    }

}
