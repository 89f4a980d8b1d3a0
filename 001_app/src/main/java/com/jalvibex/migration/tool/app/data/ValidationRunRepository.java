/*
 * Storage contract for run summaries: list all of them, insert one and get its id back, update
 * one.
 */
package com.jalvibex.migration.tool.app.data;

import java.util.List;

public interface ValidationRunRepository {

    List<ValidationRun> findAll();

    Long insert(ValidationRun validationRun);

    void update(ValidationRun validationRun);
}
