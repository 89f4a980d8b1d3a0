/*
 * Checks the file upload import from end to end. Uploaded models become definition cells, the
 * first cell is selected and validated, each upload is stored as one validation run with one item
 * per file, and files that cannot be imported are reported in a dialog. Further tests cover
 * removing a chosen file before upload, opening a finding's details, the XML tab and the name
 * filter. Cell order after an upload is not relied on, so tests sort names or look cells up by
 * name.
 */
package com.jalvibex.migration.tool.app;

import static com.github.mvysny.kaributesting.v10.BasicUtilsKt._fireEvent;
import static com.github.mvysny.kaributesting.v10.LocatorJ._assertDisabled;
import static com.github.mvysny.kaributesting.v10.LocatorJ._assertOne;
import static com.github.mvysny.kaributesting.v10.LocatorJ._click;
import static com.github.mvysny.kaributesting.v10.LocatorJ._find;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static com.github.mvysny.kaributesting.v10.LocatorJ._setValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvibex.migration.tool.app.data.ValidationRun;
import com.jalvibex.migration.tool.app.data.ValidationRunRepository;
import com.jalvibex.migration.tool.app.ui.component.CustomUpload;
import com.jalvibex.migration.tool.app.ui.component.DefinitionCell;
import com.jalvibex.migration.tool.app.ui.component.MenuButton;
import com.jalvibex.migration.tool.app.ui.component.ValidationErrorDetailsPanel;
import com.vaadin.flow.component.Html;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.details.Details;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.H2;
import com.vaadin.flow.component.html.Label;
import com.vaadin.flow.component.tabs.Tab;
import com.vaadin.flow.component.tabs.Tabs;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.component.upload.FileRemovedEvent;

import de.f0rce.ace.AceEditor;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

class UploadImportTest extends AbstractViewTest {

    @Autowired
    protected ValidationRunRepository validationRunRepository;

    @Test
    void uploadedModelsAreListedAndValidated() throws Exception {
        upload("order.bpmn", "vacation.bpmn20.xml");

        List<DefinitionCell> cells = cells();
        // Names are sorted before comparing because the order in which the two files are listed is
        // not relied on.
        assertEquals(List.of("Order process", "Vacation request"), cellNames().stream().sorted().toList());
        assertTrue(cells.get(0).hasClassName("flw-definition-selected"));
        assertTrue(header().startsWith(cells.get(0).getDefinitionName()));
        // Whichever model is first, and so selected, decides the heading: the order model has four
        // findings and the vacation model none.
        _assertOne(H2.class, spec -> spec.withText(cells.get(0).getDefinitionName().startsWith("Order")
                ? "Following 4 incompatibilities were discovered:" : "No immediate incompatibilities detected."));
    }

    @Test
    void eachUploadRunIsRecorded(@Autowired JdbcTemplate jdbcTemplate) throws Exception {
        int runsBefore = validationRunRepository.findAll().size();
        // The current time is cut to whole seconds, for example 5123 ms becomes 5000 ms, so a run
        // time stored without milliseconds is still not before the start.
        Date start = new Date(System.currentTimeMillis() / 1000 * 1000);
        upload("order.bpmn", "vacation.bpmn20.xml");

        List<ValidationRun> runs = validationRunRepository.findAll();
        // An upload click adds exactly one run, however many files it holds.
        assertEquals(runsBefore + 1, runs.size());
        ValidationRun run = runs.get(runs.size() - 1);
        assertEquals(2, run.getNumberOfFiles());
        assertEquals(4, run.getTotalNumberOfErrors());
        assertTrue(!run.getRunTime().before(start), "run time " + run.getRunTime() + " keeps the time of day");

        List<Map<String, Object>> items = jdbcTemplate.queryForList(
                "select FILE_NAME_, NUM_ERRORS_, ERROR_JSON_ from FLW_VALIDATION_RUN_ITEM where RUN_ID_ = ? order by FILE_NAME_", run.getId());
        assertEquals(List.of("order.bpmn", "vacation.bpmn20.xml"), items.stream().map(item -> item.get("FILE_NAME_")).toList());
        // Error counts per file, in file name order from the query: four for the order model and
        // none for the vacation model, which add up to the run total asserted above.
        assertEquals(List.of(4, 0), items.stream().map(item -> item.get("NUM_ERRORS_")).toList());
        assertTrue(items.get(0).get("ERROR_JSON_").toString().contains("\"activityId\":\"charge\""));
        // A file without findings stores an empty JSON array.
        assertEquals("[]", items.get(1).get("ERROR_JSON_"));
    }

    @Test
    void filesThatCannotBeImportedAreListed() throws Exception {
        // Only the order model imports; the text file and the broken model each get their own
        // Details section.
        upload("order.bpmn", "notes.txt", "broken.bpmn");

        _assertOne(H2.class, spec -> spec.withText("Following files could not be imported"));
        List<Details> details = _find(Details.class);
        assertEquals(List.of("broken.bpmn", "notes.txt"), details.stream().map(Details::getSummaryText).sorted().toList());
        // The exception text is read from the notes.txt section at whichever position it has.
        assertTrue(_get(details.get(0).getSummaryText().equals("notes.txt") ? details.get(0) : details.get(1), Div.class,
                spec -> spec.withClasses("flw-upload-file-exception")).getText().startsWith("org.flowable.common.engine.api.FlowableException: Not supported file suffix txt"));

        // OK closes the report, after which only the imported file is listed.
        _click(_get(Button.class, spec -> spec.withText("OK")));
        assertEquals(List.of("Order process"), cellNames());
    }

    @Test
    void removedFileIsNotImported() throws Exception {
        CustomUpload upload = chooseFiles("order.bpmn", "vacation.bpmn20.xml");
        // The removal event is fired as if from the client, and the removed file must not be
        // imported when Upload is clicked.
        _fireEvent(upload, new FileRemovedEvent(upload, "order.bpmn"));
        _click(_get(Button.class, spec -> spec.withText("Upload")));
        assertEquals(List.of("Vacation request"), cellNames());

        upload = chooseFiles("order.bpmn");
        _fireEvent(upload, new FileRemovedEvent(upload, "order.bpmn"));
        // With its only chosen file removed, the upload has nothing to send and Upload is
        // disabled.
        _assertDisabled(_get(Button.class, spec -> spec.withText("Upload")));
    }

    @Test
    void findingsOpenWithLocationDetailsAndTip() throws Exception {
        upload("order.bpmn", "vacation.bpmn20.xml");
        _click(cell("Vacation request"));
        _assertOne(H2.class, spec -> spec.withText("No immediate incompatibilities detected."));

        _click(cell("Order process"));
        _assertOne(H2.class, spec -> spec.withText("Following 4 incompatibilities were discovered:"));
        assertEquals(4, _find(ValidationErrorDetailsPanel.class).size());
        // Collapsed titles start with ▶ and expanded ones with ▼, as the asserted panel text after
        // the click shows.
        Div title = _get(Div.class, spec -> spec.withText("▶ 1) Incompatible class delegate implementation used in service task."));
        _click(title);

        ValidationErrorDetailsPanel panel = (ValidationErrorDetailsPanel) title.getParent().orElseThrow();
        assertEquals("▼ 1) Incompatible class delegate implementation used in service task.LocationActivity: Charge card (activity id: charge)"
                + "XML line number: 6DetailsTip", panel.getElement().getTextRecursively());
        // The panel's Html parts hold the details text first and the tip second.
        List<String> texts = _find(panel, Html.class).stream().map(Html::getInnerHtml).toList();
        assertTrue(texts.get(0).startsWith("The Java interface in Flowable for a JavaDelegate"), texts.get(0));
        assertTrue(texts.get(1).startsWith("Changing the implementation is easy"), texts.get(1));
    }

    @Test
    void xmlTabShowsTheModel() throws Exception {
        upload("order.bpmn", "vacation.bpmn20.xml");
        _click(cell("Vacation request"));
        Tabs tabs = _get(Tabs.class);
        tabs.setSelectedTab(_get(Tab.class, spec -> spec.withLabel("BPMN XML")));

        // The editor shows the uploaded XML exactly as it was read from the resource.
        assertEquals(model("vacation.bpmn20.xml"), _get(AceEditor.class).getValue());

        _click(cell("Order process"));
        _assertOne(H2.class, spec -> spec.withText("Following 4 incompatibilities were discovered:"));
        assertEquals(4, _find(ValidationErrorDetailsPanel.class).size());
    }

    @Test
    void filterHidesModelsByName() throws Exception {
        upload("order.bpmn", "vacation.bpmn20.xml");
        TextField search = _get(TextField.class, spec -> spec.withPlaceholder("Filter models"));

        // Upper-case VACATION still matches Vacation request, so the filter ignores case.
        _setValue(search, "VACATION");
        assertTrue(cell("Order process").hasClassName("flw-definition-hidden"));
        assertTrue(!cell("Vacation request").hasClassName("flw-definition-hidden"));

        _click(_get(MenuButton.class, spec -> spec.withText("Uploads")));
        // Clicking Uploads clears the filter, and the no-match label is then not found.
        assertEquals("", search.getValue());
        assertEquals(List.of(), _find(Label.class, spec -> spec.withText("No models found")));

        _setValue(search, "claims");
        // A term that no model name contains hides both cells and makes the No models found label
        // appear.
        assertEquals(2, _find(DefinitionCell.class, spec -> spec.withClasses("flw-definition-hidden")).size());
        assertTrue(!_get(Label.class, spec -> spec.withText("No models found")).hasClassName("flw-definition-hidden"));
    }

    /**
     * _get fails unless exactly one cell has that name.
     */
    protected DefinitionCell cell(String name) {
        return _get(DefinitionCell.class, spec -> spec.withPredicate(cell -> cell.getDefinitionName().equals(name)));
    }
}
