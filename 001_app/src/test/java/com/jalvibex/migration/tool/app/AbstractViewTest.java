/*
 * Lets subclass tests drive the application's views on the server, without a browser, inside a
 * Spring Boot context. Before each test a new mocked Vaadin session opens on the root route, and
 * after it the session is torn down, so component state does not carry over between tests. The
 * helpers walk the import flow: they open an option of the Import menu, feed files to the upload
 * component and type into fields. They then read back the definition cells and the selected
 * definition's header.
 */
package com.jalvibex.migration.tool.app;

import static com.github.mvysny.kaributesting.v10.BasicUtilsKt._fireEvent;
import static com.github.mvysny.kaributesting.v10.LocatorJ._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._find;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static com.github.mvysny.kaributesting.v10.LocatorJ._setValue;

import com.github.mvysny.kaributesting.v10.MockVaadin;
import com.github.mvysny.kaributesting.v10.Routes;
import com.github.mvysny.kaributesting.v10.UploadKt;
import com.github.mvysny.kaributesting.v10.spring.MockSpringServlet;
import com.jalvibex.migration.tool.app.ui.component.CustomUpload;
import com.jalvibex.migration.tool.app.ui.component.DefinitionCell;
import com.jalvibex.migration.tool.app.ui.component.DefinitionHeader;
import com.vaadin.flow.component.ClickNotifier;
import com.vaadin.flow.component.InputEvent;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Label;
import com.vaadin.flow.component.textfield.TextFieldBase;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

/**
 * Starts the application's Spring context and drives its views server-side, a new browser session per test.
 */
@SpringBootTest
public abstract class AbstractViewTest {

    /**
     * Handed to the mock servlet so that views and their beans come from the test's Spring
     * context.
     */
    @Autowired
    protected ApplicationContext applicationContext;

    @BeforeEach
    void startSession() {
        // Routes are found by scanning the application package, so a view outside it would not be
        // reachable.
        Routes routes = new Routes().autoDiscoverViews("com.jalvibex.migration.tool.app");
        MockVaadin.setup(UI::new, new MockSpringServlet(routes, applicationContext, UI::new));
        // The empty route is the one the application serves with its main view.
        UI.getCurrent().navigate("");
    }

    @AfterEach
    void endSession() {
        MockVaadin.tearDown();
    }

    protected void openImportOption(String option) {
        _click(_get(Button.class, spec -> spec.withText("Import")));
        // The option text is a label inside a clickable parent, so the parent is clicked;
        // orElseThrow fails the test if the label has no parent.
        _click((ClickNotifier<?>) _get(Label.class, spec -> spec.withText(option)).getParent().orElseThrow());
    }

    /** Chooses the files for upload: models from the test resources, or else their names as content. */
    protected CustomUpload chooseFiles(String... fileNames) throws IOException {
        openImportOption("File upload");
        CustomUpload upload = _get(CustomUpload.class);
        for (String fileName : fileNames) {
            // Each file is sent with a generic binary type. A name with no resource under models
            // uploads its own name as content, so a missing x.txt uploads the bytes of the text
            // x.txt.
            UploadKt._upload(upload, fileName, "application/octet-stream", model(fileName).getBytes(StandardCharsets.UTF_8));
        }
        return upload;
    }

    protected void upload(String... fileNames) throws IOException {
        chooseFiles(fileNames);
        _click(_get(Button.class, spec -> spec.withText("Upload")));
    }

    protected static String model(String fileName) throws IOException {
        try (InputStream inputStream = AbstractViewTest.class.getResourceAsStream("/models/" + fileName)) {
            // A null stream means the resource is missing, and the name itself is returned instead
            // of failing.
            return inputStream == null ? fileName : new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    protected void type(TextFieldBase<?, String> field, String value) {
        _setValue(field, value);
        // Setting the value alone sends no input event, so one is fired as if it came from the
        // client, for listeners that react to typing.
        _fireEvent(field, new InputEvent(field, true));
    }

    protected List<DefinitionCell> cells() {
        return _find(DefinitionCell.class);
    }

    protected List<String> cellNames() {
        return cells().stream().map(DefinitionCell::getDefinitionName).toList();
    }

    protected String header() {
        // Joins the text of the header and all nested components with no separators, which is why
        // the asserted headers read as run-together labels and values.
        return _get(DefinitionHeader.class).getElement().getTextRecursively();
    }
}
