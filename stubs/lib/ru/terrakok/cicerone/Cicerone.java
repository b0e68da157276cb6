// Stand-in for the Cicerone 5 navigation library (not served by any registry), written from this library's callers.
package ru.terrakok.cicerone;

/** Holds a router and the navigator holder that runs the router's commands. */
public class Cicerone<T extends BaseRouter> {
    private final T router;

    private Cicerone(T router) {
        this.router = router;
    }

    public static <T extends BaseRouter> Cicerone<T> create(T customRouter) {
        return new Cicerone<>(customRouter);
    }

    public NavigatorHolder getNavigatorHolder() {
        return router.getCommandBuffer();
    }

    public T getRouter() {
        return router;
    }
}
