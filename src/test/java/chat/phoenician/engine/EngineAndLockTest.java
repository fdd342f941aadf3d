/*
 * The engine's boot and transport (requests queued until ready, a refused call,
 * events), the notice, and the three ways the app locks with its notification.
 */
package chat.phoenician.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.chromium.support_lib_glue.SupportLibReflectionUtil;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import unnamed.AppState;
import unnamed.VoidResult;

/**
 * Checks the engine's transport, boot and lock paths by driving NodeRuntime directly and through
 * the real PIN and main screens. Requests made before any screen exists wait in pendingEvents and
 * are answered in order once PinActivity boots the engine from its assets, and an asset that fails
 * its manifest check stops that boot. A refused call answers at once, and page events flow only
 * while the main screen lives. Screen-off, idle time and the notification's Lock action each lock
 * the app. Every test starts from AppHarness's reset statics, and unlockedMain is the shared path
 * from a submitted PIN to a running MainActivity.
 */
public class EngineAndLockTest extends AppHarness {
    /**
     * Every reply from request, in arrival order, stored as op, a space, then the reply JSON; that
     * is why later lines cut 9 characters for "tor:read " (8 plus the space) and 10 for "app:state
     * " (9 plus the space) before parsing.
     */
    private final List<String> replies = new ArrayList<>();

    // A screen's request: its reply is recorded, prefixed with the op.
    private void request(String op, String arg, byte[] secret) {
        // The secret array is handed to postRequest as it is, so a test can check afterwards what
        // the call did to it.
        NodeRuntime.postRequest(reply -> { replies.add(op + " " + reply); return VoidResult.INSTANCE; }, op, arg, secret);
    }

    @Test
    public void bootsFromAssetsAndAnswersRequestsMadeBeforeReady() throws Exception {
        // Both requests are made before any PinActivity exists, so there is no engine yet to send
        // them to.
        request("tor:write", "{\"settings\":{\"provider\":\"system\"}}", null);
        request("tor:read", "", null);
        // After one idle both still wait in pendingEvents and no reply has come, so early requests
        // are held, not failed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, NodeRuntime.pendingEvents.size());
        assertTrue(replies.isEmpty());

        // Starting the launcher boots the engine, and start already settles, so the held requests
        // have been sent and answered when it returns.
        pin = start(PinActivity.class, null);
        assertTrue(screen(pin), screen(pin).contains("Create your PIN"));
        // The boot installs the engine script under no-backup storage, and it must be
        // byte-for-byte the bundled node/main.js asset.
        File installed = new File(pin.getNoBackupFilesDir(), "node-app/main.js");
        try (java.io.InputStream asset = pin.getAssets().open("node/main.js")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(installed.toPath()));
        }
        // Sent in the order made: the read sees the write.
        assertEquals(2, replies.size());
        // The second reply, parsed after its 9-character prefix, must show provider "system", the
        // value the first request wrote.
        assertTrue(replies.get(0), replies.get(0).startsWith("tor:write {\"ok\":true"));
        assertEquals("system", new JSONObject(replies.get(1).substring(9)).getJSONObject("value")
                .getJSONObject("settings").getString("provider"));
        // Nothing is left waiting in either queue once the boot has drained them.
        assertTrue(NodeRuntime.pendingEvents.isEmpty() && NodeRuntime.pendingReplies.isEmpty());
    }

    // Serves web/index.html in place of node/main.js, so the asset no longer matches the manifest.
    @Implements(className = "android.content.res.AssetManager", isInAndroidSdk = false)
    public static class TamperedAssets extends ShadowArscAssetManager14 {
        /**
         * Any open of node/main.js is served web/index.html instead, so those bytes differ from
         * what the manifest expects while every other asset opens as usual.
         */
        @Implementation
        protected static long nativeOpenAsset(long ptr, String name, int mode) throws FileNotFoundException {
            return ShadowArscAssetManager14.nativeOpenAsset(ptr, name.equals("node/main.js") ? "web/index.html" : name, mode);
        }
    }

    @Test
    @Config(shadows = TamperedAssets.class)
    public void anAssetThatDoesNotMatchItsManifestStopsTheBoot() throws Exception {
        try {
            // Setup must throw IllegalStateException from the manifest check; reaching fail means
            // the mismatch went through.
            Robolectric.buildActivity(PinActivity.class).setup();
            fail("the boot went on");
        } catch (IllegalStateException expected) {
            assertEquals("asset main.js doesn't match its manifest", expected.getMessage());
        }
        // The refused asset must also leave no main.js under node-app.
        assertFalse(new File(RuntimeEnvironment.getApplication().getNoBackupFilesDir(), "node-app/main.js").exists());
    }

    @Test
    public void aRefusedCallAnswersNotReadyAtOnceAndZeroesTheSecret() throws Exception {
        // AppHarness left nodeStarted false, so with nodeReady true the request is not held for a
        // boot and its send is what gets refused.
        NodeRuntime.nodeReady = true; // a runtime that has gone away
        byte[] secret = {1, 2, 3};
        request("app:state", "", secret);
        // A single idle suffices: the error reply is delivered without a settle loop and nothing
        // stays in pendingReplies.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("app:state {\"ok\":false,\"error\":\"not ready\"}"), replies);
        assertTrue(NodeRuntime.pendingReplies.isEmpty());
        // The caller's secret must come back overwritten with zeros even though it never reached
        // the engine.
        assertArrayEquals(new byte[3], secret);
    }

    @Test
    public void aNoticeShowsWhileTheMainScreenIsNotInFrontAndEventsStopWhenItCloses() throws Exception {
        // SupportLibReflectionUtil keeps its recorded messages in static state that AppHarness
        // does not clear.
        SupportLibReflectionUtil.reset();
        ActivityController<MainActivity> main = unlockedMain(true);
        // The page's first message opens the way for events.
        SupportLibReflectionUtil.postFromPage("{\"id\":7,\"op\":\"app:state\"}");
        // Settling here lets the app:state answer reach the page before any event is sent.
        settle();
        NotificationManager manager = main.get().getSystemService(NotificationManager.class);
        // Events enter as raw JSON through onEvent; while the main screen is resumed a notice
        // posts no notification with id 2.
        NodeRuntime.onEvent("\"notice\"");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(manager).getNotification(2));
        // Once paused the screen is not in front, so the same event posts notification 2, and
        // resuming must cancel it.
        main.pause();
        NodeRuntime.onEvent("\"notice\"");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(manager).getNotification(2));
        main.resume();
        assertNull(shadowOf(manager).getNotification(2));

        // The screen is taken through its full teardown; the event sent after destroy must not
        // reach the page.
        main.pause().stop().destroy();
        NodeRuntime.onEvent("\"gone\"");
        shadowOf(Looper.getMainLooper()).idle();
        // The page had its answer and the two notices; nothing once it closed.
        List<String> page = SupportLibReflectionUtil.posted;
        assertEquals(3, page.size());
        // Each event reaches the page wrapped as an object with an "event" field holding the
        // payload.
        assertEquals("{\"event\":\"notice\"}", page.get(2));
    }

    @Test
    public void screenOffIdleTimeoutAndLockActionEachLockBackToThePinScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Three rounds share state: round 0 creates the profile and locks by screen-off, round 1
        // by idle time, round 2 by the Lock action. submitPin asserts the form shown, so each
        // round must leave the app locked for the next.
        for (int trigger = 0; trigger < 3; trigger++) {
            MainActivity main = unlockedMain(trigger == 0).get();
            // Unlocking started TransportService; its start intent is taken from the application
            // and run as a live service so its foreground notification can be read.
            ServiceController<TransportService> service = Robolectric.buildService(TransportService.class,
                    shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            Notification shown = shadowOf(service.get()).getLastForegroundNotification();
            assertEquals("Unlocked", shown.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Lock", shown.actions[0].title.toString());
            if (trigger == 0) {
                app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            } else if (trigger == 1) {
                // Idle lock: 4 minutes, then a touch, then 4:59 more leaves the app unlocked (8:59
                // since unlock but 4:59 since the touch); one more second, 5:00 since the touch,
                // locks it.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
                main.onUserInteraction();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4).plusSeconds(59));
                assertTrue(AppState.unlocked);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            } else {
                // The Lock button is pressed by replaying its PendingIntent's saved intent into
                // the service as start id 2.
                service.withIntent(shadowOf(shown.actions[0].actionIntent).getSavedIntent()).startCommand(0, 2);
            }
            settle();
            assertFalse(AppState.unlocked);
            assertTrue(main.isFinishing());
            assertEquals(PinActivity.class.getName(), nextStarted(main).getComponent().getClassName());
            assertEquals(TransportService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            // The engine must agree: app:state, read after its 10-character prefix, reports
            // unlocked false.
            request("app:state", "", null);
            settle();
            assertFalse(replies.get(replies.size() - 1), new JSONObject(replies.get(replies.size() - 1).substring(10))
                    .getJSONObject("value").getBoolean("unlocked"));
            if (trigger == 2) {
                // The Lock action of a locked app only stops the service.
                service.startCommand(0, 3);
                assertTrue(shadowOf(service.get()).isStoppedBySelf());
                assertFalse(AppState.unlocked);
            }
        }
    }

    // Unlocks from the PIN screen (creating the profile and answering the duress question "no" the
    // first time) and opens the main screen it starts.
    private ActivityController<MainActivity> unlockedMain(boolean create) throws Exception {
        // A six-digit PIN meets the keypad rule; create decides whether the create form with its
        // confirmation is expected.
        assertTrue(submitPin("135790", create));
        // nextStarted takes the newest start and drops any older ones, so only what the PIN screen
        // opened last is followed.
        Intent next = nextStarted(pin);
        if (create) {
            // After a create the PIN screen opens the duress question first, and its No button
            // starts the main screen.
            Activity question = Robolectric.buildActivity(AfterCreateActivity.class, next).setup().get();
            find(question, Button.class, "No, continue").performClick();
            next = nextStarted(question);
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is built from the intent the app started, not a fresh one.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        settle();
        return main;
    }
}
