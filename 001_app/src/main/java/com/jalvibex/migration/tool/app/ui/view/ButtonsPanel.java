/*
 * Builds the left-hand navigation column: a logo, an Import button that opens an ImportDialog, and
 * a list holding an Uploads entry plus one entry per database. It listens on the event bus, and
 * when database or upload definitions have been read it rebuilds the list from the definition
 * service and selects the matching entry. Selecting an entry highlights it, unhighlights the
 * others and fires a DatabaseSelectedEvent or FileUploadSelectedEvent for other views. The field
 * currentSelectedDatabase records which database is highlighted.
 */
package com.jalvibex.migration.tool.app.ui.view;

import com.jalvibex.migration.tool.app.service.analytics.AnalyticsService;
import com.jalvibex.migration.tool.app.service.definition.Definition;
import com.jalvibex.migration.tool.app.service.definition.ProcessDefinitionService;
import com.jalvibex.migration.tool.app.ui.component.DatabaseButton;
import com.jalvibex.migration.tool.app.ui.component.MenuButton;
import com.jalvibex.migration.tool.app.ui.event.DatabaseDefinitionsReadEvent;
import com.jalvibex.migration.tool.app.ui.event.DatabaseSelectedEvent;
import com.jalvibex.migration.tool.app.ui.event.Event;
import com.jalvibex.migration.tool.app.ui.event.EventBus;
import com.jalvibex.migration.tool.app.ui.event.EventBusListener;
import com.jalvibex.migration.tool.app.ui.event.EventType;
import com.jalvibex.migration.tool.app.ui.event.FileUploadSelectedEvent;
import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ButtonsPanel extends VerticalLayout implements EventBusListener {

    protected EventBus eventBus;

    /**
     * Only passed on to each ImportDialog; the panel itself does not read it.
     */
    protected Boolean disableDatabaseImport;

    protected ProcessDefinitionService definitionService;
    protected AnalyticsService analyticsService;

    protected VerticalLayout buttonsLayout;
    /**
     * Kept alongside buttonsLayout so selection can walk the database entries without touching the
     * Uploads entry.
     */
    protected List<DatabaseButton> databaseButtons = new ArrayList<>();
    protected MenuButton fileUploadButton;

    /**
     * Name of the highlighted database; null when the Uploads entry is selected or after a
     * rebuild.
     */
    protected String currentSelectedDatabase;

    public ButtonsPanel(EventBus eventBus, Boolean disableDatabaseImport, ProcessDefinitionService definitionService, AnalyticsService analyticsService) {
        this.eventBus = eventBus;
        this.disableDatabaseImport = disableDatabaseImport;

        this.definitionService = definitionService;
        this.analyticsService = analyticsService;

        setHeight("100%");
        setWidth("200px");
        setPadding(false);
        setSpacing(false);

        setClassName("flw-left-panel");

        Div logo = new Div();
        logo.setClassName("flw-logo");
        logo.add(new Image("./img/logo.svg", ""));
        add(logo);

        FlexLayout panelLayout = new FlexLayout();
        panelLayout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        panelLayout.setWidth("100%");
        panelLayout.setHeight("100%");
        panelLayout.setAlignItems(FlexComponent.Alignment.START);
        panelLayout.setAlignContent(FlexLayout.ContentAlignment.START);
        add(panelLayout);

        Button importButton = new Button("Import", FontAwesome.Solid.CIRCLE_PLUS.create());
        importButton.setClassName("flw-import-button");
        importButton.setThemeName("flw-import-button");
        importButton.setWidth("100%");
        // A new dialog is created on every click.
        importButton.addClickListener(event -> {
            ImportDialog importDialog = new ImportDialog(eventBus, disableDatabaseImport, definitionService, analyticsService);
            importDialog.open();
        });
        panelLayout.add(importButton);

        buttonsLayout = new VerticalLayout();
        buttonsLayout.setPadding(false);
        buttonsLayout.setSpacing(false);
        buttonsLayout.setWidthFull();
        buttonsLayout.setHeightFull();

        fileUploadButton = new MenuButton("Uploads");
        fileUploadButton.setIcon(FontAwesome.Regular.FILE.create());
        fileUploadButton.addClickListener(event -> selectFileUploadButton());
        buttonsLayout.add(fileUploadButton);

        panelLayout.add(buttonsLayout);

        // Registration comes last, so events reach the panel only after buttonsLayout and
        // fileUploadButton exist.
        eventBus.addListener(this);
    }

    @Override
    public void onEvent(Event event) {
        // The cast relies on events of this type being DatabaseDefinitionsReadEvent instances. The
        // list is rebuilt first so the button for the read database exists before it is selected;
        // other event types are ignored.
        if (event.getType() == EventType.DATABASE_DEFINITIONS_READ) {
            DatabaseDefinitionsReadEvent databaseDefinitionsReadEvent = (DatabaseDefinitionsReadEvent) event;
            refreshButtons();
            selectDatabase(databaseDefinitionsReadEvent.getDatabaseName());

        } else if (event.getType() == EventType.FILE_UPLOAD_DEFINITIONS_READ) {
            refreshButtons();
            selectFileUploadButton();
        }
    }

    protected void refreshButtons() {
        // removeAll also drops the Uploads entry, which is why it is added back below ahead of the
        // database entries.
        buttonsLayout.removeAll();
        databaseButtons.clear();
        // Clearing the selection makes the next selectDatabase call pass its change check even for
        // the database that was selected before the rebuild, so the new buttons get highlighted
        // and the event fires.
        currentSelectedDatabase = null;

        if (fileUploadButton == null) {
            fileUploadButton = new MenuButton("Uploads");
            fileUploadButton.addClickListener(event -> selectFileUploadButton());
        }
        buttonsLayout.add(fileUploadButton);

        Map<String, List<Definition>> databaseDefinitions = definitionService.getDatabaseDefinitions();
        for (String databaseName : databaseDefinitions.keySet()) {
            DatabaseButton databaseButton = new DatabaseButton(databaseName);
            databaseButton.setIcon(FontAwesome.Solid.DATABASE.create());
            // Each listener captures its own database name from the loop.
            databaseButton.addClickListener(event -> selectDatabase(databaseName));
            buttonsLayout.add(databaseButton);
            databaseButtons.add(databaseButton);
        }
    }

    /**
     * Acts only when the name differs from the current one, so clicking the already selected
     * database fires nothing. Example: with "a" selected, choosing "b" unselects "a", selects "b",
     * unselects Uploads and fires one DatabaseSelectedEvent for "b".
     */
    protected void selectDatabase(String databaseName) {
        if (!Objects.equals(databaseName, currentSelectedDatabase)) {
            currentSelectedDatabase = databaseName;
            databaseButtons.forEach(button -> {
                if (!Objects.equals(databaseName, button.getDatabaseName())) {
                    button.unselect();
                } else {
                    button.select();
                }
            });

            fileUploadButton.unselect();
            eventBus.fireEvent(new DatabaseSelectedEvent(databaseName));
        }
    }

    /**
     * Unlike selectDatabase there is no change check, so each call fires a
     * FileUploadSelectedEvent, even when Uploads is already selected. Resetting
     * currentSelectedDatabase lets a later selection of any database go through.
     */
    protected void selectFileUploadButton() {
        currentSelectedDatabase = null;
        databaseButtons.forEach(MenuButton::unselect);
        fileUploadButton.select();
        eventBus.fireEvent(new FileUploadSelectedEvent());
    }

}
