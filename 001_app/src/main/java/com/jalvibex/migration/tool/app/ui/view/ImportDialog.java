/*
 * Modal dialog that imports BPMN process models, either by uploading files or by reading them from
 * a database. Every step method first empties mainLayout and rebuilds it, so the one dialog
 * instance shows a single step at a time. The option step leads to the upload step or the database
 * step, and those lead either to an error step or to closing the dialog. Success is announced on
 * the event bus: FileUploadProcessedEvent after uploads and DatabaseDefinitionsReadEvent after a
 * database read. Parsing, validating and reading go through the injected definition service, and
 * upload validation results are passed to the analytics service.
 */
package com.jalvibex.migration.tool.app.ui.view;

import com.jalvibex.migration.tool.app.service.analytics.AnalyticsService;
import com.jalvibex.migration.tool.app.service.definition.Definition;
import com.jalvibex.migration.tool.app.service.definition.ProcessDefinitionService;
import com.jalvibex.migration.tool.app.ui.component.CustomUpload;
import com.jalvibex.migration.tool.app.ui.component.DataSourceForm;
import com.jalvibex.migration.tool.app.ui.event.DatabaseDefinitionsReadEvent;
import com.jalvibex.migration.tool.app.ui.event.EventBus;
import com.jalvibex.migration.tool.app.ui.event.FileUploadProcessedEvent;
import com.jalvibex.validation.tool.MigrationValidationError;
import com.flowingcode.vaadin.addons.fontawesome.FontAwesome;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.button.ButtonVariant;
import com.vaadin.flow.component.details.Details;
import com.vaadin.flow.component.details.DetailsVariant;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.html.Label;
import com.vaadin.flow.component.orderedlayout.FlexComponent;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.progressbar.ProgressBar;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.component.upload.receivers.MultiFileMemoryBuffer;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.flowable.common.engine.api.FlowableException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The constructor shows the option step right away, and each later step replaces the earlier
 * content inside the same dialog.
 */
public class ImportDialog extends Dialog {

    private static final Logger LOGGER = LoggerFactory.getLogger(ImportDialog.class);

    protected EventBus eventBus;
    /**
     * Nullable; null counts as false, so the database option is disabled only when this is exactly
     * true.
     */
    protected Boolean disableDatabaseImport;
    protected ProcessDefinitionService definitionService;
    protected AnalyticsService analyticsService;
    /**
     * Single column container that every step clears and refills; step content must be added here,
     * not to the dialog itself, or the next step's removeAll would leave it on screen.
     */
    protected FlexLayout mainLayout;

    public ImportDialog(EventBus eventBus, Boolean disableDatabaseImport,
                        ProcessDefinitionService definitionService, AnalyticsService analyticsService) {
        this.eventBus = eventBus;
        this.disableDatabaseImport = disableDatabaseImport;
        this.definitionService = definitionService;
        this.analyticsService = analyticsService;

        // Fixed width, modal and not movable, so the user must finish or cancel the import before
        // using the page behind it.
        setDraggable(false);
        setModal(true);
        setResizable(false);
        setWidth("700px");

        mainLayout = new FlexLayout();
        mainLayout.setFlexDirection(FlexLayout.FlexDirection.COLUMN);
        add(mainLayout);

        // Builds the first step now so the dialog has content as soon as it is opened.
        createImportOptionStep();
    }

    /**
     * First step: offers the database and file-upload choices as clickable panels.
     */
    protected void createImportOptionStep() {
        mainLayout.removeAll();

        VerticalLayout header = new VerticalLayout();
        header.setPadding(false);
        header.setSpacing(false);
        header.setClassName("flw-import-dialog-header");
        mainLayout.add(header);

        H2 importTitle = new H2("Import BPMN Process Models");
        header.add(importTitle);

        Label helpLabel = new Label("Select an import method below.");
        helpLabel.setClassName("flw-import-dialog-help");
        header.add(helpLabel);

        HorizontalLayout horizontalLayout = new HorizontalLayout();
        mainLayout.add(horizontalLayout);

        VerticalLayout databaseOptionLayout = new VerticalLayout();
        databaseOptionLayout.setClassName("flw-import-dialog-option");
        horizontalLayout.add(databaseOptionLayout);

        FontAwesome.Solid.Icon databaseIcon = FontAwesome.Solid.DATABASE.create();
        databaseIcon.setClassName("flw-import-dialog-option-icon");
        databaseOptionLayout.add(databaseIcon);
        databaseOptionLayout.add(new Label("Database"));
        databaseOptionLayout.setAlignItems(FlexComponent.Alignment.CENTER);
        // setClassName replaces the option class with the disabled one, and no click listener is
        // registered, so the database panel cannot move to the next step.
        if (disableDatabaseImport != null && disableDatabaseImport) {
            databaseOptionLayout.setClassName("flw-import-dialog-option-disabled");
            databaseOptionLayout.setEnabled(false);
        } else {
            databaseOptionLayout.addClickListener(event -> createConnectToDatabaseStep());
        }

        VerticalLayout uploadOptionLayout = new VerticalLayout();
        uploadOptionLayout.setClassName("flw-import-dialog-option");
        horizontalLayout.add(uploadOptionLayout);

        FontAwesome.Solid.Icon fileIcon = FontAwesome.Solid.FILE.create();
        fileIcon.setClassName("flw-import-dialog-option-icon");
        uploadOptionLayout.add(fileIcon);
        uploadOptionLayout.add(new Label("File upload"));
        uploadOptionLayout.setAlignItems(FlexComponent.Alignment.CENTER);
        // The upload option is always available, whatever the database flag says.
        uploadOptionLayout.addClickListener(event -> createUploadFileUploadStep());
    }

    /**
     * Upload step: collects files in memory and, on Upload, parses and validates each one, then
     * routes to the file-error step or closes.
     */
    protected void createUploadFileUploadStep() {
        mainLayout.removeAll();

        VerticalLayout header = new VerticalLayout();
        header.setPadding(false);
        header.setSpacing(false);
        header.setClassName("flw-import-dialog-header");
        mainLayout.add(header);

        H2 importTitle = new H2("Upload BPMN XML files");
        header.add(importTitle);

        Label helpLabel = new Label("Select one or more BPMN files from your hard drive.");
        helpLabel.setClassName("flw-import-dialog-help");
        header.add(helpLabel);

        HorizontalLayout horizontalLayout = new HorizontalLayout();
        mainLayout.add(horizontalLayout);

        // A new buffer is made each time this step is built, so files from an earlier visit are
        // not carried over; the listeners and the Upload handler below all read this one buffer.
        MultiFileMemoryBuffer multiFileMemoryBuffer = new MultiFileMemoryBuffer();
        CustomUpload upload = new CustomUpload(multiFileMemoryBuffer);
        upload.setClassName("flw-import-dialog-upload");
        mainLayout.add(upload);

        FlexLayout footer = new FlexLayout();
        footer.setWidth("100%");
        footer.setClassName("flw-import-dialog-upload-buttons");
        footer.setFlexDirection(FlexLayout.FlexDirection.ROW);
        footer.setJustifyContentMode(FlexComponent.JustifyContentMode.END);
        mainLayout.add(footer);

        Button uploadButton = new Button("Upload");
        uploadButton.setClassName("flw-import-dialog-upload-button-upload");
        // Starts disabled and is enabled only while the buffer holds at least one file.
        uploadButton.setEnabled(false);
        footer.add(uploadButton);

        Button cancelButton = new Button("Cancel");
        cancelButton.addClickListener(event -> ImportDialog.this.close());
        footer.add(cancelButton);

        upload.addSucceededListener(event -> uploadButton.setEnabled(multiFileMemoryBuffer.getFiles().size() > 0));

        // Removes the name from the set returned by getFiles and re-checks the count, so Upload
        // turns off once the last file is removed.
        upload.addFileRemoveListener(event -> {
            multiFileMemoryBuffer.getFiles().remove(event.getFileName());
            uploadButton.setEnabled(multiFileMemoryBuffer.getFiles().size() > 0);
        });

        uploadButton.addClickListener(new ComponentEventListener<ClickEvent<Button>>() {
            @Override
            public void onComponentEvent(ClickEvent<Button> event) {
                // Maps each failing file name to its exception, whether from an unsupported suffix
                // or from reading, parsing or validating.
                Map<String, Exception> failedFiles = new HashMap<>();

                Set<String> files = multiFileMemoryBuffer.getFiles();
                if (files != null && !files.isEmpty()) {
                    // Holds validation results for each file that parsed, including empty lists;
                    // validation errors do not make a file count as failed.
                    Map<String, List<MigrationValidationError>> validationErrorMap = new HashMap<>();

                    for (String fileName : files) {
                        // The suffix is whatever follows the last dot: "order.bpmn20.xml" gives 11
                        // and suffix "xml".
                        int suffixIndex = fileName.lastIndexOf(".");
                        // A name ending in a dot, such as "model." (length 6, index 5), fails this
                        // test and is neither parsed nor added to failedFiles; a name with no dot
                        // gives index -1, so the whole lowercased name becomes the suffix and is
                        // rejected below.
                        if (fileName.length() > suffixIndex + 1) {
                            String suffix = fileName.substring(suffixIndex + 1).toLowerCase();
                            // The comparison is case-insensitive because of toLowerCase, so
                            // "Model.BPMN" is accepted.
                            if ("xml".equals(suffix) || "bpmn".equals(suffix) || "bpmn20".equals(suffix) || "bpmn2".equals(suffix)) {
                                try {
                                    // The whole file is read into a UTF-8 string before it is
                                    // parsed.
                                    String definitionXml = IOUtils.toString(multiFileMemoryBuffer.getInputStream(fileName), StandardCharsets.UTF_8);
                                    Definition definition = definitionService.parseBpmnXmlFromFile(fileName, definitionXml);
                                    List<MigrationValidationError> validationErrors = definitionService.validateBpmnModel(definition);
                                    validationErrorMap.put(fileName, validationErrors);
                                } catch (Exception e) {
                                    failedFiles.put(fileName, e);
                                }

                            } else {
                                failedFiles.put(fileName, new FlowableException("Not supported file suffix " + suffix));
                            }
                        }
                    }

                    // Called once per click with every collected result, even when the map is
                    // empty because all files failed.
                    analyticsService.storeValidationRun(validationErrorMap);
                }

                // failedFiles can be non-empty only if files was non-null, so files.size() is safe
                // here; with 3 files and 1 failure, 3 > 1 passes true to the error step.
                if (!failedFiles.isEmpty()) {
                    createShowErrorFilesStep(failedFiles, files.size() > failedFiles.size());
                } else {
                    // Every file passed, so the dialog closes and the processed upload is
                    // announced.
                    ImportDialog.this.close();
                    eventBus.fireEvent(new FileUploadProcessedEvent());
                }
            }
        });
    }

    /**
     * Database step: collects connection settings and enables Connect only while the form is
     * valid.
     */
    protected void createConnectToDatabaseStep() {
        mainLayout.removeAll();

        VerticalLayout header = new VerticalLayout();
        header.setPadding(false);
        header.setSpacing(false);
        header.setClassName("flw-import-dialog-header");
        mainLayout.add(header);

        H2 importTitle = new H2("Database Connection Settings");
        header.add(importTitle);

        Label helpLabel = new Label("Fill in the fields below to read models from a database. All fields are required.");
        helpLabel.setClassName("flw-import-dialog-help");
        header.add(helpLabel);

        // The form is prefilled with a new unique database name obtained from the definition
        // service.
        DataSourceForm dataSourceForm = new DataSourceForm(definitionService.getNewUniqueDatabaseName());
        dataSourceForm.setWidth("100%");
        mainLayout.add(dataSourceForm);

        FlexLayout footer = new FlexLayout();
        footer.setWidth("100%");
        footer.setClassName("flw-import-dialog-upload-buttons");
        footer.setFlexDirection(FlexLayout.FlexDirection.ROW);
        footer.setJustifyContentMode(FlexComponent.JustifyContentMode.END);
        mainLayout.add(footer);

        Button connectButton = new Button("Connect");
        connectButton.setClassName("flw-import-dialog-upload-button-upload");
        connectButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY, ButtonVariant.LUMO_CONTRAST);
        connectButton.setEnabled(false);
        footer.add(connectButton);
        // The form itself is passed on, so its settings are read when Connect is clicked, not when
        // the step is built.
        connectButton.addClickListener(event -> createShowConnectResultsStep(dataSourceForm));

        Button cancelButton = new Button("Cancel");
        cancelButton.addThemeVariants(ButtonVariant.LUMO_CONTRAST);
        cancelButton.addClickListener(event -> ImportDialog.this.close());
        footer.add(cancelButton);

        // Validity is checked again on every input event, so Connect follows the current state of
        // the form.
        dataSourceForm.addInputListener(event -> connectButton.setEnabled(dataSourceForm.isValid()));
    }

    /**
     * Shows an indeterminate progress bar, then reads the definitions synchronously inside the
     * Connect click handler.
     */
    protected void createShowConnectResultsStep(DataSourceForm dataSourceForm) {
        mainLayout.removeAll();

        ProgressBar progressBar = new ProgressBar();
        progressBar.setIndeterminate(true);
        Div progressBarLabel = new Div();
        progressBarLabel.setText("Connecting to database...");
        mainLayout.add(progressBarLabel, progressBar);

        try {
            definitionService.readDefinitionsFromDatabase(dataSourceForm.getDatabaseSettings());
            // Settings are read from the form again so the event carries the database name that
            // was used.
            eventBus.fireEvent(new DatabaseDefinitionsReadEvent(dataSourceForm.getDatabaseSettings().getDatabaseName()));
            // The dialog closes only after the read and the event both completed without an
            // exception.
            ImportDialog.this.close();

        } catch (Exception e) {
            // Any failure is logged, and its stack trace replaces the progress view.
            LOGGER.error("Exception while reading definitions from database", e);
            createShowErrorStep(e);
        }
    }

    /**
     * Error step for the database path only; its text refers to connecting to the database.
     */
    protected void createShowErrorStep(Exception exception) {
        mainLayout.removeAll();

        VerticalLayout header = new VerticalLayout();
        header.setPadding(false);
        header.setSpacing(false);
        header.setClassName("flw-import-dialog-header");
        mainLayout.add(header);

        H2 importTitle = new H2("Exception Occurred");
        header.add(importTitle);

        Label helpLabel = new Label("An exception happened while connecting to the database. Check the details below.");
        helpLabel.setClassName("flw-import-dialog-help");
        header.add(helpLabel);

        TextArea exceptionTextArea = new TextArea();
        exceptionTextArea.setClassName("flw-import-dialog-db-settings-exception");
        // The full stack trace, including chained causes, is shown so the connection problem can
        // be diagnosed in the dialog.
        exceptionTextArea.setValue(ExceptionUtils.getStackTrace(exception));
        // Equal min and max heights fix the area at 400px, so long traces scroll inside it instead
        // of stretching the dialog.
        exceptionTextArea.setMinHeight("400px");
        exceptionTextArea.setMaxHeight("400px");
        mainLayout.add(exceptionTextArea);

        FlexLayout footer = new FlexLayout();
        footer.setWidth("100%");
        footer.setClassName("flw-import-dialog-upload-buttons");
        footer.setFlexDirection(FlexLayout.FlexDirection.ROW);
        footer.setJustifyContentMode(FlexComponent.JustifyContentMode.END);
        mainLayout.add(footer);

        Button cancelButton = new Button("Cancel");
        cancelButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY, ButtonVariant.LUMO_CONTRAST);
        footer.add(cancelButton);
        // Closing is the only action here; to retry, the import must be started again.
        cancelButton.addClickListener(event -> ImportDialog.this.close());
    }

    /**
     * Lists each failed upload; someFilesSucceeded decides whether closing still announces the
     * upload.
     */
    protected void createShowErrorFilesStep(Map<String, Exception> failedFiles, boolean someFilesSucceeded) {
        mainLayout.removeAll();

        VerticalLayout header = new VerticalLayout();
        header.setPadding(false);
        header.setSpacing(false);
        header.setClassName("flw-import-dialog-header");
        mainLayout.add(header);

        H2 importTitle = new H2("Following files could not be imported");
        header.add(importTitle);

        Label helpLabel = new Label("An exception happened while reading these files. Check the details below.");
        helpLabel.setClassName("flw-import-dialog-help");
        header.add(helpLabel);

        // One collapsed Details per failed file, with the file name as its summary and the stack
        // trace as its body; HashMap iteration means the order need not match upload order.
        for (String fileName : failedFiles.keySet()) {
            Div exceptionDiv = new Div();
            exceptionDiv.setClassName("flw-upload-file-exception");
            exceptionDiv.setText(ExceptionUtils.getStackTrace(failedFiles.get(fileName)));

            Details details = new Details(fileName, exceptionDiv);
            details.setClassName("flw-upload-file-exception-details");
            details.setOpened(false);
            details.addThemeVariants(DetailsVariant.SMALL);
            mainLayout.add(details);
        }

        FlexLayout footer = new FlexLayout();
        footer.setWidth("100%");
        footer.setClassName("flw-import-dialog-upload-buttons");
        footer.setFlexDirection(FlexLayout.FlexDirection.ROW);
        footer.setJustifyContentMode(FlexComponent.JustifyContentMode.END);
        mainLayout.add(footer);

        Button okButton = new Button("OK");
        okButton.addThemeVariants(ButtonVariant.LUMO_PRIMARY, ButtonVariant.LUMO_CONTRAST);
        footer.add(okButton);
        // After partial success, closing still fires FileUploadProcessedEvent so the files that
        // did pass are announced; when every file failed, no event is fired.
        okButton.addClickListener(event -> {
            ImportDialog.this.close();
            if (someFilesSucceeded) {
                eventBus.fireEvent(new FileUploadProcessedEvent());
            }
        });
    }

}
