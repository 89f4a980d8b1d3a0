/*
 * Checks rule by rule what the migration validator set reports for Camunda attributes and
 * extensions. It covers call activities, service tasks, script tasks, end and throw events, send
 * tasks, multi-instance loops and flow element attributes. Each test parses a snippet with the
 * shared parse helper and compares the sorted findings. Elements that must pass are included, and
 * they show up only by being absent from the expected list. The loop test edits the parsed model
 * before validating, because extensions on loops are added by hand.
 */
package com.jalvibex.validation.tool;

import static com.jalvibex.validation.tool.FlowableMigrationValidatorSetFactoryTest.CAMUNDA_NAMESPACE;
import static com.jalvibex.validation.tool.FlowableMigrationValidatorSetFactoryTest.findings;
import static com.jalvibex.validation.tool.FlowableMigrationValidatorSetFactoryTest.parse;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.flowable.bpmn.model.Activity;
import org.flowable.bpmn.model.BpmnModel;
import org.flowable.bpmn.model.ExtensionAttribute;
import org.flowable.bpmn.model.ExtensionElement;
import org.flowable.bpmn.model.MultiInstanceLoopCharacteristics;
import org.junit.jupiter.api.Test;

class MigrationRulesTest {

    @Test
    void callActivityCamundaSettings() {
        BpmnModel bpmnModel = parse(CAMUNDA_NAMESPACE, """
                <callActivity id="called" calledElement="sub" camunda:calledElementTenantId="t1" camunda:calledElementVersion="2"
                    camunda:calledElementVersionTag="v2" camunda:caseRef="case" camunda:variableMappingClass="org.example.Mapping"
                    camunda:variableMappingDelegateExpression="${mapping}"/>
                <callActivity id="mapped" calledElement="sub">
                  <extensionElements>
                    <camunda:in source="a" target="b" local="true"/>
                    <camunda:out source="c" target="d" local="true"/>
                    <camunda:out variables="all"/>
                  </extensionElements>
                </callActivity>
                <callActivity id="outAll" calledElement="sub">
                  <extensionElements><camunda:out source="c" target="d" variables="all"/></extensionElements>
                </callActivity>
                <callActivity id="allLocal" calledElement="sub" camunda:allInVariableslocal="true" camunda:allOutVariableslocal="true"/>
                <callActivity id="plain" calledElement="sub">
                  <extensionElements><camunda:in source="a" target="b"/><camunda:out source="c" target="d"/></extensionElements>
                </callActivity>
                """);

        // Each unsupported attribute is its own finding, while caseRef is reported as a feature.
        // The plain mappings give none, and the all-local attributes are reported as local on the
        // in and out mappings.
        assertEquals(List.of(
                "allLocal: Unsupported attribute on in mapping of call activity: local.",
                "allLocal: Unsupported attribute on out mapping of call activity: local.",
                "called: Unsupported attribute on call activity: calledElementTenantId.",
                "called: Unsupported attribute on call activity: calledElementVersion.",
                "called: Unsupported attribute on call activity: calledElementVersionTag.",
                "called: Unsupported attribute on call activity: variableMappingClass.",
                "called: Unsupported attribute on call activity: variableMappingDelegateExpression.",
                "called: Unsupported feature for call activity: case reference.",
                "mapped: Unsupported attribute on in mapping of call activity: local.",
                "mapped: Unsupported attribute on out mapping of call activity: all.",
                "mapped: Unsupported attribute on out mapping of call activity: local.",
                "outAll: Unsupported attribute on out mapping of call activity: all."), findings(bpmnModel));
    }

    @Test
    void serviceTaskImplementations() {
        BpmnModel bpmnModel = parse(CAMUNDA_NAMESPACE, """
                <serviceTask id="javaClass" camunda:class="org.example.Delegate"/>
                <serviceTask id="delegate" camunda:delegateExpression="${delegate}" camunda:jobPriority="5"/>
                <serviceTask id="connector" camunda:expression="${true}">
                  <extensionElements><camunda:connector><camunda:connectorId>http-connector</camunda:connectorId></camunda:connector></extensionElements>
                </serviceTask>
                <serviceTask id="external" camunda:type="external" camunda:topic="invoices" camunda:taskPriority="10"/>
                <serviceTask id="expression" camunda:expression="${service.call()}"/>
                """);

        // The expression task gives no finding, and neither do the expression on the connector
        // task or taskPriority; jobPriority is flagged on the delegate task.
        assertEquals(List.of(
                "connector: Unsupported feature usage on service task: connector.",
                "delegate: Incompatible delegate expression implementation used in service task.",
                "delegate: Unsupported attribute on service task: jobPriority.",
                "external: API difference related to usage of topic attribute for external worker task.",
                "external: Unsupported attribute service task with type 'external'.",
                "javaClass: Incompatible class delegate implementation used in service task."), findings(bpmnModel));
    }

    @Test
    void scriptTaskResource() {
        BpmnModel bpmnModel = parse(CAMUNDA_NAMESPACE, """
                <scriptTask id="fromResource" scriptFormat="groovy" camunda:resource="classpath://calculate.groovy"/>
                <scriptTask id="inline" scriptFormat="groovy"><script>println 'hi'</script></scriptTask>
                <scriptTask id="noScript" scriptFormat="groovy"/>
                """);

        // The resource task is not also reported as missing its script; only a task with neither
        // script nor resource is.
        assertEquals(List.of(
                "fromResource: Unsupported attribute on script task: resource.",
                "noScript: Missing attribute on script task: script."), findings(bpmnModel));
    }

    @Test
    void eventsAndSendTasks() {
        BpmnModel bpmnModel = parse(CAMUNDA_NAMESPACE, """
                <endEvent id="messageEnd"><messageEventDefinition/></endEvent>
                <endEvent id="signalEnd"><signalEventDefinition/></endEvent>
                <endEvent id="escalationEnd"><escalationEventDefinition/></endEvent>
                <endEvent id="compensateEnd"><compensateEventDefinition/></endEvent>
                <endEvent id="plainEnd"/>
                <intermediateThrowEvent id="messageThrow"><messageEventDefinition/></intermediateThrowEvent>
                <intermediateThrowEvent id="signalThrow"><signalEventDefinition/></intermediateThrowEvent>
                <sendTask id="bareSend"/>
                <sendTask id="typedSend" camunda:type="mail"/>
                <sendTask id="implementedSend" implementation="##WebService"/>
                """);

        // The signal throw, the plain end and the typed or implemented send tasks give no
        // findings, while each end event definition type is flagged on its own.
        assertEquals(List.of(
                "bareSend: flowable-sendtask-invalid-implementation (Send task without type and implementation is invalid)",
                "compensateEnd: flowable-end-event-invalid-eventdefinition (Compensate End Event is not supported)",
                "escalationEnd: flowable-end-event-invalid-eventdefinition (Escalation End Event is not supported)",
                "messageEnd: flowable-end-event-invalid-eventdefinition (Message End Event is not supported)",
                "messageThrow: flowable-message-throw-event-not-supported (Message Throw Event is not supported)",
                "signalEnd: flowable-end-event-invalid-eventdefinition (Signal End Event is not supported)"), findings(bpmnModel));
    }

    @Test
    void camundaExtensionsOnMultiInstanceLoops() {
        // Flowable's XML converter keeps no extensions of a loop, so they are added to the parsed model
        String loopTask = "<userTask id=\"review\"><multiInstanceLoopCharacteristics><loopCardinality>3</loopCardinality></multiInstanceLoopCharacteristics></userTask>";

        // The prefix cam is bound to Camunda's namespace in the document, and extensions using it
        // are found even though the element's own namespace is null.
        BpmnModel withOtherPrefix = parse("xmlns:cam=\"http://camunda.org/schema/1.0/bpmn\"", loopTask);
        addLoopExtensions(withOtherPrefix, "cam", null);
        assertEquals(List.of(
                "review: camunda-loop-extension-attribute (Extension attribute asyncBefore)",
                "review: camunda-loop-extension-element (Extension element failedJobRetryTimeCycle)"), findings(withOtherPrefix));

        BpmnModel byNamespace = parse("xmlns:cam=\"http://camunda.org/schema/1.0/bpmn\"", loopTask);
        // An unknown prefix still matches through the namespace set on the extension itself.
        addLoopExtensions(byNamespace, "other", "http://camunda.org/schema/1.0/bpmn");
        assertEquals(2, findings(byNamespace).size());

        // With no Camunda namespace declared in the document, the same extensions produce no
        // findings.
        BpmnModel undeclared = parse("", loopTask);
        addLoopExtensions(undeclared, "camunda", "http://camunda.org/schema/1.0/bpmn");
        assertEquals(List.of(), findings(undeclared));

        BpmnModel inSubProcess = parse(CAMUNDA_NAMESPACE, "<subProcess id=\"sub\">" + loopTask + "</subProcess>");
        addLoopExtensions(inSubProcess, "camunda", null);
        // Nested in a sub-process, the loop task gives the same two findings as at top level.
        assertEquals(2, findings(inSubProcess).size());
    }

    /**
     * Adds one extension element and one extension attribute with the given prefix and namespace
     * to the loop of the task review; the namespace may be null.
     */
    static void addLoopExtensions(BpmnModel bpmnModel, String prefix, String namespace) {
        // The recursive lookup also finds review inside a sub-process, and its loop comes from the
        // parsed loopCardinality.
        MultiInstanceLoopCharacteristics loopCharacteristics = ((Activity) bpmnModel.getMainProcess().getFlowElement("review", true)).getLoopCharacteristics();
        ExtensionElement extensionElement = new ExtensionElement();
        extensionElement.setName("failedJobRetryTimeCycle");
        extensionElement.setNamespacePrefix(prefix);
        extensionElement.setNamespace(namespace);
        loopCharacteristics.addExtensionElement(extensionElement);
        ExtensionAttribute extensionAttribute = new ExtensionAttribute("asyncBefore");
        extensionAttribute.setNamespacePrefix(prefix);
        extensionAttribute.setNamespace(namespace);
        loopCharacteristics.addAttribute(extensionAttribute);
    }

    @Test
    void flowElementAttributes() {
        BpmnModel bpmnModel = parse(CAMUNDA_NAMESPACE, """
                <callActivity id="known" calledElement="sub" camunda:calledElementBinding="latest"/>
                <userTask id="otherType" camunda:calledElementBinding="latest"/>
                <userTask id="unknown" camunda:candidateStarter="kermit"/>
                """);

        // calledElementBinding passes on a call activity but is reported as unknown on a user
        // task, the same way as an attribute that has no rule at all.
        assertEquals(List.of(
                "otherType: Unknown attribute found: calledElementBinding",
                "unknown: Unknown attribute found: candidateStarter"), findings(bpmnModel));
    }
}
