/*
 * Storage contract for run items: insert stores one and returns its id.
 */
package com.jalvibex.migration.tool.app.data;

public interface ValidationRunItemRepository {

    Long insert(ValidationRunItem validationRunItem);
}
