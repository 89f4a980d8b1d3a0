package com.jalvibex.validation.tool.impl;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.flowable.bpmn.model.BpmnModel;
import org.flowable.bpmn.model.Process;
import org.flowable.bpmn.model.ScriptTask;
import org.flowable.validation.ValidationError;

/**
 * A script in the script attribute is a pre-requisite in Flowable to execute the script task, which is not the case
 * for Camunda. Errors will be thrown when running in Flowable.
 */
public class ScriptTaskScriptValidator extends AbstractMigrationToolValidator {

    @Override
    protected String getShortDescription() {
        return "Missing attribute on script task: script.";
    }

    @Override
    protected String getLongDescription() {
        return "Flowable needs a script in the <i>script attribute</i>.";
    }

    @Override
    protected String getTip() {
        return null;
    }

    @Override
    protected String getIconResource() {
        return "img/script-task.png";
    }

    @Override
    protected void executeValidation(BpmnModel bpmnModel, Process process, List<ValidationError> errors) {

        // Passing true includes script tasks inside nested sub-processes.
        List<ScriptTask> scriptTasks = process.findFlowElementsOfType(ScriptTask.class, true);
        for (ScriptTask scriptTask : scriptTasks) {
            // The task is flagged only when the script is null or empty and no "resource"
            // attribute is present. A script made only of whitespace counts as present, because
            // isEmpty does not trim.
            if (StringUtils.isEmpty(scriptTask.getScript()) && !scriptTask.getAttributes().containsKey("resource")) {
                errors.add(createValidationError(scriptTask));
            }
        }

    }

}
