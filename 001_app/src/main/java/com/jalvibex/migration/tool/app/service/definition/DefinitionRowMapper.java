/*
 * Maps each row of a query that selects definition, deployment and resource-bytes columns into a
 * Definition. It decodes the stored bytes as UTF-8 XML and sets the import time to the moment of
 * mapping.
 */
package com.jalvibex.migration.tool.app.service.definition;

import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.springframework.jdbc.core.RowMapper;

public class DefinitionRowMapper implements RowMapper<Definition> {

    @Override
    public Definition mapRow(ResultSet rs, int rowNum) throws SQLException {
        Definition definition = new Definition();
        definition.setId(rs.getString("DEFINITION_ID_"));
        definition.setName(rs.getString("DEFINITION_NAME_"));
        definition.setKey(rs.getString("DEFINITION_KEY_"));
        // getInt returns 0 for SQL NULL, so a row with no version maps to version 0.
        definition.setVersion(rs.getInt("DEFINITION_VERSION_"));
        definition.setResourceName(rs.getString("DEFINITION_RESOURCE_NAME_"));
        definition.setTenantId(rs.getString("DEFINITION_TENANT_ID_"));

        definition.setDeploymentName(rs.getString("DEPLOYMENT_NAME_"));
        definition.setDeploymentSource(rs.getString("DEPLOYMENT_SOURCE_"));
        // DEPLOYMENT_TIME must be non-null here, because getTime is called directly on the
        // Timestamp that comes back.
        definition.setDeploymentTime(new Date(rs.getTimestamp("DEPLOYMENT_TIME").getTime()));

        byte[] bytes = rs.getBytes("BYTES_");
        // wasNull reports on the last column read, which is BYTES_, so this check must come
        // straight after getBytes; on NULL the XML stays unset.
        if (!rs.wasNull()) {
            definition.setDefinitionXml(new String(bytes, StandardCharsets.UTF_8));
        }
        // The import time comes from the current clock, not from the database, so each mapped row
        // gets the time at which it was mapped.
        definition.setImportTime(new Date());

        return definition;
    }
}
