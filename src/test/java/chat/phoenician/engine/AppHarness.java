/*
 * Shared set-up for the app's tests: each test is a new process (the statics that Android would
 * drop with the process are cleared and the engine stand-in is ended), and the helpers drive the
 * main looper until the engine has answered, read what a screen shows, and walk the PIN screen.
 */
package chat.phoenician.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chat.phoenician.stubs.LauncherRun;
import chat.phoenician.stubs.ShadowNodeRuntime;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppState;

@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    public PinActivity pin;

    @Before
    public void newProcess() throws Exception {
        ShadowNodeRuntime.reset();
        PinActivity.launchedOnce = false;
        NodeRuntime.nodeStarted = false;
        NodeRuntime.nodeReady = false;
        NodeRuntime.nextRequestId = 1;
        NodeRuntime.pendingReplies.clear();
        NodeRuntime.pendingEvents.clear();
        AppState.unlocked = false;
        AppState.startedActivities = 0;
    }

    // The application of the next test adds its own listeners and subscribers again.
    @After
    public void endProcess() throws Exception {
        ShadowNodeRuntime.reset();
        AppState.listeners.clear();
        NodeRuntime.pendingKeys.clear();
    }

    // Runs the main looper until the engine is up and has answered every request.
    public static void settle() throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (i > 2 && NodeRuntime.nodeReady && NodeRuntime.pendingReplies.isEmpty()) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                if (NodeRuntime.pendingReplies.isEmpty()) return;
            }
            Thread.sleep(20);
        }
        fail("the engine did not answer");
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        Intent start = intent != null ? intent : new Intent(RuntimeEnvironment.getApplication(), type);
        T activity = Robolectric.buildActivity(type, start).setup().get();
        settle();
        return activity;
    }

    // The texts a screen shows, one view a line; an empty field shows its hint.
    public static String screen(Activity activity) {
        return LauncherRun.texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    // The first visible view of the given type whose text is the given text.
    public static <T extends TextView> T find(Activity activity, Class<T> type, String text) {
        T found = find(activity.getWindow().getDecorView(), type, text);
        if (found == null) fail("no " + type.getSimpleName() + " \"" + text + "\" on " + screen(activity));
        return found;
    }

    private static <T extends TextView> T find(View view, Class<T> type, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(view) && text.equals(((TextView) view).getText().toString())) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    // The newest activity the given one started since the previous call, or null; Robolectric
    // hands the newest out first, and the older ones are dropped.
    public static Intent nextStarted(Activity activity) {
        Intent newest = shadowOf(activity).getNextStartedActivity();
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        return newest;
    }

    // Opens the PIN screen (the launcher) and submits the PIN: on the create form with its
    // confirmation, else as an unlock. Returns whether the app is unlocked afterwards.
    public boolean submitPin(String code, boolean create) throws Exception {
        pin = start(PinActivity.class, null);
        assertEquals(create, pin.createMode);
        pin.pinField.setText(code);
        if (create) pin.confirmField.setText(code);
        pin.onSubmit();
        settle();
        return AppState.unlocked;
    }
}
