/*
 * Stream bytes: readBytes reads a stream to its end.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class ByteHelpers {

    public static byte[] readBytes(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
