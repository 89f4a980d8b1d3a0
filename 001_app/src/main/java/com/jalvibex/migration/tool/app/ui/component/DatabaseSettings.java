/*
 * Pairs a database name with its connection properties, as built by
 * DataSourceForm.getDatabaseSettings. Both are set once in the constructor and are only read
 * afterwards, since there are no setters.
 */
package com.jalvibex.migration.tool.app.ui.component;

import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;

public class DatabaseSettings {

    protected String databaseName;
    protected DataSourceProperties dataSourceProperties;

    public DatabaseSettings(String databaseName, DataSourceProperties dataSourceProperties) {
        this.databaseName = databaseName;
        this.dataSourceProperties = dataSourceProperties;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public DataSourceProperties getDataSourceProperties() {
        return dataSourceProperties;
    }
}
