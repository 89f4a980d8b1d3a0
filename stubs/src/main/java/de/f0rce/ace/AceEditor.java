package de.f0rce.ace;

import com.vaadin.flow.component.textfield.TextArea;

import de.f0rce.ace.enums.AceTheme;

/**
 * Stand-in for the Ace editor add-on (de.f0rce:ace), which no reachable registry serves.
 * The text is shown in Vaadin's own text area; the theme is only kept.
 */
public class AceEditor extends TextArea {

    protected AceTheme theme;

    public void setTheme(AceTheme theme) {
        this.theme = theme;
    }

}
