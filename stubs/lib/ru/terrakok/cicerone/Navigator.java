// Stand-in for the Cicerone 5 navigation library (not served by any registry), written from this library's callers.
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Command;

public interface Navigator {
    void applyCommands(Command[] commands);
}
