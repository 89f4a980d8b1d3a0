// Stand-in for the Ace editor add-on's themes (de.f0rce:ace): only the one the application uses.
package de.f0rce.ace.enums;

public enum AceTheme {

    clouds

}
