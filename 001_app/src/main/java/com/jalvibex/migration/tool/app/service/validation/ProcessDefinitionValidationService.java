/*
 * Parses a BPMN XML string into a Flowable model and runs the injected ProcessValidator over it.
 * It returns every finding as a MigrationValidationError, in the order the validator reports them.
 */
package com.jalvibex.migration.tool.app.service.validation;

import com.jalvibex.validation.tool.MigrationValidationError;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.flowable.bpmn.converter.BpmnXMLConverter;
import org.flowable.bpmn.model.BpmnModel;
import org.flowable.validation.ProcessValidator;
import org.flowable.validation.ValidationError;
import org.springframework.stereotype.Service;

@Service
public class ProcessDefinitionValidationService {

    protected final ProcessValidator processValidator;

    public ProcessDefinitionValidationService(ProcessValidator processValidator) {
        this.processValidator = processValidator;
    }

    public List<MigrationValidationError> validate(String xml) {
        // The string is encoded as UTF-8 and read through a stream supplier. XSD schema validation
        // is turned off by the first flag. Parse failures propagate to the caller.
        BpmnModel bpmnModel = new BpmnXMLConverter().convertToBpmnModel(() -> new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
                false, true);

        List<MigrationValidationError> migrationValidationErrors = new ArrayList<>();
        // Errors that are already of the migration type are kept as they are, and any other
        // ValidationError is wrapped, so the result has one element per finding.
        for (ValidationError validationError : processValidator.validate(bpmnModel)) {
            if (validationError instanceof MigrationValidationError) {
                migrationValidationErrors.add((MigrationValidationError) validationError);
            } else {
                migrationValidationErrors.add(new MigrationValidationError(validationError));
            }
        }
        return migrationValidationErrors;
    }
}
