/*
 * Checks that the context starts, that the root route serves the main view with its Import button,
 * Uploads menu entry and welcome text, and that the validation run repository can be queried.
 */
package com.jalvibex.migration.tool.app;

import static com.github.mvysny.kaributesting.v10.LocatorJ._assertOne;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.jalvibex.migration.tool.app.data.ValidationRunRepository;
import com.jalvibex.migration.tool.app.ui.component.MenuButton;
import com.jalvibex.migration.tool.app.ui.view.MainView;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Span;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class MigrationToolApplicationTest extends AbstractViewTest {

    @Test
    void servesMainViewAtRoot(@Autowired ValidationRunRepository validationRunRepository) {
        _assertOne(MainView.class);
        _assertOne(Button.class, spec -> spec.withText("Import"));
        _assertOne(MenuButton.class, spec -> spec.withText("Uploads"));
        _assertOne(Span.class, spec -> spec.withText("Welcome to Flowable LEAP"));
        // Checks only that the query runs and returns a list, which may be empty.
        assertNotNull(validationRunRepository.findAll());
    }
}
