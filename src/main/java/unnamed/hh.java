/*
 * The screen-lock failure path for a held list of secrets: each byte array in payload is wiped,
 * then the error goes on to callback (as ActionCallback kind 10 does).
 */
package unnamed;

import java.util.ArrayList;

public final class hh {
    public static void b(ArrayList payload, ResultCallback callback, ScreenLockError error) {
        for (Object secret : payload) ArrayWipe.wipe((byte[]) secret);
        callback.onResult(error);
    }
}
