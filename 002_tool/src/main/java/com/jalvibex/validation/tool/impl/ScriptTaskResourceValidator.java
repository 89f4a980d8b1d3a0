/*
 * Reports script tasks that carry a resource attribute, including tasks nested in subprocesses.
 * The four getters supply the short and long descriptions, a tip and an icon path.
 * executeValidation passes each script task, the attribute name and the shared error list to the
 * inherited addValidationErrorWhenAttributeExists.
 */
package com.jalvibex.validation.tool.impl;

import java.util.List;

import org.flowable.bpmn.model.BpmnModel;
import org.flowable.bpmn.model.Process;
import org.flowable.bpmn.model.ScriptTask;
import org.flowable.validation.ValidationError;

/**
 * Warns if the Camunda-specific resource attribute on the Script Task is used, which is
 * not supported in Flowable.
 */
public class ScriptTaskResourceValidator extends AbstractMigrationToolValidator {

    @Override
    protected String getShortDescription() {
        return "Unsupported attribute on script task: resource.";
    }

    @Override
    protected String getLongDescription() {
        return "Flowable does not support configuring the Camunda-specific BPMN extension to configure a resource reference on the script task.";
    }

    @Override
    protected String getTip() {
        return "To make this script task work in Flowable, copy the content of the resource file into the script property of the script task";
    }

    @Override
    protected String getIconResource() {
        return "img/script-task.png";
    }

    @Override
    protected void executeValidation(BpmnModel bpmnModel, Process process, List<ValidationError> errors) {

        // The true flag also collects script tasks inside subprocesses, so every task anywhere in
        // the process is checked once.
        List<ScriptTask> scriptTasks = process.findFlowElementsOfType(ScriptTask.class, true);
        for (ScriptTask scriptTask : scriptTasks) {
            addValidationErrorWhenAttributeExists(scriptTask, "resource", errors);
        }

    }

}
