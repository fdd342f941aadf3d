/*
 * A page's image:save waiting for the user to choose where to save. start checks the request
 * ({"name", "data" in Base64}): a name like phoenician-YYYYMMDD-HHMMSS.jpg or .png saves an image of
 * that type, one ending in .phv saves a vault and its bytes must begin with the vault magic. It then
 * parks the request in MainActivity.pendingSave and opens the create-document screen with request
 * code 3; onActivityResult writes the bytes and completeSave answers the page. A refused request is
 * answered "Not saved." at once.
 */
package unnamed;

import android.content.Intent;
import android.util.Base64;

import chat.phoenician.engine.MainActivity;

import java.util.Arrays;

import org.json.JSONObject;

public final class PendingSave {
    public final int id;
    public final WebBridge bridge;
    // Zeroed once the save ends, whatever its outcome.
    public final byte[] data;

    public PendingSave(int id, WebBridge bridge, byte[] data) {
        this.id = id;
        this.bridge = bridge;
        this.data = data;
    }

    public static void start(MainActivity activity, WebBridge bridge, int id, Object arg) {
        String name = "";
        byte[] data = new byte[0];
        if (arg instanceof JSONObject) {
            name = ((JSONObject) arg).optString("name");
            try {
                data = Base64.decode(((JSONObject) arg).optString("data"), 2);
            } catch (IllegalArgumentException e) {
            }
        }

        String type = null;
        if (MainActivity.vaultFilePattern.matches(name)) {
            if (data.length >= MainActivity.phvMagic.length && Arrays.equals(Arrays.copyOf(data, MainActivity.phvMagic.length), MainActivity.phvMagic)) {
                type = "application/octet-stream";
            }
        } else if (MainActivity.imageFilePattern.matches(name)) {
            // imageMimeTypes lists "image/jpeg" then "image/png".
            type = (String) MainActivity.imageMimeTypes.get(name.endsWith(".png") ? 1 : 0);
        }

        // One save at a time: a second request while one waits is refused.
        if (type == null || activity.pendingSave != null) {
            Arrays.fill(data, (byte) 0);
            new JsonRpcReply(activity, bridge, id).onResult("{\"ok\":false,\"error\":\"Not saved.\"}");
            return;
        }

        Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT").addCategory("android.intent.category.OPENABLE").setType(type).putExtra("android.intent.extra.TITLE", name);
        activity.pendingSave = new PendingSave(id, bridge, data);
        try {
            activity.startActivityForResult(intent, 3);
        } catch (Exception e) {
            activity.completeSave(null);
        }
    }
}
