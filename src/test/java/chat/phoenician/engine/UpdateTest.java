/*
 * Updates: the PIN screen's update-checks switch, the pending update with its Install
 * button, and UpdateActivity's install through a PackageInstaller session, with the engine
 * stand-in announcing <data-dir>/updates/70102.apk.
 */
package chat.phoenician.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppState;

/**
 * Exercises update checks and installs: the PIN screen's update-checks switch, then UpdateActivity
 * writing the announced APK into a PackageInstaller session. updateFile places the APK under the
 * no-backup files dir and registers its package info; installIntent turns checks on and follows
 * Install to the intent that starts UpdateActivity. install starts that activity with the install
 * permission and joins its "update-install" thread. Sessions and the committed status receiver are
 * read from Robolectric's PackageInstaller, and status sends an installer report to that receiver
 * and returns the activity intent it starts, which tests deliver with newIntent.
 */
public class UpdateTest extends AppHarness {
    /**
     * The file's content; the hash and size checks compare against these bytes.
     */
    private static final byte[] APK = "the bytes of update 7.1.2".getBytes(StandardCharsets.UTF_8);

    @Test
    public void updateChecksSwitchShowsTheStoredStateAndTogglingIsReadBack() throws Exception {
        pin = start(PinActivity.class, null);
        // Starts unchecked, as no update checks are stored yet.
        Switch before = checksSwitch();
        assertFalse(screen(pin), before.isChecked());
        before.performClick();
        settle();
        // The switch is built anew from the engine's answer to the next updates:read.
        assertNotSame(before, checksSwitch());
        assertTrue(checksSwitch().isChecked());
        // A second press turns checks off again, read back through a newly built switch.
        checksSwitch().performClick();
        settle();
        assertFalse(checksSwitch().isChecked());
    }

    @Test
    public void installCommitsTheSessionAndItsStatusClosesOrShowsTheFailure() throws Exception {
        updateFile();
        // The screen names version 7.1.2, taken from the package info registered by updateFile.
        ActivityController<UpdateActivity> update = install(installIntent());
        assertTrue(screen(update.get()), screen(update.get()).contains("Update 7.1.2 is ready."));
        // Exactly one session, committed with a status receiver.
        IntentSender committed = committedSession();
        assertTrue("no session committed", committed != null);

        // A failure report shows its message and keeps the screen; a success report finishes it.
        update.newIntent(status(committed, PackageInstaller.STATUS_FAILURE, "disk full"));
        assertTrue(screen(update.get()), screen(update.get()).contains("Update failed: disk full"));
        assertFalse(update.get().isFinishing());

        update.newIntent(status(committed, PackageInstaller.STATUS_SUCCESS, null));
        assertTrue(update.get().isFinishing());
    }

    @Test
    public void aFileWhoseHashOrSizeDiffersIsRefusedAndNothingCommitted() throws Exception {
        File file = updateFile();
        Intent intent = installIntent();
        // Flipping the lowest bit of the first byte keeps the size but changes the content.
        byte[] changed = APK.clone();
        changed[0] ^= 1;
        Files.write(file.toPath(), changed);
        // The intent was taken while the file held APK, so each altered file is checked against
        // those bytes.
        assertRefused(install(intent));
        Files.write(file.toPath(), APK);
        // Restored, then one byte appended: length APK.length + 1.
        Files.write(file.toPath(), new byte[] {1}, StandardOpenOption.APPEND);
        assertRefused(install(intent));
        // APK.length - 1 zero bytes: shorter and different.
        Files.write(file.toPath(), new byte[APK.length - 1]);
        assertRefused(install(intent));
    }

    @Test
    public void installIsNotStartedWithoutPermissionForAFileOutsideTheDataDirOrWhileUnlocked() throws Exception {
        updateFile();
        Intent intent = installIntent();
        // The permission is a static of Robolectric's package manager that outlives a test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        // Without the permission the screen asks for it and opens the unknown-app-sources
        // settings.
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        assertTrue(screen(update), screen(update).contains("Allow installs from this app to update."));
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, nextStarted(update).getAction());

        AppState.unlocked = true;
        // Unlocked, the screen finishes without installing.
        assertTrue(install(intent).get().isFinishing());
        AppState.unlocked = false;
        File outside = new File(RuntimeEnvironment.getApplication().getFilesDir(), "70102.apk");
        Files.write(outside.toPath(), APK);
        // A file in the plain files dir, outside profiles/updates, also ends the screen.
        assertTrue(install(intent.putExtra("update.path", outside.getPath())).get().isFinishing());
        // None of these three cases left a session.
        assertTrue(sessions().isEmpty());
    }

    // The refused write shows the generic failure, and its session is abandoned, not committed.
    private void assertRefused(ActivityController<UpdateActivity> update) {
        // Shows the failure prefix, stays open, lists no session and starts nothing.
        String shown = screen(update.get());
        assertTrue(shown, shown.contains("Update failed: "));
        assertFalse(shown, update.get().isFinishing());
        assertTrue(sessions().isEmpty());
        assertNull(nextStarted(update.get()));
    }

    // Puts the update in the engine's data dir, with the package info its manifest would give.
    private static File updateFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The profiles/updates dir under the no-backup files dir.
        File dir = new File(app.getNoBackupFilesDir(), "profiles/updates");
        dir.mkdirs();
        File file = new File(dir, "70102.apk");
        Files.write(file.toPath(), APK);
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        info.versionName = "7.1.2";
        info.setLongVersionCode(70102);
        // Registered under the canonical path, so looking up that path gives version 7.1.2 and
        // code 70102.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getCanonicalPath(), info);
        return file;
    }

    // Opens the PIN screen, turns update checks on and clicks Install once the update shows.
    private Intent installIntent() throws Exception {
        pin = start(PinActivity.class, null);
        checksSwitch().performClick();
        settle();
        // Waits for the PIN screen's "update-info" thread so the pending update is shown.
        join("update-info");
        assertTrue(screen(pin), screen(pin).contains("Update 7.1.2 is ready.\n[button] Install\n"));
        find(pin, Button.class, "Install").performClick();
        Intent install = nextStarted(pin);
        assertEquals(UpdateActivity.class.getName(), install.getComponent().getClassName());
        return install;
    }

    private Switch checksSwitch() {
        // The switch is the second view of the first row in updateSwitches.
        return (Switch) ((LinearLayout) pin.updateSwitches.getChildAt(0)).getChildAt(1);
    }

    // Starts UpdateActivity with the install permission and waits for its install worker.
    private static ActivityController<UpdateActivity> install(Intent intent) throws Exception {
        // Set true on each start, since the permission test sets it false.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        ActivityController<UpdateActivity> update = Robolectric.buildActivity(UpdateActivity.class, intent).setup();
        join("update-install");
        return update;
    }

    private static void join(String thread) throws Exception {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Waits up to 10 s for each live thread with that name; when none runs, only settle
            // follows.
            if (t.getName().equals(thread)) t.join(10000);
        }
        settle();
    }

    private static List<PackageInstaller.SessionInfo> sessions() {
        return RuntimeEnvironment.getApplication().getPackageManager().getPackageInstaller().getAllSessions();
    }

    // The IntentSender the only session was committed with, or null.
    private static IntentSender committedSession() throws Exception {
        assertEquals(1, sessions().size());
        PackageInstaller installer = RuntimeEnvironment.getApplication().getPackageManager().getPackageInstaller();
        // The session's shadow holds the commit's receiver in its statusReceiver field, read by
        // reflection.
        Object session = Shadow.extract(installer.openSession(sessions().get(0).getSessionId()));
        return ReflectionHelpers.getField(session, "statusReceiver");
    }

    // The installer's report: the status sent to the commit's receiver, as the activity is started.
    private Intent status(IntentSender receiver, int status, String message) throws Exception {
        Intent fillIn = new Intent().putExtra(PackageInstaller.EXTRA_STATUS, status)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, message);
        // The fill-in extras are merged into the receiver's intent, which starts an activity; that
        // intent must carry the UPDATE_STATUS action.
        receiver.sendIntent(RuntimeEnvironment.getApplication(), 0, fillIn, null, null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("chat.phoenician.engine.UPDATE_STATUS", started.getAction());
        return started;
    }
}
