// Stand-in for the Cicerone 5 navigation library (not served by any registry), written from this library's callers.
package ru.terrakok.cicerone;

import java.util.ArrayList;
import java.util.List;

import ru.terrakok.cicerone.commands.Command;

/** Hands the router's commands to the navigator; while none is set, they wait and run when one is set. */
public class NavigatorHolder {
    private Navigator navigator;
    private final List<Command[]> pendingCommands = new ArrayList<>();

    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
        while (!pendingCommands.isEmpty() && this.navigator != null) {
            navigator.applyCommands(pendingCommands.remove(0));
        }
    }

    public void removeNavigator() {
        navigator = null;
    }

    void executeCommands(Command[] commands) {
        if (navigator != null) {
            navigator.applyCommands(commands);
        } else {
            pendingCommands.add(commands);
        }
    }
}
