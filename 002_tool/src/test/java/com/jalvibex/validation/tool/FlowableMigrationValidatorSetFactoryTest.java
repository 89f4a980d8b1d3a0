/*
 * Parses small BPMN documents built around a process body and lists what the migration validator
 * set reports for them. The rule tests reuse both helpers. A single test here checks a mixed
 * Camunda model.
 */
package com.jalvibex.validation.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.flowable.bpmn.converter.BpmnXMLConverter;
import org.flowable.bpmn.model.BpmnModel;
import org.flowable.validation.ProcessValidatorImpl;
import org.junit.jupiter.api.Test;

class FlowableMigrationValidatorSetFactoryTest {

    /**
     * Binds the camunda prefix to Camunda's extension namespace, so camunda: attributes in the
     * snippets parse.
     */
    static final String CAMUNDA_NAMESPACE = "xmlns:camunda=\"http://camunda.org/schema/1.0/bpmn\"";

    static BpmnModel parse(String namespaces, String processContent) {
        String xml = "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" " + namespaces + " targetNamespace=\"test\">"
                + "<process id=\"process\" isExecutable=\"true\">" + processContent + "</process></definitions>";
        // Schema validation is off and safe XML parsing is on, so the small documents need not be
        // schema-complete.
        return new BpmnXMLConverter().convertToBpmnModel(() -> new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), false, true);
    }

    /** Every finding of the migration validator set as "activity id: problem", with the description where the problem is a key, sorted. */
    static List<String> findings(BpmnModel bpmnModel) {
        ProcessValidatorImpl processValidator = new ProcessValidatorImpl();
        // Only the migration validator set is added, so every finding comes from it.
        processValidator.addValidatorSet(FlowableMigrationValidatorSetFactory.createFlowableMigrationValidatorSet());
        return processValidator.validate(bpmnModel).stream()
                .map(error -> error.getActivityId() + ": " + error.getProblem()
                        + (error instanceof MigrationValidationError ? "" : " (" + error.getDefaultDescription() + ")"))
                .sorted()
                .toList();
    }

    @Test
    void validatesCamundaModel() {
        BpmnModel bpmnModel = parse(CAMUNDA_NAMESPACE, """
                <startEvent id="start"/>
                <serviceTask id="charge" name="Charge card" camunda:class="org.example.ChargeCard"/>
                <callActivity id="ship" calledElement="shipping" camunda:calledElementBinding="version" camunda:calledElementVersion="3"/>
                <userTask id="review"/>
                <endEvent id="notify"><messageEventDefinition/></endEvent>
                """);

        // The start event, the user task and calledElementBinding give nothing; each other element
        // yields exactly one finding.
        assertEquals(List.of(
                "charge: Incompatible class delegate implementation used in service task.",
                "notify: flowable-end-event-invalid-eventdefinition (Message End Event is not supported)",
                "ship: Unsupported attribute on call activity: calledElementVersion."), findings(bpmnModel));
    }
}
