/*
 * Persists validation run summaries in the FLW_VALIDATION_RUN table through Spring's JdbcTemplate:
 * insert creates a row and returns its database-generated id, update later rewrites the file and
 * error counts for that id, and findAll reads every row back through the inner row mapper.
 */
package com.jalvibex.migration.tool.app.repository;

import com.jalvibex.migration.tool.app.data.ValidationRun;
import com.jalvibex.migration.tool.app.data.ValidationRunRepository;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Repository;

@Repository
public class JdbcValidationRunRepository implements ValidationRunRepository {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public List<ValidationRun> findAll() {
        // Loads the whole table with no filter or ordering, so the result order is whatever the
        // database returns.
        return jdbcTemplate.query("select * from FLW_VALIDATION_RUN", new ValidationRunRowMapper());
    }

    @Override
    public Long insert(ValidationRun validationRun) {
        // The id_ column is left out of the parameters and filled by the database; that generated
        // value is what this method returns as a long.
        SimpleJdbcInsert simpleJdbcInsert = new SimpleJdbcInsert(jdbcTemplate)
                .withTableName("FLW_VALIDATION_RUN")
                .usingGeneratedKeyColumns("id_");

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("RUN_TIME_", validationRun.getRunTime());
        parameters.put("NUM_FILES_", validationRun.getNumberOfFiles());
        // The total is written with whatever the run holds at insert time; callers can correct it
        // afterwards through update.
        parameters.put("TOTAL_ERRORS_", validationRun.getTotalNumberOfErrors());
        return simpleJdbcInsert.executeAndReturnKey(parameters).longValue();
    }

    @Override
    public void update(ValidationRun validationRun) {
        // Only the two counters change here; RUN_TIME_ keeps the value written by insert, and a
        // run with no matching ID_ updates no rows.
        String updateSql = "update FLW_VALIDATION_RUN set NUM_FILES_ = ?, TOTAL_ERRORS_ = ? where ID_ = ?";
        jdbcTemplate.update(updateSql, validationRun.getNumberOfFiles(), validationRun.getTotalNumberOfErrors(), validationRun.getId());
    }

    public class ValidationRunRowMapper implements RowMapper<ValidationRun> {
        @Override
        public ValidationRun mapRow(ResultSet rs, int rowNum) throws SQLException {
            ValidationRun validationRun = new ValidationRun();
            validationRun.setId(rs.getLong("ID_"));
            validationRun.setRunTime(rs.getTimestamp("RUN_TIME_"));
            // Under JDBC rules getInt yields 0 for a SQL NULL count, while getTimestamp above
            // yields null for a missing run time.
            validationRun.setNumberOfFiles(rs.getInt("NUM_FILES_"));
            validationRun.setTotalNumberOfErrors(rs.getInt("TOTAL_ERRORS_"));
            return validationRun;
        }
    }
}
