/*
 * Session-scoped service that brings BPMN process definitions into per-session storage from two
 * sources. Uploaded files are parsed into a Definition by parseBpmnXmlFromFile and then validated
 * and stored by validateBpmnModel, so callers need that order. Database imports open a temporary
 * data source from the given settings, read every deployed definition with its XML, count its
 * running and finished instances, validate it and store it under the database name. The getters
 * read back from the same storage, and getNewUniqueDatabaseName picks a name not yet used there.
 */
package com.jalvibex.migration.tool.app.service.definition;

import com.jalvibex.migration.tool.app.service.validation.ProcessDefinitionValidationService;
import com.jalvibex.migration.tool.app.storage.ProcessDefinitionStorage;
import com.jalvibex.migration.tool.app.ui.component.DatabaseSettings;
import com.jalvibex.validation.tool.MigrationValidationError;
import com.vaadin.flow.spring.annotation.VaadinSessionScope;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.sql.DataSource;

import org.flowable.bpmn.converter.BpmnXMLConverter;
import org.flowable.bpmn.model.BpmnModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Service;

@Service
@VaadinSessionScope
public class ProcessDefinitionService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProcessDefinitionService.class);

    protected final ProcessDefinitionStorage processDefinitionStorage;
    protected final ProcessDefinitionValidationService validationService;
    protected final RowMapper<Definition> definitionRowMapper;

    public ProcessDefinitionService(ProcessDefinitionStorage processDefinitionStorage, ProcessDefinitionValidationService validationService) {
        this.processDefinitionStorage = processDefinitionStorage;
        this.validationService = validationService;
        // The row mapper is created once here and reused by every database import made through
        // this service instance.
        this.definitionRowMapper = new DefinitionRowMapper();
    }

    /**
     * Only fills the definition from the XML; nothing is validated or stored until
     * validateBpmnModel is called with the result.
     */
    public Definition parseBpmnXmlFromFile(String fileName, String content) {
        Definition definition = new Definition();
        definition.setOriginalFileName(fileName);
        definition.setImportTime(new Date());
        definition.setDefinitionXml(content);

        BpmnModel bpmnModel = readBpmnModel(content);

        org.flowable.bpmn.model.Process mainProcess = bpmnModel.getMainProcess();
        // The definition's key and name come from the id and name of the model's main process.
        definition.setKey(mainProcess.getId());
        definition.setName(mainProcess.getName());
        return definition;
    }

    public List<MigrationValidationError> validateBpmnModel(Definition definition) {
        List<MigrationValidationError> validationResults = validationService.validate(definition.getDefinitionXml());
        definition.setValidationErrors(validationResults);
        // The definition is stored whether or not the validator reported errors; the errors travel
        // with it.
        processDefinitionStorage.addFileUploadDefinition(definition);
        return validationResults;
    }

    public List<Definition> readDefinitionsFromDatabase(DatabaseSettings databaseSettings) {
        DataSourceProperties dataSourceProperties = databaseSettings.getDataSourceProperties();
        // A new data source is built on every call and closed in the finally block below, so it
        // does not outlive the import.
        DataSource dataSource = dataSourceProperties.initializeDataSourceBuilder()
                .build();
        List<Definition> definitions;
        try {
            JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);

            // Left joins keep definitions that lack a deployment or a stored resource, with those
            // columns null; rows come ordered by key and then newest version first.
            definitions = jdbcTemplate.query("select def.id_ as DEFINITION_ID_, " +
                    "       def.NAME_ as DEFINITION_NAME_, " +
                    "       def.key_ as DEFINITION_KEY_, " +
                    "       def.version_ as DEFINITION_VERSION_,\n" +
                    "       def.resource_name_ as DEFINITION_RESOURCE_NAME_," +
                    "       def.tenant_id_ as DEFINITION_TENANT_ID_,\n" +
                    "       depl.name_ as DEPLOYMENT_NAME_, " +
                    "       depl.source_ as DEPLOYMENT_SOURCE_,\n" +
                    "       depl.deploy_time_ as DEPLOYMENT_TIME,\n" +
                    "       b.bytes_ as BYTES_\n" +
                    "from act_re_procdef def\n" +
                    "left join act_re_deployment depl on depl.id_ = def.deployment_id_\n" +
                    "left join act_ge_bytearray b on b.deployment_id_ = depl.id_ and b.name_ = def.resource_name_\n" +
                    "order by DEFINITION_KEY_ asc, DEFINITION_VERSION_ desc", definitionRowMapper);

            for (Definition definition : definitions) {
                // Counts are by key, not by definition id, so every version of one key gets the
                // same totals; only top-level executions with no parent count as running
                // instances.
                long runtimeInstancesCount = jdbcTemplate.queryForObject("select count(*) from act_ru_execution ex\n" +
                        "inner join act_re_procdef pr on ex.proc_def_id_ = pr.id_\n" +
                        "where pr.key_ = ? \n" +
                        "and ex.parent_id_ is null;\n", long.class, definition.getKey());

                // Only historic instances with an end time count, so this is the number of
                // finished instances for the key.
                long historicInstancesCount = jdbcTemplate.queryForObject(
                        "select count(*) from act_hi_procinst hipr\n" +
                                "inner join act_re_procdef pr on hipr.proc_def_id_ = pr.id_\n" +
                                "where pr.key_ = ? and end_time_ is not null;", long.class, definition.getKey());

                definition.setRuntimeInstancesCount(runtimeInstancesCount);
                definition.setHistoricInstancesCount(historicInstancesCount);

                definition.setValidationErrors(validationService.validate(definition.getDefinitionXml()));

                // Each definition is stored as soon as it is processed, so if a later query
                // throws, the ones already handled stay in storage.
                processDefinitionStorage.addDatabaseDefinition(databaseSettings.getDatabaseName(), definition);
            }
        } finally {
            // Only data sources that implement Closeable, such as a connection pool, are closed; a
            // close failure is logged and the definitions are still returned.
            if (dataSource instanceof Closeable) {
                try {
                    ((Closeable) dataSource).close();
                } catch (IOException e) {
                    LOGGER.error("Could not close datasource", e);
                }
            }
        }

        return definitions;
    }

    public List<Definition> getFileUploadDefinitions() {
        return processDefinitionStorage.getFileUploadDefinitions();
    }

    public Optional<Definition> getFileUploadDefinition(String uuid) {
        return processDefinitionStorage.getFileUploadDefinition(uuid);
    }

    public Map<String, List<Definition>> getDatabaseDefinitions() {
        return processDefinitionStorage.getDatabaseDefinitions();
    }

    public Optional<Definition> getDatabaseDefinition(String databaseName, String uuid) {
        return processDefinitionStorage.getDatabaseDefinition(databaseName, uuid);
    }

    public String getNewUniqueDatabaseName() {
        String name = "My database";
        int counter = 2;
        // Example: if "My database" and "My database 2" are taken, the loop tries "My database 2",
        // then "My database 3", and returns the latter.
        while (processDefinitionStorage.databaseDefinitionsExist(name)) {
            name = "My database " + counter++;
        }
        return name;
    }

    public BpmnModel readBpmnModel(String xml) {
        BpmnXMLConverter converter = new BpmnXMLConverter();
        // The supplier builds a fresh stream from the UTF-8 bytes of the XML each time it is
        // called; the false argument turns off XSD schema validation during parsing.
        return converter.convertToBpmnModel(() -> new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
                false, true);
    }
}
