/*
 * Shows one validation error as a clickable title line that expands into a details section and
 * collapses again. The constructor builds only the title; each click on it calls toggleDetails,
 * which flips the open flag, rewrites the title arrow and either builds a new details layout from
 * the error's fields or removes the one built before and drops it. The open flag and the
 * detailsLayout field change together: detailsLayout is non-null only while open is true, so the
 * panel never holds two detail sections.
 */
package com.jalvibex.migration.tool.app.ui.component;

import com.jalvibex.validation.tool.MigrationValidationError;
import com.vaadin.flow.component.Html;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import org.apache.commons.lang3.StringUtils;

public class ValidationErrorDetailsPanel extends VerticalLayout {

    /**
     * Number shown in the title; zero or a negative value prints no number prefix.
     */
    protected int index;
    protected MigrationValidationError validationError;
    protected Div title;

    protected boolean open;
    /**
     * Built anew on each opening and set back to null on closing.
     */
    protected HorizontalLayout detailsLayout;

    public ValidationErrorDetailsPanel(int index, MigrationValidationError validationError) {
        this.index = index;
        this.validationError = validationError;
        // Panels start collapsed, so the first click opens them.
        this.open = false;

        setSpacing(false);
        setPadding(false);

        title = new Div();
        title.setClassName("flw-details-panel-validation-error-component-title");
        // Must follow the creation of title, because updateTitle writes into it.
        updateTitle();

        add(title);
        title.addClickListener(event -> toggleDetails());
    }

    /**
     * Joins the arrow, an optional index prefix and the problem text; for example index 3 while
     * closed gives "▶ 3) " followed by the problem, and index 0 gives "▶ " followed by the
     * problem.
     */
    private void updateTitle() {
        String icon = open ? "▼" : "▶";
        String indexText = "";
        if (index > 0) {
            indexText = index + ") ";
        }
        title.setText(icon + " " + indexText + validationError.getProblem());
    }

    protected void toggleDetails() {
        // The flag flips first, so each updateTitle call below picks the arrow for the new state.
        open = !open;

        if (!open) {
            removeClassName("flw-details-panel-validation-error-component-open");
            updateTitle();
            // Removing and nulling the layout means the next opening builds it again from scratch.
            remove(detailsLayout);
            detailsLayout = null;

        } else {
            addClassName("flw-details-panel-validation-error-component-open");
            updateTitle();
            detailsLayout = new HorizontalLayout();
            detailsLayout.setWidthFull();

            Div picture = new Div();
            // The picture Div is added even without an icon, so the description is always the
            // second child of the row.
            if (validationError.getIconResource() != null) {
                // The icon resource is used as a path relative to the page.
                Image image = new Image("./" + validationError.getIconResource(), "");
                image.setWidth("200px");
                picture.add(image);
            }
            detailsLayout.add(picture);

            VerticalLayout descriptionLayout = new VerticalLayout();
            descriptionLayout.setWidth("90%");
            descriptionLayout.setPadding(false);
            descriptionLayout.setSpacing(false);
            detailsLayout.add(descriptionLayout);

            Span locationBadge = new Span("Location");
            locationBadge.setClassName("flw-details-panel-validation-result-info");
            descriptionLayout.add(locationBadge);

            // With a name the row shows the name followed by the id in brackets; without one it
            // shows the id alone under a different label.
            String activityName = validationError.getActivityName();
            if (activityName != null) {
                HorizontalLayout activityLayout = new HorizontalLayout();
                activityLayout.setWidthFull();
                activityLayout.setSpacing(false);
                activityLayout.setPadding(false);
                descriptionLayout.add(activityLayout);

                Span activityNameSpan = new Span("Activity: ");
                activityNameSpan.setClassName("flw-details-panel-validation-error-component-location-info");
                activityLayout.add(activityNameSpan);
                Span activityNameValue = new Span(activityName + " (activity id: " + validationError.getActivityId() + ")");
                activityLayout.add(activityNameValue);
            } else {
                HorizontalLayout activityLayout = new HorizontalLayout();
                activityLayout.setWidthFull();
                activityLayout.setSpacing(false);
                activityLayout.setPadding(false);
                descriptionLayout.add(activityLayout);

                Span activityIdSpan = new Span("Activity id: ");
                activityIdSpan.setClassName("flw-details-panel-validation-error-component-location-info");
                activityLayout.add(activityIdSpan);
                Span activityIdValue = new Span(validationError.getActivityId());
                activityLayout.add(activityIdValue);
            }

            HorizontalLayout xmlInfoLayout = new HorizontalLayout();
            xmlInfoLayout.setWidthFull();
            xmlInfoLayout.setSpacing(false);
            xmlInfoLayout.setPadding(false);
            descriptionLayout.add(xmlInfoLayout);

            Span xmlLineNrSpan = new Span("XML line number: ");
            xmlLineNrSpan.setClassName("flw-details-panel-validation-error-component-location-info");
            xmlInfoLayout.add(xmlLineNrSpan);
            Span xmlLineNrValue = new Span(String.valueOf(validationError.getXmlLineNumber()));
            xmlInfoLayout.add(xmlLineNrValue);

            Span explanationBadge = new Span("Details");
            explanationBadge.setClassName("flw-details-panel-validation-result-info");
            descriptionLayout.add(explanationBadge);
            // Vaadin's Html component needs exactly one root element, so the description text,
            // which may hold markup, is wrapped in a div.
            String longDescription = "<div>" + validationError.getDefaultDescription() + "</div>";
            Html explanation = new Html(longDescription);
            descriptionLayout.add(explanation);

            String tip = validationError.getTip();
            // The Tip badge and its text appear only when the tip is neither null nor empty.
            if (StringUtils.isNotEmpty(tip)) {
                Span tipBadge = new Span("Tip");
                tipBadge.addClassName("flw-details-panel-validation-result-info");
                descriptionLayout.add(tipBadge);

                // Wrapped in a div for the same single-root rule as the description.
                Html tipDiv = new Html("<div>" + tip + "</div>");
                descriptionLayout.add(tipDiv);
            }

            // The details appear below the title because the title was added first in the
            // constructor.
            add(detailsLayout);
        }

    }

}
