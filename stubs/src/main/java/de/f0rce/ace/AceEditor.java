// Stand-in for the Ace editor add-on (de.f0rce:ace), which no reachable registry serves:
// the text is shown in Vaadin's own text area, and the theme is only kept.
package de.f0rce.ace;

import com.vaadin.flow.component.textfield.TextArea;

import de.f0rce.ace.enums.AceTheme;

public class AceEditor extends TextArea {

    protected AceTheme theme;

    public void setTheme(AceTheme theme) {
        this.theme = theme;
    }

}
