/*
 * Reports each service task that has an extension element named connector, including tasks inside
 * subprocesses. One entry per task is added, built by the inherited createValidationError. The
 * getters supply the descriptions and the icon path, while getTip returns null instead of tip
 * text.
 */
package com.jalvibex.validation.tool.impl;

import java.util.List;
import java.util.Map;

import org.flowable.bpmn.model.BpmnModel;
import org.flowable.bpmn.model.ExtensionElement;
import org.flowable.bpmn.model.Process;
import org.flowable.bpmn.model.ServiceTask;
import org.flowable.validation.ValidationError;

/**
 * Warns if the Camunda-centric connector concept is used, which is not supported in Flowable at all.
 */
public class ServiceTaskConnectorValidator extends AbstractMigrationToolValidator {

    @Override
    protected String getShortDescription() {
        return "Unsupported feature usage on service task: connector.";
    }

    @Override
    protected String getLongDescription() {
        return "Flowable does not support the Camunda-specific connector concept.";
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
            Map<String, List<ExtensionElement>> extensionElements = serviceTask.getExtensionElements();
            // The null check covers tasks without extension elements. A task with several
            // connector elements still yields only one entry, since the code tests only whether
            // the key is present.
            if (extensionElements != null
                    && extensionElements.containsKey("connector")) {

                errors.add(createValidationError(serviceTask));

            }

        }

    }

}
