/*
 * The host's part of starting the app, run by Launcher: Robolectric creates the application from
 * the manifest (PhoenicianApp); this builds the manifest's launcher activity, drives the main
 * looper until the engine has answered every request and the screen settles (at most 10 s), and
 * prints what the screen shows: the texts of the visible views, a field's hint while it is empty.
 */
package chat.phoenician.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import chat.phoenician.engine.NodeRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherRun {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        String shown = "";
        int settled = 0;
        for (long end = System.currentTimeMillis() + 10000; settled < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            String now = texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
            boolean answered = NodeRuntime.nodeReady && NodeRuntime.pendingReplies.isEmpty();
            settled = answered && now.equals(shown) ? settled + 1 : 0;
            shown = now;
            Thread.sleep(100);
        }
        System.out.print(shown);
    }

    public static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            out.append("[field] ").append(((EditText) view).getHint()).append('\n');
        } else if (view instanceof CompoundButton) {
            CompoundButton box = (CompoundButton) view;
            out.append(box.isChecked() ? "[on] " : "[off] ").append(box.getText()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(view instanceof Button ? "[button] " : "").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
        return out;
    }
}
