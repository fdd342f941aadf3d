/*
 * Members-only piece of the bundled lifecycle library: the one shared registry, fetched by
 * LiveValue before its main-thread check.
 */
package unnamed;

public final class AppRegistry {
    private static final AppRegistry INSTANCE = new AppRegistry();

    public static AppRegistry getInstance() {
        return INSTANCE;
    }
}
