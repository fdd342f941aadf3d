/*
 * A page's vault:open waiting for the user to pick a file. start parks the request in
 * MainActivity.pendingPick and opens the open-document screen with request code 4;
 * onActivityResult reads the file and completePick answers the page with its bytes in Base64. A
 * second request while one waits is answered "Nothing picked." at once.
 */
package unnamed;

import android.content.Intent;

import chat.phoenician.engine.MainActivity;

public final class PendingPick {
    public final int id;
    public final WebBridge bridge;

    public PendingPick(int id, WebBridge bridge) {
        this.id = id;
        this.bridge = bridge;
    }

    public static void start(MainActivity activity, WebBridge bridge, int id) {
        if (activity.pendingPick != null) {
            new JsonRpcReply(activity, bridge, id).onResult("{\"ok\":false,\"error\":\"Nothing picked.\"}");
            return;
        }

        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT").addCategory("android.intent.category.OPENABLE").setType("*/*");
        activity.pendingPick = new PendingPick(id, bridge);
        try {
            activity.startActivityForResult(intent, 4);
        } catch (Exception e) {
            activity.completePick(null);
        }
    }
}
