/*
 * A form with four required fields that collects connection settings for one database. isValid
 * reports whether every field holds a value, and addInputListener attaches one listener to all
 * four fields. getDatabaseSettings copies the current values into DataSourceProperties, paired
 * with the entered name.
 */
package com.jalvibex.migration.tool.app.ui.component;

import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.InputEvent;
import com.vaadin.flow.component.formlayout.FormLayout;
import com.vaadin.flow.component.textfield.PasswordField;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.component.textfield.TextFieldBase;
import com.vaadin.flow.data.value.ValueChangeMode;

import java.util.List;

import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;

public class DataSourceForm extends FormLayout {

    protected TextField databaseNameField = new TextField("Name");
    protected TextField urlField = new TextField("JDBC URL");
    protected TextField userNameField = new TextField("User name");
    protected PasswordField passwordField = new PasswordField("Password");
    /**
     * Fixes the order of the fields, which is used for the layout, the emptiness check and the
     * listener wiring alike.
     */
    protected List<TextFieldBase<?, String>> fields = List.of(databaseNameField, urlField, userNameField, passwordField);

    public DataSourceForm(String databaseName) {
        setClassName("flw-import-dialog-db-settings");
        // Only the name is prefilled. The URL gets a placeholder, which is not a value, so isValid
        // stays false until a URL is typed.
        databaseNameField.setValue(databaseName);
        urlField.setPlaceholder("jdbc:postgresql://localhost:5432/camunda");
        for (TextFieldBase<?, String> field : fields) {
            field.setRequiredIndicatorVisible(true);
            // the value is read on every keystroke to enable the connect button
            field.setValueChangeMode(ValueChangeMode.EAGER);
            add(field);
        }
    }

    public boolean isValid() {
        // A field holding only spaces counts as filled, because isEmpty compares the value with
        // the empty string and does not check for blanks.
        return fields.stream().noneMatch(TextFieldBase::isEmpty);
    }

    public void addInputListener(ComponentEventListener<InputEvent> listener) {
        fields.forEach(field -> field.addInputListener(listener));
    }

    public DatabaseSettings getDatabaseSettings() {
        DataSourceProperties dataSourceProperties = new DataSourceProperties();
        dataSourceProperties.setUrl(urlField.getValue());
        dataSourceProperties.setUsername(userNameField.getValue());
        dataSourceProperties.setPassword(passwordField.getValue());
        // Reads the fields at the time of the call, so each call builds a new snapshot. Only the
        // URL, user name and password are set on the properties.
        return new DatabaseSettings(databaseNameField.getValue(), dataSourceProperties);
    }
}
