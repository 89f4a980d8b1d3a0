/*
 * Holds the result for one file of a validation run. It refers back to its run by id and records
 * the file name, the error count and the errors as a JSON string.
 */
package com.jalvibex.migration.tool.app.data;

public class ValidationRunItem {

    protected Long id;
    /**
     * Holds the run's id rather than a ValidationRun reference; JdbcValidationRunItemRepository
     * writes it to the RUN_ID_ column.
     */
    protected Long validationRunId;
    protected String fileName;
    protected Integer numberOfErrors;
    /**
     * May be null or empty; in either case JdbcValidationRunItemRepository leaves ERROR_JSON_ out
     * of the insert parameters.
     */
    protected String errorJson;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getValidationRunId() {
        return validationRunId;
    }

    public void setValidationRunId(Long validationRunId) {
        this.validationRunId = validationRunId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Integer getNumberOfErrors() {
        return numberOfErrors;
    }

    public void setNumberOfErrors(Integer numberOfErrors) {
        this.numberOfErrors = numberOfErrors;
    }

    public String getErrorJson() {
        return errorJson;
    }

    public void setErrorJson(String errorJson) {
        this.errorJson = errorJson;
    }

}
