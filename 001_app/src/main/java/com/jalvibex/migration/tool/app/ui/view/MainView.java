/*
 * Builds the application's single full-size screen as three side-by-side panes: an action panel on
 * the left, a list in the middle and a detail view on the right. Spring injects the event bus,
 * services and an import flag, and the constructor stores them before laying out the UI. The same
 * EventBus instance goes to all three panels, so they share one channel for events.
 */
package com.jalvibex.migration.tool.app.ui.view;

import com.jalvibex.migration.tool.app.service.analytics.AnalyticsService;
import com.jalvibex.migration.tool.app.service.definition.ProcessDefinitionService;
import com.jalvibex.migration.tool.app.service.validation.ProcessDefinitionValidationService;
import com.jalvibex.migration.tool.app.ui.event.EventBus;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.splitlayout.SplitLayout;
import com.vaadin.flow.component.splitlayout.SplitLayoutVariant;
import com.vaadin.flow.router.Route;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * With no path given, Vaadin derives the route from the class name, and "MainView" maps to the
 * application root.
 */
@Route
@CssImport.Container({
    // The themeFor entries style the named components' internal shadow parts, while the global
    // sheet applies page-wide.
    @CssImport(value = "./style/global-style.css"),
    @CssImport(value = "./style/text-field.css", themeFor = "vaadin-text-field"),
    @CssImport(value = "./style/button.css", themeFor = "vaadin-button")
})
public class MainView extends VerticalLayout {

    protected final EventBus eventBus;
    // Falls back to false when the property is absent, and only the buttons panel receives it.
    protected final Boolean disableDatabaseImport;
    protected final ProcessDefinitionValidationService validationService;
    protected final ProcessDefinitionService definitionService;
    protected final AnalyticsService analyticsService;

    protected SplitLayout leftSplitLayout;
    protected ButtonsPanel buttonsPanel;
    protected SplitLayout rightSplitLayout;
    protected ListPanel middlePanel;
    protected VerticalLayout rightPanel;

    @Autowired
    public MainView(EventBus eventBus,
                    @Value("${flowable.migration.disable-database-import:false}") Boolean disableDatabaseImport,
                    ProcessDefinitionValidationService validationService, ProcessDefinitionService definitionService, AnalyticsService analyticsService) {

        this.eventBus = eventBus;
        this.disableDatabaseImport = disableDatabaseImport;
        this.validationService = validationService;
        this.definitionService = definitionService;
        this.analyticsService = analyticsService;

        // Runs last because initUi reads the injected fields, and a subclass override sees them
        // already set.
        initUi();
    }

    protected void initUi() {
        setHeight("100%");
        setWidth("100%");
        setPadding(false);

        buttonsPanel = new ButtonsPanel(eventBus, disableDatabaseImport, definitionService, analyticsService);
        middlePanel = new ListPanel(eventBus, definitionService);
        rightPanel = new DetailPanel(eventBus, definitionService);
        // The middle and right panels share one split, which then nests as the second half of the
        // outer split, giving three columns.
        rightSplitLayout = new SplitLayout(middlePanel, rightPanel);
        rightSplitLayout.setHeight("100%");
        rightSplitLayout.setWidth("100%");
        rightSplitLayout.addThemeVariants(SplitLayoutVariant.LUMO_MINIMAL);

        leftSplitLayout = new SplitLayout(buttonsPanel, rightSplitLayout);
        leftSplitLayout.setHeight("100%");
        leftSplitLayout.setWidth("100%");
        leftSplitLayout.addThemeVariants(SplitLayoutVariant.LUMO_MINIMAL);

        // The outer split is this layout's only direct child, so it alone fills the 100% height
        // and width set above.
        add(leftSplitLayout);
    }
}
