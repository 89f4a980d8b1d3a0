/*
 * Reports call activities that set the Camunda tenant id for the called element, which Flowable
 * cannot configure. The descriptions explain why, and the tip suggests the default tenant for
 * shared definitions instead.
 */
package com.jalvibex.validation.tool.impl;

import java.util.List;

import org.flowable.bpmn.model.CallActivity;
import org.flowable.validation.ValidationError;

public class CallActivityCalledElementTenantIdValidator extends AbstractCallActivityValidator {

    @Override
    public String getShortDescription() {
        return "Unsupported attribute on call activity: calledElementTenantId.";
    }

    @Override
    public String getLongDescription() {
        return "Flowable does not support configuring the Camunda-specific BPMN extension <i>Tenant ID</i> which is configured in Camunda under the <i>Called Element</i> section. "
                + "The rationale behind this is that it is very unlikely that a called process instance needs a process definition from another tenant, as definitions are typically not shared between tenants.";
    }

    @Override
    protected String getTip() {
        return "The only use case where this does make sense is when a tenant is used as some sort of <i>shared tenant</i> for storing common definitions. "
                + "In Flowable, the <i>default</i> tenant concept can be used for this purpose.";
    }

    @Override
    protected String getIconResource() {
        // Shares the call activity icon with the other call activity validators here, all except
        // the case reference one.
        return "img/call-activity.png";
    }

    @Override
    protected void executeValidation(CallActivity callActivity, List<ValidationError> errors) {
        // Detection is delegated to the inherited helper, keyed on the exact attribute name
        // "calledElementTenantId"; changing the string changes which attribute is looked for.
        addValidationErrorWhenAttributeExists(callActivity, "calledElementTenantId", errors);
    }

}
