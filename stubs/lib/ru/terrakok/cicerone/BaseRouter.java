// Stand-in for the Cicerone 5 navigation library (not served by any registry), written from this library's callers.
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Command;

public abstract class BaseRouter {
    private final NavigatorHolder commandBuffer = new NavigatorHolder();

    NavigatorHolder getCommandBuffer() {
        return commandBuffer;
    }

    protected void executeCommands(Command... commands) {
        commandBuffer.executeCommands(commands);
    }
}
