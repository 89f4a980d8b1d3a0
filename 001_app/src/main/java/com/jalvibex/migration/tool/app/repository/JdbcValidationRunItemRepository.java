/*
 * Writes each ValidationRunItem as a row of FLW_VALIDATION_RUN_ITEM using Spring's
 * SimpleJdbcInsert. It maps the item's properties to columns and returns the id that the database
 * generates.
 */
package com.jalvibex.migration.tool.app.repository;

import com.jalvibex.migration.tool.app.data.ValidationRunItem;
import com.jalvibex.migration.tool.app.data.ValidationRunItemRepository;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Repository;

@Repository
public class JdbcValidationRunItemRepository implements ValidationRunItemRepository {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public Long insert(ValidationRunItem validationRunItem) {
        // id_ is declared a generated key column, so no id is passed in and the database assigns
        // one.
        SimpleJdbcInsert simpleJdbcInsert = new SimpleJdbcInsert(jdbcTemplate)
                .withTableName("FLW_VALIDATION_RUN_ITEM")
                .usingGeneratedKeyColumns("id_");

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("RUN_ID_", validationRunItem.getValidationRunId());
        parameters.put("FILE_NAME_", validationRunItem.getFileName());
        parameters.put("NUM_ERRORS_", validationRunItem.getNumberOfErrors());
        // A null or empty JSON string is not put into the map, so no "" text is written to
        // ERROR_JSON_.
        if (validationRunItem.getErrorJson() != null && !validationRunItem.getErrorJson().isEmpty()) {
            parameters.put("ERROR_JSON_", validationRunItem.getErrorJson());
        }
        // executeAndReturnKey gives a Number; longValue converts it, so a generated key of 42
        // returned as an Integer becomes 42L.
        return simpleJdbcInsert.executeAndReturnKey(parameters).longValue();
    }
}
