/*
 * Stream and file helpers. closeFinally closes a stream after its block failed, adding a close
 * failure to the block's own. toBytes encodes typed text as UTF-8 without making a String of it. The
 * bridge lines are kept sealed in filesDir/tor-bridge.sealed: an 8192-byte record (a big-endian
 * two-byte length, then the UTF-8 text, then zeros) encrypted by KeyManager.encryptForBridge, so the
 * file's size tells nothing; an empty record stands for no bridges.
 */
package unnamed;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.Arrays;

public class IoUtils {

    public static void closeFinally(Closeable stream, Throwable cause) {
        try {
            stream.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }

    public static byte[] toBytes(CharSequence text) {
        ByteBuffer encoded = Charsets.UTF_8.encode(CharBuffer.wrap(text));
        byte[] bytes = new byte[encoded.remaining()];
        encoded.get(bytes);
        // The encoder's buffer holds the same bytes.
        if (encoded.hasArray()) {
            Arrays.fill(encoded.array(), (byte) 0);
        }
        return bytes;
    }

    public static void saveBridge(Context context, String bridgeText) throws Exception {
        byte[] text = bridgeText.getBytes(Charsets.UTF_8);
        try {
            writeSealed(context, text);
        } finally {
            ArrayWipe.wipe(text);
        }
    }

    public static void writeSealed(Context context, byte[] data) throws Exception {
        byte[] record = new byte[8192];
        record[0] = (byte) (data.length >> 8);
        record[1] = (byte) data.length;
        // Text longer than the record's 8190 bytes fails here.
        System.arraycopy(data, 0, record, 2, data.length);
        byte[] sealed;
        try {
            sealed = KeyManager.encryptForBridge(record);
        } finally {
            ArrayWipe.wipe(record);
        }
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "tor-bridge.sealed"))) {
            out.write(sealed);
        }
    }
}
