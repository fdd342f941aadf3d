/*
 * Members-only piece of the bundled camera library: names for a camera controller's state. States
 * are plain ints here, so a state's ordinal is the int itself and its name is that number.
 */
package unnamed;

public final class CameraStates {
    public static String name(int state) {
        return String.valueOf(state);
    }

    public static int ordinal(int state) {
        return state;
    }
}
