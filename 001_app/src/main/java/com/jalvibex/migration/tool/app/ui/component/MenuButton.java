/*
 * A full-width button styled as a menu entry. select and unselect toggle a CSS class that marks
 * the chosen entry, and calling select twice leaves the class on it only once.
 */
package com.jalvibex.migration.tool.app.ui.component;

import com.vaadin.flow.component.button.Button;

public class MenuButton extends Button {

    public MenuButton(String text) {
        super(text);
        setClassName("flw-menu-button");
        setWidthFull();
    }

    public void select() {
        addClassName("flw-menu-button-selected");
    }

    public void unselect() {
        removeClassName("flw-menu-button-selected");
    }
}
