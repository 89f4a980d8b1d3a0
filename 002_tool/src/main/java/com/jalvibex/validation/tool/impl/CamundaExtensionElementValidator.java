/*
 * Flags Camunda-namespaced extensions on the multi-instance loop settings of a process's
 * activities, since the Flowable model keeps them but does not act on them. executeValidation
 * looks up the prefix the model binds to the Camunda namespace and stops if there is none.
 * Otherwise validateCamundaExtensions walks every activity that has loop characteristics and hands
 * those settings to the element and attribute checks. Each Camunda-namespaced element or attribute
 * found adds one validation error, tagged with a problem code and naming the activity.
 */
package com.jalvibex.validation.tool.impl;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.flowable.bpmn.model.Activity;
import org.flowable.bpmn.model.BaseElement;
import org.flowable.bpmn.model.BpmnModel;
import org.flowable.bpmn.model.ExtensionAttribute;
import org.flowable.bpmn.model.ExtensionElement;
import org.flowable.bpmn.model.FlowElement;
import org.flowable.bpmn.model.MultiInstanceLoopCharacteristics;
import org.flowable.bpmn.model.Process;
import org.flowable.validation.ValidationError;
import org.flowable.validation.validator.ProcessLevelValidator;

/**
 * Validates the process for any Camunda-specific extensions as there are no 1-to-1 mappings in Flowable for that. An error will be raised for the
 * extension attribute / extensions element, but the BPMN model itself can be executed (minus the Camundacentric parts of course).
 */
public class CamundaExtensionElementValidator extends ProcessLevelValidator {

    /**
     * Matched against the namespace URI of each declaration, element and attribute, so a model
     * that binds it to a prefix other than "camunda" is still detected.
     */
    protected static final String CAMUNDA_NAMESPACE = "http://camunda.org/schema/1.0/bpmn";

    /**
     * Problem code used for each Camunda extension element found inside loop characteristics.
     */
    protected static final String PROBLEM_LOOP_EXTENSION_ELEMENT = "camunda-loop-extension-element";
    /**
     * Problem code used for each Camunda extension attribute found on loop characteristics.
     */
    protected static final String PROBLEM_LOOP_EXTENSION_ATTRIBUTE = "camunda-loop-extension-attribute";

    @Override
    protected void executeValidation(BpmnModel bpmnModel, Process process, List<ValidationError> errors) {

        // Find the namespace prefix the model declares for the Camunda namespace,
        // as the prefix itself is not fixed.

        String camundaPrefix = null;
        for (Map.Entry<String, String> entry : bpmnModel.getNamespaces().entrySet()) {
            String prefix = entry.getKey();
            String namespace = entry.getValue();

            if (CAMUNDA_NAMESPACE.equals(namespace)) {
                camundaPrefix = prefix;
                // Only the first prefix bound to the namespace is kept; items under another prefix
                // are still caught by their namespace URI.
                break;
            }
        }

        if (camundaPrefix == null) {
            return; // Nothing to validate when not declared
        }

        validateCamundaExtensions(camundaPrefix, process, errors);
    }

    protected void validateCamundaExtensions(String camundaPrefix, Process process, List<ValidationError> errors) {

        // The true flag also returns elements nested inside subprocesses, so activities there are
        // checked too.
        for (FlowElement flowElement : process.findFlowElementsOfType(FlowElement.class, true)) {
            if (flowElement instanceof Activity) {
                Activity activity = (Activity) flowElement;

                MultiInstanceLoopCharacteristics loopCharacteristics = activity.getLoopCharacteristics();
                // Only activities with multi-instance loop characteristics are inspected; other
                // Camunda extensions on the activity itself are not checked here.
                if (loopCharacteristics != null) {

                    // Passing a method reference defers reading the extension map until the check
                    // runs it, so this check does not depend on which element type holds the map.
                    validateCamundaExtensionElements(camundaPrefix,
                                                     loopCharacteristics::getExtensionElements,
                                                     flowElement,
                                                     process,
                                                     PROBLEM_LOOP_EXTENSION_ELEMENT,
                                                     errors);

                    // The six-argument overload is used so that each error names the activity that
                    // owns the loop settings.
                    validateCamundaExtensionAttributes(camundaPrefix,
                                                       loopCharacteristics,
                                                       flowElement,
                                                       process,
                                                       PROBLEM_LOOP_EXTENSION_ATTRIBUTE,
                                                       errors);


                }
            }
        }

    }

    protected void validateCamundaExtensionElements(String camundaPrefix,
                                                    Supplier<Map<String, List<ExtensionElement>>> extensionElementsProvider,
                                                    FlowElement flowElement,
                                                    Process process,
                                                    String problem,
                                                    List<ValidationError> errors) {

        for (List<ExtensionElement> extensionElements : extensionElementsProvider.get().values()) { // Outer list is list per name, inner is multiple entries
            for (ExtensionElement extensionElement : extensionElements) {

                // An item matches on either its prefix or its namespace URI, so each match adds
                // exactly one error even when both agree.
                if (camundaPrefix.equals(extensionElement.getNamespacePrefix())
                    || CAMUNDA_NAMESPACE.equals(extensionElement.getNamespace())) {

                    // The extension element itself is passed as the element at fault, next to the
                    // owning flow element.
                    addError(errors, problem,
                        process,
                        flowElement,
                        extensionElement,
                        "Extension element " + extensionElement.getName());

                }
            }
        }

    }

    protected void validateCamundaExtensionAttributes(String camundaPrefix,
                                                    BaseElement baseElement,
                                                    Process process,
                                                    String problem,
                                                    List<ValidationError> errors) {
        // Reports attributes on elements that are not flow elements, leaving the flow element of
        // each error null.
        validateCamundaExtensionAttributes(camundaPrefix, baseElement, null, process, problem, errors);

    }
    protected void validateCamundaExtensionAttributes(String camundaPrefix,
                                                    BaseElement baseElement,
                                                    FlowElement flowElement,
                                                    Process process,
                                                    String problem,
                                                    List<ValidationError> errors) {

        for (List<ExtensionAttribute> extensionAttributes : baseElement.getAttributes().values()) {
            for (ExtensionAttribute extensionAttribute : extensionAttributes) {

                if (camundaPrefix.equals(extensionAttribute.getNamespacePrefix())
                        || CAMUNDA_NAMESPACE.equals(extensionAttribute.getNamespace())) {

                    // Unlike element errors, the error points to the element carrying the
                    // attribute; for example, a loop setting written as camunda:x gives an error
                    // with code camunda-loop-extension-attribute and message "Extension attribute
                    // x".
                    addError(errors, problem,
                        process,
                        flowElement,
                        baseElement,
                        "Extension attribute " + extensionAttribute.getName());

                }
            }
        }

    }

}
