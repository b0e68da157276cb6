// Stand-in for the Cicerone 5 navigation library (not served by any registry), written from this library's callers.
package ru.terrakok.cicerone.commands;

import ru.terrakok.cicerone.Screen;

/** Back to a screen in the chain; only BackTo(null), back to the root, is used here. */
public class BackTo implements Command {
    /**
     * The screen is dropped here, while Cicerone's BackTo keeps it and returns it from getScreen.
     */
    public BackTo(Screen screen) {
    }
}
