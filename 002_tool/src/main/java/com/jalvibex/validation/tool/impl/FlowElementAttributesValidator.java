/*
 * Flags each attribute on any flow element, including elements nested in subprocesses, when its
 * name is missing from a fixed table of known names or when it sits on an element of the wrong
 * type. The constructor fills the table once. executeValidation then looks up each attribute name
 * and appends one MigrationValidationError per mismatch directly to the shared error list.
 */
package com.jalvibex.validation.tool.impl;

import com.jalvibex.validation.tool.MigrationValidationError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.flowable.bpmn.model.BpmnModel;
import org.flowable.bpmn.model.CallActivity;
import org.flowable.bpmn.model.FlowElement;
import org.flowable.bpmn.model.Process;
import org.flowable.bpmn.model.ScriptTask;
import org.flowable.bpmn.model.ServiceTask;
import org.flowable.validation.ValidationError;

/**
 * Tries to match all attributes present in the Camunda BPMN XML element (i.e. the default set of supported attributes in Camunda) and warns if one
 * is found that is not supported in Flowable.
 */
public class FlowElementAttributesValidator extends AbstractMigrationToolValidator {

    /** Known attribute names mapped to the element type they belong to. */
    protected Map<String, Class<?>> xmlAttributes = new HashMap<>();

    /**
     * Each key can map to only one element type, so adding a name that is already present replaces
     * the earlier type rather than adding a second one.
     */
    public FlowElementAttributesValidator() {
        xmlAttributes.put("taskPriority", ServiceTask.class);
        xmlAttributes.put("jobPriority", ServiceTask.class);
        xmlAttributes.put("connector", ServiceTask.class);

        xmlAttributes.put("calledElementBinding", CallActivity.class);
        xmlAttributes.put("calledElementTenantId", CallActivity.class);
        xmlAttributes.put("calledElementVersion", CallActivity.class);
        xmlAttributes.put("calledElementVersionTag", CallActivity.class);
        xmlAttributes.put("caseRef", CallActivity.class);
        xmlAttributes.put("allInVariableslocal", CallActivity.class);
        xmlAttributes.put("allOutVariableslocal", CallActivity.class);
        xmlAttributes.put("variables", CallActivity.class);
        xmlAttributes.put("variableMappingClass", CallActivity.class);
        xmlAttributes.put("variableMappingDelegateExpression", CallActivity.class);

        xmlAttributes.put("resource", ScriptTask.class);

    }

    @Override
    protected void executeValidation(BpmnModel bpmnModel, Process process, List<ValidationError> errors) {

        // The true argument makes the search descend into subprocesses as well.
        List<FlowElement> flowElements = process.findFlowElementsOfType(FlowElement.class, true);
        for (FlowElement flowElement : flowElements) {
            for (String attributeName : flowElement.getAttributes().keySet()) {

                // Attributes are matched on their plain name only.

                Class<?> bpmnClass = xmlAttributes.get(attributeName);
                // An error is reported in two cases: the name is absent from the table, or it is
                // present but the element is not an instance of the mapped type. For example,
                // jobPriority on a service task passes, while jobPriority on a script task is
                // reported as unknown.
                if (bpmnClass == null
                        || !bpmnClass.isInstance(flowElement)) {

                    errors.add(new MigrationValidationError(
                        flowElement,
                        "Unknown attribute found: " + attributeName,
                        "There was an unknown attribute found, which will be ignored when executing the BPMN file in Flowable",
                        "Validate if the attribute should have a meaning in the execution of the process model and see if there is an alternative attribute available in Flowable",
                        null));

                }
            }
        }

    }

}
