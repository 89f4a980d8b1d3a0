/*
 * A menu button labelled with a database name that also keeps the name, so getDatabaseName can
 * return it later.
 */
package com.jalvibex.migration.tool.app.ui.component;

public class DatabaseButton extends MenuButton {

    protected String databaseName;

    public DatabaseButton(String databaseName) {
        super(databaseName);
        this.databaseName = databaseName;
    }

    public String getDatabaseName() {
        return databaseName;
    }
}
