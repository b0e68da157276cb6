// Stand-in for the Cicerone 5 navigation library (not served by any registry), written from this library's callers.
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Back;
import ru.terrakok.cicerone.commands.BackTo;
import ru.terrakok.cicerone.commands.Forward;

public class Router extends BaseRouter {
    public Router() {
    }

    /** Opens the screen on top of the current one. */
    public void navigateTo(Screen screen) {
        executeCommands(new Forward(screen));
    }

    /** One step back; with no screen left the activity finishes. */
    public void exit() {
        executeCommands(new Back());
    }

    /** Back to the root, then one more step back, which leaves the chain. */
    public void finishChain() {
        executeCommands(new BackTo(null), new Back());
    }
}
