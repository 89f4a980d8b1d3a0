/*
 * Records one validation pass in the analytics tables. It creates a run row first to obtain its
 * id, then writes one item row per validated file carrying that id, the file's error count and its
 * errors serialized as JSON. Finally it updates the run with the summed error count.
 */
package com.jalvibex.migration.tool.app.service.analytics;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalvibex.migration.tool.app.data.ValidationRun;
import com.jalvibex.migration.tool.app.data.ValidationRunItem;
import com.jalvibex.migration.tool.app.data.ValidationRunItemRepository;
import com.jalvibex.migration.tool.app.data.ValidationRunRepository;
import com.jalvibex.validation.tool.MigrationValidationError;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class AnalyticsService {

    private static final Logger LOGGER = LoggerFactory.getLogger(AnalyticsService.class);

    protected final ValidationRunRepository validationRunRepository;
    protected final ValidationRunItemRepository validationRunItemRepository;
    protected ObjectMapper objectMapper = new ObjectMapper();

    public AnalyticsService(ValidationRunRepository validationRunRepository, ValidationRunItemRepository validationRunItemRepository) {
        this.validationRunRepository = validationRunRepository;
        this.validationRunItemRepository = validationRunItemRepository;
    }

    public void storeValidationRun(Map<String, List<MigrationValidationError>> validationErrorMap) {

        // Nothing to store without validation results
        if (validationErrorMap == null || validationErrorMap.isEmpty())
            return;

        // The run must be inserted before the loop because each item needs the generated run id;
        // the total is not known yet and is filled in by the update at the end.
        ValidationRun validationRun = new ValidationRun();
        validationRun.setRunTime(new Date());
        validationRun.setNumberOfFiles(validationErrorMap.size());
        validationRun.setId(validationRunRepository.insert(validationRun));

        int totalNumberOfErrors = 0;

        // Example: files with 2, 0 and 5 errors give three items and a run with NUM_FILES_ 3 and
        // TOTAL_ERRORS_ 7.
        for (String fileName : validationErrorMap.keySet()) {
            ValidationRunItem validationItem = new ValidationRunItem();
            validationItem.setValidationRunId(validationRun.getId());
            validationItem.setFileName(fileName);

            List<MigrationValidationError> validationErrors = validationErrorMap.get(fileName);
            validationItem.setNumberOfErrors(validationErrors.size());
            totalNumberOfErrors += validationItem.getNumberOfErrors();

            try {
                validationItem.setErrorJson(objectMapper.writeValueAsString(validationErrors));

            } catch (Exception e) {
                // The failure is only logged; the item is still inserted below with its error
                // count but without the JSON set, and the loop goes on with the next file.
                LOGGER.error("Error writing validation errors for file name " + fileName, e);
            }

            validationRunItemRepository.insert(validationItem);
        }

        validationRun.setTotalNumberOfErrors(totalNumberOfErrors);
        // Without this update the stored run would keep whatever total it had when it was
        // inserted.
        validationRunRepository.update(validationRun);
    }
}
