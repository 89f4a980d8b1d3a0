/*
 * Holds one process definition, either uploaded as a file or read from a database, together with
 * its validation findings and instance counts. Each instance gets a random UUID when it is
 * created, and ProcessDefinitionStorage uses that UUID to find it again. DefinitionHeader shows
 * file details when originalFileName is set and deployment details otherwise. DefinitionCell reads
 * the size of the validation error list, so that list must be set before a cell is built.
 */
package com.jalvibex.migration.tool.app.service.definition;

import com.jalvibex.validation.tool.MigrationValidationError;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Definition {

    /**
     * Set once per instance and never changed here, because there is no setter. It identifies this
     * object in storage lookups even when two definitions share an id or key.
     */
    protected String uuid = UUID.randomUUID().toString();
    protected String id;
    protected String name;
    protected String key;
    /**
     * Stays 0 until it is set. DefinitionHeader still prints it for database definitions, because
     * its check skips only null and empty strings, not zero.
     */
    protected int version;
    protected String resourceName;
    protected String tenantId;
    protected String deploymentName;
    protected String deploymentSource;
    protected Date deploymentTime;
    protected String definitionXml;
    protected Date importTime;
    /**
     * A non-null value marks the definition as uploaded for DefinitionHeader, which then shows the
     * file name and import time instead of deployment details.
     */
    protected String originalFileName;
    /**
     * Null until it is set. DefinitionCell calls size() on it, so a definition with no findings
     * needs an empty list rather than null.
     */
    protected List<MigrationValidationError> validationErrors;
    /**
     * Both counts stay 0 unless they are set. DefinitionHeader shows them for database definitions
     * even when they are zero.
     */
    protected long runtimeInstancesCount;
    protected long historicInstancesCount;

    public String getUuid() {
        return uuid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getDeploymentName() {
        return deploymentName;
    }

    public void setDeploymentName(String deploymentName) {
        this.deploymentName = deploymentName;
    }

    public String getDeploymentSource() {
        return deploymentSource;
    }

    public void setDeploymentSource(String deploymentSource) {
        this.deploymentSource = deploymentSource;
    }

    public Date getDeploymentTime() {
        return deploymentTime;
    }

    public void setDeploymentTime(Date deploymentTime) {
        this.deploymentTime = deploymentTime;
    }

    public String getDefinitionXml() {
        return definitionXml;
    }

    public void setDefinitionXml(String definitionXml) {
        this.definitionXml = definitionXml;
    }

    public Date getImportTime() {
        return importTime;
    }

    public void setImportTime(Date importTime) {
        this.importTime = importTime;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public List<MigrationValidationError> getValidationErrors() {
        return validationErrors;
    }

    public void setValidationErrors(List<MigrationValidationError> validationErrors) {
        this.validationErrors = validationErrors;
    }

    public long getRuntimeInstancesCount() {
        return runtimeInstancesCount;
    }

    public void setRuntimeInstancesCount(long runtimeInstancesCount) {
        this.runtimeInstancesCount = runtimeInstancesCount;
    }

    public long getHistoricInstancesCount() {
        return historicInstancesCount;
    }

    public void setHistoricInstancesCount(long historicInstancesCount) {
        this.historicInstancesCount = historicInstancesCount;
    }

}
