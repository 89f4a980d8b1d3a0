/*
 * Reports external worker service tasks at any subprocess depth that have a topic set, because the
 * topic works in both engines but the APIs around it differ. Service tasks are collected broadly
 * and narrowed by an instanceof check. Each match adds one entry from the inherited
 * createValidationError. The getters supply the descriptive text, the tip and the icon path.
 */
package com.jalvibex.validation.tool.impl;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.flowable.bpmn.model.BpmnModel;
import org.flowable.bpmn.model.ExternalWorkerServiceTask;
import org.flowable.bpmn.model.Process;
import org.flowable.bpmn.model.ServiceTask;
import org.flowable.validation.ValidationError;

/**
 * Warns if an external task service reference topic is used, which is supported in both Camunda and Flowable,
 * yet the API's are different.
 */
public class ServiceTaskExternalTaskTopicValidator extends AbstractMigrationToolValidator {

    @Override
    protected String getShortDescription() {
        return "API difference related to usage of topic attribute for external worker task.";
    }

    @Override
    protected String getLongDescription() {
        return "Both Flowable and Camunda support configuring a <i>topic</i> for an external worker task. However, the Java and REST API to interact with these external workers is different. ";
    }

    @Override
    protected String getTip() {
        return "To migrate to Flowable, please see the various methods on the <i>ManagementService</i> around querying, acquiring and completing external worker tasks.";
    }

    @Override
    protected String getIconResource() {
        return "img/external-worker-task.png";
    }

    @Override
    protected void executeValidation(BpmnModel bpmnModel, Process process, List<ValidationError> errors) {

        List<ServiceTask> serviceTasks = process.findFlowElementsOfType(ServiceTask.class, true);
        for (ServiceTask serviceTask : serviceTasks) {
            // Only external worker tasks are checked for a topic here; other kinds of service task
            // are skipped without a warning.
            if (serviceTask instanceof ExternalWorkerServiceTask) {
                ExternalWorkerServiceTask externalWorkerServiceTask = (ExternalWorkerServiceTask) serviceTask;
                // A null or empty topic produces no warning, while any other value, even
                // whitespace, does.
                if (StringUtils.isNotEmpty(externalWorkerServiceTask.getTopic())) {
                    errors.add(createValidationError(externalWorkerServiceTask));
                }
            }
        }

    }

}
