/*
 * Checks that when database import is switched off by property, the Import menu still shows the
 * Database option but disables it.
 */
package com.jalvibex.migration.tool.app;

import static com.github.mvysny.kaributesting.v10.LocatorJ._assertDisabled;
import static com.github.mvysny.kaributesting.v10.LocatorJ._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;

import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Label;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

@TestPropertySource(properties = "flowable.migration.disable-database-import=true")
class DisabledDatabaseImportTest extends AbstractViewTest {

    @Test
    void databaseOptionIsDisabled() {
        _click(_get(Button.class, spec -> spec.withText("Import")));
        // The disabled state sits on the label's parent, the clickable menu item, not on the
        // label.
        _assertDisabled(_get(Label.class, spec -> spec.withText("Database")).getParent().orElseThrow());
    }
}
