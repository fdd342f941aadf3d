/*
 * PIN and stream bytes: toCandidates gives the secrets UnlockFlow makes for a typed PIN (the PIN
 * itself), readBytes reads a stream to its end.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public final class ByteHelpers {

    public static List toCandidates(byte[] pin) {
        return Collections.singletonList(pin);
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
