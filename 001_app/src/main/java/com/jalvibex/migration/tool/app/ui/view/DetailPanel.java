/*
 * Shows the details of a selected process definition, beginning with a static welcome page until
 * the first selection arrives. The panel listens on the event bus, and a definition-selected event
 * makes onEvent load the definition from the service and store it in currentDefinition.
 * updateDefinitionDetails then builds the tabbed layout the first time it runs and refreshes the
 * header and the validation view. The two tabs share one content area, detailsPanel, which either
 * the validation list or an Ace XML editor fills after clearing it.
 */
package com.jalvibex.migration.tool.app.ui.view;

import com.jalvibex.migration.tool.app.service.definition.Definition;
import com.jalvibex.migration.tool.app.service.definition.ProcessDefinitionService;
import com.jalvibex.migration.tool.app.ui.component.DefinitionHeader;
import com.jalvibex.migration.tool.app.ui.component.ValidationErrorDetailsPanel;
import com.jalvibex.migration.tool.app.ui.event.DatabaseDefinitionSelectedEvent;
import com.jalvibex.migration.tool.app.ui.event.Event;
import com.jalvibex.migration.tool.app.ui.event.EventBus;
import com.jalvibex.migration.tool.app.ui.event.EventBusListener;
import com.jalvibex.migration.tool.app.ui.event.EventType;
import com.jalvibex.migration.tool.app.ui.event.FileUploadDefinitionSelectedEvent;
import com.jalvibex.validation.tool.MigrationValidationError;
import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.AnchorTarget;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.tabs.Tab;
import com.vaadin.flow.component.tabs.Tabs;

import de.f0rce.ace.AceEditor;
import de.f0rce.ace.enums.AceTheme;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class DetailPanel extends VerticalLayout implements EventBusListener {

    /**
     * Resolves the definition named by each selection event, from either the database or the
     * uploaded files.
     */
    protected final ProcessDefinitionService processDefinitionService;

    protected DefinitionHeader definitionHeader;
    protected Tabs tabs;
    protected VerticalLayout detailsPanel;

    /**
     * Stays null until the first selection event finds a definition; the view methods read it
     * without a null check, so they must only run after it is set.
     */
    protected Definition currentDefinition;

    public DetailPanel(EventBus eventBus, ProcessDefinitionService processDefinitionService) {
        this.processDefinitionService = processDefinitionService;
        setHeight("100%");
        setWidth("100%");
        setClassName("flw-details-panel");

        // The listener is registered before the welcome content is built, but nothing on screen
        // depends on a definition until onEvent sets one.
        eventBus.addListener(this);

        initStartUI();
    }

    /**
     * detailsPanel doubles as an "initialised" flag, so initUI runs only on the first selection
     * and later selections reuse the same header, tabs and content area. The header has to exist
     * before updateHeader runs, which is why initialisation comes first.
     */
    protected void updateDefinitionDetails() {
        if (detailsPanel == null) {
            initUI();
        }

        updateHeader();
        showValidationDetails();
    }
    
    /**
     * Builds the placeholder shown before any definition is chosen; initUI discards it with
     * removeAll.
     */
    protected void initStartUI() {
        // Add  Flowable LEAP to the UI
        VerticalLayout detailsLayout = new VerticalLayout();
        detailsLayout.setHeightFull();
        detailsLayout.setWidthFull();
        Span titleLabel = new Span("Welcome to Flowable LEAP");
        titleLabel.setClassName("flw-details-panel-initial-title");
        detailsLayout.add(titleLabel);

        // Add the image to the UI
        FontAwesome.Solid.Icon iconComponent = FontAwesome.Solid.ROCKET.create();
        iconComponent.setClassName("flw-details-panel-initial-image");
        detailsLayout.add(iconComponent);

        Span descriptionLabel = new Span("Flowable LEAP is provided as a free service to validate"
                + " BPMN process models from other systems"
                + " for compatibility with Flowable."
                + "  Fix any incompatibilities identified using the BPMN editor of your choice,"
                + " then upload again to revalidate."
                + " When there are no issues raised you can deploy the models to your Flowable"
                + " to run.");
        descriptionLabel.setClassName("flw-details-panel-initial-description");
        detailsLayout.add(descriptionLabel);

        Span helpLabel = new Span("You may upload multiple BPMN files at a time, however, "
                + "they are only available while your browser window is active."
                + " If you close the browser window or navigate away, after 30 minutes"
                + " your files will need to be uploaded again. "
                + "Uploaded files are not retained and are not"
                + " visible to other users.");
        helpLabel.setClassName("flw-details-panel-initial-help");
        detailsLayout.add(helpLabel);

        Div downloadDiv = new Div();
        downloadDiv.addClassName("flw-details-panel-initial-help");
        Span downloadLabel = new Span("Request offline or cloud version access here: ");
        downloadDiv.add(downloadLabel);

        Anchor downloadAnchor = new Anchor("https://vendor.example/leap-bpm-migration",
                "https://vendor.example/leap-bpm-migration", AnchorTarget.BLANK);
        downloadDiv.add(downloadAnchor);

        detailsLayout.add(downloadDiv);

        Div documentationDiv = new Div();
        documentationDiv.addClassName("flw-details-panel-initial-help");
        Span documentationLabel = new Span("View Flowable LEAP documentation here: ");
        documentationDiv.add(documentationLabel);

        Anchor documentationAnchor = new Anchor("https://docs.vendor.example/latest/howto/howto/howto-migration",
                "https://docs.vendor.example/latest/howto/howto/howto-migration",
                AnchorTarget.BLANK);
        documentationDiv.add(documentationAnchor);

        detailsLayout.add(documentationDiv);

        add(detailsLayout);
    }

    protected void initUI() {
        // Clears the welcome content added by initStartUI so the header and tabs replace it rather
        // than stack below it.
        removeAll();

        definitionHeader = new DefinitionHeader();
        add(definitionHeader);

        VerticalLayout detailsLayout = new VerticalLayout();
        detailsLayout.setClassName("flw-details-panel-tabs");
        detailsLayout.setHeightFull();
        detailsLayout.setWidthFull();
        add(detailsLayout);

        Tab validationTab = new Tab("Validation");
        validationTab.setClassName("flw-details-panel-tab");
        // The ids set here are what the tab listener compares against, so a tab without an id
        // would make its getId().get() call throw.
        validationTab.setId("validation");

        Tab xmlTab = new Tab("BPMN XML");
        xmlTab.setClassName("flw-details-panel-tab");
        xmlTab.setId("xml");

        tabs = new Tabs(validationTab, xmlTab);
        tabs.setWidthFull();
        detailsLayout.add(tabs);

        detailsPanel = new VerticalLayout();
        detailsPanel.setHeightFull();
        detailsPanel.setWidthFull();
        detailsPanel.setClassName("flw-details-panel-content");
        detailsLayout.add(detailsPanel);

        // Switching tabs rebuilds the shared content area from currentDefinition each time, so no
        // tab keeps its own components between switches.
        tabs.addSelectedChangeListener(event -> {
            String id = event.getSelectedTab().getId().get();
            if ("validation".equals(id)) {
                showValidationDetails();

            } else if ("xml".equals(id)) {
                showXml();
            }
        });

    }

    protected void updateHeader() {
        definitionHeader.changeProcessDefinition(currentDefinition);
    }

    /**
     * Selecting tab 0 here keeps the tab strip in step when a new definition arrives while the XML
     * tab is open. If the index changes, the selection listener can run this method again, and the
     * removeAll that comes next still leaves a single copy of the results.
     */
    protected void showValidationDetails() {

        tabs.setSelectedIndex(0);
        detailsPanel.removeAll();

        // Add the validation results
        List<MigrationValidationError> validationErrors = currentDefinition.getValidationErrors();
        if (validationErrors.isEmpty()) {
            H2 activityTitle = new H2("No immediate incompatibilities detected.");
            activityTitle.setClassName("flw-details-panel-title");
            detailsPanel.add(activityTitle);
        } else {
            addErrors(validationErrors);
        }
    }

    protected void addErrors(List<MigrationValidationError> validationErrors) {

        // Builds the heading text, with a singular form when there is exactly one error, for
        // example "Following 3 incompatibilities were discovered:" for three.
        String title = "Following " + validationErrors.size() + " incompatibilities were discovered:";
        if (validationErrors.size() == 1) {
            title = "Following incompatibility was discovered:";
        }

        H2 activityTitle = new H2(title);
        activityTitle.setClassName("flw-details-panel-title");
        detailsPanel.add(activityTitle);

        // Group and sort the validation results by activity name and id
        TreeMap<String, List<MigrationValidationError>> validationResultsSorted = new TreeMap<>();

        for (MigrationValidationError validationResult : validationErrors) {
            StringBuilder keyBuilder = new StringBuilder();
            // The key is the activity name followed directly by the id, with no separator. With
            // name "Approve" and id "t1" the key is "Approvet1"; with an empty name it is only the
            // id, so unnamed activities sort by id among the named ones.
            if (StringUtils.isNotEmpty(validationResult.getActivityName())) {
                keyBuilder.append(validationResult.getActivityName());
            }
            keyBuilder.append(validationResult.getActivityId());
            String key = keyBuilder.toString();

            // Errors that share a key keep their input order inside the group.
            validationResultsSorted.computeIfAbsent(key, k -> new ArrayList<>())
                    .add(validationResult);
        }

        // With several errors the numbers run 1, 2, 3 in sorted group order, not input order; a
        // single error is passed Integer.MIN_VALUE instead of a number.
        int index = validationErrors.size() > 1 ? 1 : Integer.MIN_VALUE;
        for (String key : validationResultsSorted.keySet()) {
            List<MigrationValidationError> errors = validationResultsSorted.get(key);

            for (MigrationValidationError validationError : errors) {
                detailsPanel.add(new ValidationErrorDetailsPanel(index++, validationError));
            }
        }

    }

    /**
     * A new editor is created on each call, and the content is cleared before the tab index
     * changes, so a listener call that runs this again still leaves one editor.
     */
    protected void showXml() {
        detailsPanel.removeAll();
        tabs.setSelectedIndex(1);

        AceEditor editor = new AceEditor();
        editor.setWidthFull();
        editor.setHeightFull();

        // Loads the raw definition XML into the editor.
        editor.setValue(currentDefinition.getDefinitionXml());
        editor.setTheme(AceTheme.clouds);

        detailsPanel.add(editor);
    }

    @Override
    public void onEvent(Event event) {
        // All other event types are ignored, and so are selection events that are neither database
        // nor upload events, because the Optional stays empty for them.
        if (event.getType() == EventType.DEFINITION_SELECTED) {
            Optional<Definition> definitionOptional = Optional.empty();

            if (event instanceof DatabaseDefinitionSelectedEvent) {
                DatabaseDefinitionSelectedEvent databaseDefinitionSelectedEvent = (DatabaseDefinitionSelectedEvent) event;
                // Database definitions are looked up by database name and uuid, and uploaded ones
                // by uuid alone.
                definitionOptional = processDefinitionService.getDatabaseDefinition(databaseDefinitionSelectedEvent.getDatabaseName(),
                        databaseDefinitionSelectedEvent.getUuid());

            } else if (event instanceof FileUploadDefinitionSelectedEvent) {
                definitionOptional = processDefinitionService.getFileUploadDefinition(((FileUploadDefinitionSelectedEvent) event).getUuid());
            }

            // If the lookup finds nothing, the previous definition and its display stay as they
            // were.
            if (definitionOptional.isPresent()) {
                currentDefinition = definitionOptional.get();
                updateDefinitionDetails();
            }
        }

    }
}
