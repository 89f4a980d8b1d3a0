/*
 * Checks the database import against an in-memory H2 database filled with the Camunda tables and
 * rows that the import reads. The database is built once for the class. Most tests open the
 * Database option, fill in the connection form and click Connect through the shared connect
 * helper. They cover the listed definitions and header counts, the form's enabling rules and
 * default names, the error shown when a connection fails, and switching the menu between uploads
 * and a connected database.
 */
package com.jalvibex.migration.tool.app;

import static com.github.mvysny.kaributesting.v10.LocatorJ._assertDisabled;
import static com.github.mvysny.kaributesting.v10.LocatorJ._assertEnabled;
import static com.github.mvysny.kaributesting.v10.LocatorJ._assertOne;
import static com.github.mvysny.kaributesting.v10.LocatorJ._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvibex.migration.tool.app.ui.component.DatabaseButton;
import com.jalvibex.migration.tool.app.ui.component.MenuButton;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.textfield.PasswordField;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.component.textfield.TextField;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

class DatabaseImportTest extends AbstractViewTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its last connection closes,
     * so the tables built once here still exist when the application connects.
     */
    static final String CAMUNDA_URL = "jdbc:h2:mem:camunda;DB_CLOSE_DELAY=-1";

    /** A Camunda database with the tables and columns the import reads: two definitions, one with a running and a finished instance. */
    @BeforeAll
    static void createCamundaDatabase() throws Exception {
        JdbcTemplate camunda = new JdbcTemplate(new DriverManagerDataSource(CAMUNDA_URL, "camunda", "secret"));
        camunda.execute("create table act_re_deployment (id_ varchar(64), name_ varchar(255), source_ varchar(255), deploy_time_ timestamp)");
        camunda.execute("create table act_re_procdef (id_ varchar(64), name_ varchar(255), key_ varchar(255), version_ integer,"
                + " resource_name_ varchar(255), tenant_id_ varchar(64), deployment_id_ varchar(64))");
        camunda.execute("create table act_ge_bytearray (id_ varchar(64), deployment_id_ varchar(64), name_ varchar(255), bytes_ blob)");
        camunda.execute("create table act_ru_execution (id_ varchar(64), proc_def_id_ varchar(64), parent_id_ varchar(64))");
        camunda.execute("create table act_hi_procinst (id_ varchar(64), proc_def_id_ varchar(64), end_time_ timestamp)");

        camunda.update("insert into act_re_deployment values ('d1', 'Orders', 'process application', timestamp '2024-05-01 10:30:00')");
        // The second definition carries a tenant and the first carries none, which the menu test
        // reads back from the header.
        camunda.update("insert into act_re_procdef values ('order:2:p2', 'Order process', 'order', 2, 'order.bpmn', null, 'd1'),"
                + " ('vacation:1:p3', 'Vacation request', 'vacation', 1, 'vacation.bpmn20.xml', 'acme', 'd1')");
        for (String resourceName : List.of("order.bpmn", "vacation.bpmn20.xml")) {
            // Each resource row stores the model file from the test resources under the resource
            // name that the definition row points at.
            camunda.update("insert into act_ge_bytearray values (?, 'd1', ?, ?)", resourceName, resourceName,
                    model(resourceName).getBytes(StandardCharsets.UTF_8));
        }
        // e2 is a child of e1, so the header's expected count of one running instance holds only
        // if child executions are not counted.
        camunda.update("insert into act_ru_execution values ('e1', 'order:2:p2', null), ('e2', 'order:2:p2', 'e1')");
        // One history row has an end time and one does not; the header expects one finished
        // instance.
        camunda.update("insert into act_hi_procinst values ('h1', 'order:2:p2', timestamp '2024-05-02 08:00:00'), ('h2', 'order:2:p2', null)");
    }

    protected void connect(String url) {
        openImportOption("Database");
        type(_get(TextField.class, spec -> spec.withLabel("JDBC URL")), url);
        type(_get(TextField.class, spec -> spec.withLabel("User name")), "camunda");
        type(_get(PasswordField.class, spec -> spec.withLabel("Password")), "secret");
        _click(_get(Button.class, spec -> spec.withText("Connect")));
    }

    @Test
    void camundaDefinitionsAreReadAndValidated() {
        connect(CAMUNDA_URL);

        // A successful connect adds a menu entry under the default name and selects it.
        assertTrue(_get(DatabaseButton.class, spec -> spec.withText("My database")).hasClassName("flw-menu-button-selected"));
        assertEquals(List.of("Order process", "Vacation request"), cellNames());
        // Key and version come from the definition row, deployment name, source and time from the
        // d1 deployment row, and the counts from the execution and history rows.
        assertEquals("Order processKey: orderVersion: 2Deployment: OrdersSource: process applicationDeployed: 2024-05-01 10:30:00"
                + "Running instances: 1Finished instances: 1", header());
        _assertOne(H2.class, spec -> spec.withText("Following 4 incompatibilities were discovered:"));
    }

    @Test
    void connectNeedsEveryFieldAndNamesAreUnique() {
        openImportOption("Database");
        TextField name = _get(TextField.class, spec -> spec.withLabel("Name"));
        assertEquals("My database", name.getValue());
        Button connect = _get(Button.class, spec -> spec.withText("Connect"));
        type(_get(TextField.class, spec -> spec.withLabel("JDBC URL")), CAMUNDA_URL);
        type(_get(TextField.class, spec -> spec.withLabel("User name")), "camunda");
        // URL and user alone are not enough; the button enables only once the password is typed as
        // well.
        _assertDisabled(connect);
        type(_get(PasswordField.class, spec -> spec.withLabel("Password")), "secret");
        _assertEnabled(connect);
        type(name, "");
        // An emptied name disables Connect again, even with every other field filled.
        _assertDisabled(connect);
        type(name, "My database");
        _click(connect);

        openImportOption("Database");
        // Opening the form again after a connect under the default name proposes that name with 2
        // appended, so database names in the menu stay distinct.
        assertEquals("My database 2", _get(TextField.class, spec -> spec.withLabel("Name")).getValue());
    }

    @Test
    void failedConnectionShowsTheException() {
        // Port 1 on the local host has no H2 server, so the connection is refused and the
        // exception dialog is shown.
        connect("jdbc:h2:tcp://localhost:1/camunda");

        _assertOne(H2.class, spec -> spec.withText("Exception Occurred"));
        assertTrue(_get(TextArea.class).getValue().contains("Connection refused"));
    }

    @Test
    void menuSwitchesBetweenUploadsAndDatabases() throws Exception {
        upload("vacation.bpmn20.xml");
        connect(CAMUNDA_URL);
        // Index 1 is Vacation request, the definition with a tenant, following the order asserted
        // in the first test.
        _click(cells().get(1));
        assertTrue(header().contains("Tenant: acme"), header());

        _click(_get(MenuButton.class, spec -> spec.withText("Uploads")));
        assertEquals(1, cells().size());
        // Under Uploads only the uploaded model is listed, and its header shows the file name
        // instead of deployment data.
        assertTrue(header().startsWith("Vacation requestKey: vacationFile: vacation.bpmn20.xml"), header());

        _click(_get(DatabaseButton.class, spec -> spec.withText("My database")));
        assertEquals(2, cells().size());
        // Back on the database, both definitions return and the first one is shown again, not the
        // one clicked earlier.
        assertTrue(header().startsWith("Order process"), header());
    }
}
