package de.f0rce.ace.enums;

/**
 * Stand-in for the Ace editor add-on's theme names (de.f0rce:ace): only the one the application uses.
 */
public enum AceTheme {

    clouds

}
