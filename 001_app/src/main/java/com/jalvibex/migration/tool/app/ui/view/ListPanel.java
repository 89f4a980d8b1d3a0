/*
 * Shows a filterable side list of process definitions, either for a chosen database or for
 * uploaded files, and reports which one is selected. The constructor builds the search box, the
 * cell container and a "No models found" label, then registers the panel on the event bus. A
 * database or file-upload selection event clears the list and rebuilds it through showDefinitions.
 * Each cell's click handler, and the automatic choice of the first cell, fire a selection event
 * made by a factory the caller passes in. definitionCells, currentSelectedDefinitionCell and
 * noModelsFoundLabel are shared by the rebuild code and the filter listener.
 */
package com.jalvibex.migration.tool.app.ui.view;

import com.jalvibex.migration.tool.app.service.definition.Definition;
import com.jalvibex.migration.tool.app.service.definition.ProcessDefinitionService;
import com.jalvibex.migration.tool.app.ui.component.DefinitionCell;
import com.jalvibex.migration.tool.app.ui.event.DatabaseDefinitionSelectedEvent;
import com.jalvibex.migration.tool.app.ui.event.DatabaseSelectedEvent;
import com.jalvibex.migration.tool.app.ui.event.DefinitionSelectedEvent;
import com.jalvibex.migration.tool.app.ui.event.Event;
import com.jalvibex.migration.tool.app.ui.event.EventBus;
import com.jalvibex.migration.tool.app.ui.event.EventBusListener;
import com.jalvibex.migration.tool.app.ui.event.EventType;
import com.jalvibex.migration.tool.app.ui.event.FileUploadDefinitionSelectedEvent;
import com.vaadin.flow.component.html.Label;
import com.vaadin.flow.component.icon.VaadinIcon;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.value.ValueChangeMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

public class ListPanel extends VerticalLayout implements EventBusListener {

    protected final EventBus eventBus;
    protected final ProcessDefinitionService processDefinitionService;

    protected TextField searchTextField;
    protected VerticalLayout definitionsLayout;
    protected Label noModelsFoundLabel;

    /**
     * Holds the same cells as definitionsLayout, minus the label, so the filter can loop over
     * them.
     */
    protected List<DefinitionCell> definitionCells = new ArrayList<>();
    /**
     * At most one cell carries the selected style, and this field points to it so the style can be
     * taken off it before another cell gets it.
     */
    protected DefinitionCell currentSelectedDefinitionCell;

    public ListPanel(EventBus eventBus, ProcessDefinitionService processDefinitionService) {
        this.eventBus = eventBus;
        this.processDefinitionService = processDefinitionService;

        setHeight("100%");
        setWidth("350px");
        setPadding(false);
        setClassName("flw-list-panel");

        searchTextField = new TextField();
        searchTextField.setWidth("100%");
        searchTextField.setHeight("60px");
        searchTextField.setPlaceholder("Filter models");
        searchTextField.setThemeName("flw-search-box");
        searchTextField.setClassName("flw-search-box");
        searchTextField.setPrefixComponent(VaadinIcon.SEARCH.create());
        add(searchTextField);

        // EAGER makes the filter run on every keystroke, not only on blur or Enter.
        searchTextField.setValueChangeMode(ValueChangeMode.EAGER);
        searchTextField.addValueChangeListener((event) -> {
            // Matching is a case-insensitive substring test. For example, "Ord" becomes "ord", so
            // "Order Process" stays visible and "Invoice" gets the hidden class. An empty value
            // matches every name, so clearing the box shows all cells.
            String value = searchTextField.getValue().toLowerCase(Locale.ROOT);
            boolean itemHasValue = false;
            for (DefinitionCell definitionCell : definitionCells) {
                String definitionName = definitionCell.getDefinitionName().toLowerCase(Locale.ROOT);
                if (!definitionName.contains(value)) {
                    definitionCell.addClassName("flw-definition-hidden");
                } else {
                    itemHasValue = true;
                    definitionCell.removeClassName("flw-definition-hidden");
                }
            }

            if (!itemHasValue) {
                // The label is null after a non-empty list has been shown, so it is created here
                // the first time a filter matches nothing.
                if (noModelsFoundLabel == null) {
                    noModelsFoundLabel = new Label("No models found");
                    noModelsFoundLabel.setClassName("flw-definition-empty");
                    definitionsLayout.add(noModelsFoundLabel);
                } else {
                    noModelsFoundLabel.removeClassName("flw-definition-hidden");
                }
            } else {
                if (noModelsFoundLabel != null) {
                    noModelsFoundLabel.addClassName("flw-definition-hidden");
                }
            }
        });

        definitionsLayout = new VerticalLayout();
        definitionsLayout.setWidthFull();
        definitionsLayout.setHeightFull();
        definitionsLayout.setSpacing(false);
        definitionsLayout.setPadding(false);
        add(definitionsLayout);

        noModelsFoundLabel = new Label("No models found");
        noModelsFoundLabel.setClassName("flw-definition-empty");
        definitionsLayout.add(noModelsFoundLabel);

        // Registers the panel only after every field it uses in onEvent has been built.
        eventBus.addListener(this);
    }

    @Override
    public void onEvent(Event event) {
        EventType eventType = event.getType();
        if (eventType == EventType.DATABASE_SELECTED) {
            // clear() can fire the filter listener while the old cells are still present. The
            // empty value un-hides them, just before removeAll drops them.
            searchTextField.clear();
            // removeAll also detaches noModelsFoundLabel, and showDefinitions then replaces or
            // nulls that reference.
            definitionsLayout.removeAll();
            definitionCells.clear();

            DatabaseSelectedEvent databaseSelectedEvent = (DatabaseSelectedEvent) event;
            String databaseName = databaseSelectedEvent.getDatabaseName();
            showDatabaseDefinitions(databaseName);

        } else if (eventType == EventType.FILE_UPLOAD_SELECTED) {
            searchTextField.clear();
            definitionsLayout.removeAll();
            definitionCells.clear();

            showFileUploadDefinitions();
        }
    }

    protected void showDatabaseDefinitions(String databaseName) {
        // The service gives a map keyed by database name. An unknown name yields null, which
        // showDefinitions treats like an empty list.
        List<Definition> definitions = processDefinitionService.getDatabaseDefinitions().get(databaseName);
        showDefinitions(definitions, definition -> new DatabaseDefinitionSelectedEvent(databaseName, definition.getUuid()));
    }

    /**
     * eventFunction turns a definition into the event for its source, so one method serves both
     * databases and file uploads.
     */
    protected void showDefinitions(List<Definition> definitions, Function<Definition, DefinitionSelectedEvent> eventFunction) {
        if (definitions != null && !definitions.isEmpty()) {
            DefinitionCell firstDefinitionCell = null;
            for (int i = 0; i < definitions.size(); i++) {
                Definition definition = definitions.get(i);

                DefinitionCell definitionCell = new DefinitionCell(definition);
                definitionsLayout.add(definitionCell);
                definitionCells.add(definitionCell);

                // The first cell gets an extra style class and is kept so it can be preselected
                // after the loop.
                if (i == 0) {
                    firstDefinitionCell = definitionCell;
                    definitionCell.addClassName("flw-definition-first");
                }

                definitionCell.addClickListener(clickEvent -> {
                    if (currentSelectedDefinitionCell != null) {
                        currentSelectedDefinitionCell.removeClassName("flw-definition-selected");
                    }
                    currentSelectedDefinitionCell = definitionCell;
                    currentSelectedDefinitionCell.addClassName("flw-definition-selected");

                    // The factory runs on each click, so every click builds a new event for that
                    // cell's definition.
                    eventBus.fireEvent(eventFunction.apply(definition));
                });
            }

            // firstDefinitionCell is non-null here because this branch needs at least one
            // definition. Listeners therefore learn about a selection as soon as the list loads.
            currentSelectedDefinitionCell = firstDefinitionCell;
            currentSelectedDefinitionCell.addClassName("flw-definition-selected");

            eventBus.fireEvent(eventFunction.apply(definitions.get(0)));

            // The old label was detached by removeAll. Nulling it makes the filter create a new
            // attached label instead of un-hiding the detached one.
            noModelsFoundLabel = null;
        } else {
            // A null or empty list gets a fresh label, because the earlier one was removed with
            // the rest of the layout.
            noModelsFoundLabel = new Label("No models found");
            noModelsFoundLabel.setClassName("flw-definition-empty");
            definitionsLayout.add(noModelsFoundLabel);
        }
    }

    protected void showFileUploadDefinitions() {
        List<Definition> fileUploadDefinitions = processDefinitionService.getFileUploadDefinitions();
        // File-upload events carry only the UUID, while database events also carry the database
        // name.
        showDefinitions(fileUploadDefinitions, definition -> new FileUploadDefinitionSelectedEvent(definition.getUuid()));
    }
}
