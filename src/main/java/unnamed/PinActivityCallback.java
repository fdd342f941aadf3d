/*
 * Handles engine replies for the PIN screen, and the dex byte chosen at construction selects how a
 * reply is read. Most branches parse the reply as JSON with an ok flag and a value, then update
 * fields and views of the PinActivity. Several chain further requests through
 * NodeRuntime.postRequest, each with a new callback whose dex picks the branch that will handle that
 * answer. The default branch processes the unlock status: it may lock the session, syncs the
 * screen-lock preference, rebuilds the network and Tor controls, applies first-login defaults and
 * finally requests Tor settings and pending updates. Any failure is rethrown unchanged through
 * sneakyThrow.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import chat.phoenician.app.R;
import chat.phoenician.engine.NodeRuntime;
import chat.phoenician.engine.PinActivity;

import java.io.File;
import java.security.Key;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PinActivityCallback implements ResultCallback {
    /**
     * Selects the branch in onResult. Values 0 to 5 have their own cases, and anything else
     * falls to the status branch.
     */
    public final byte dex;
    public final PinActivity activity;

    public PinActivityCallback(PinActivity activity, byte dex) {
        this.dex = dex;
        this.activity = activity;
    }

    @Override
    public final Object onResult(Object message) {
        try {
            switch (dex) {
                case 0: {
                    // This is the reply to the session:lock request sent by the status branch, and
                    // the activity resumes whatever the reply contains.
                    activity.onResume();
                    break;
                } case 1: {
                    String line = (String) message;
                    final JSONObject body = new JSONObject(line);
                    final JSONObject value = body.optJSONObject("value");
                    // A failed reply, or one without a value object, leaves all Tor state and
                    // views untouched.
                    if (!body.optBoolean("ok") || value == null) break;
                    activity.torAvailable = value.optBoolean("available");
                    activity.builtinTor = value.optBoolean("active");
                    activity.torSettings = value.optJSONObject("settings");
                    // A missing settings object is replaced by an empty one, so later readers
                    // never see null settings.
                    if (activity.torSettings == null) activity.torSettings = new JSONObject();
                    activity.bridgeStatus = value.optJSONObject("pasted");
                    // Bridge restore runs at most once per process, and only when built-in Tor is
                    // active and the engine reports zero pasted bridges. launchedOnce is set
                    // before the attempt, so a failed attempt is not retried.
                    if (!PinActivity.launchedOnce && activity.builtinTor && activity.bridgeStatus != null
                            && activity.bridgeStatus.optInt("count", -1) == 0) {
                        PinActivity.launchedOnce = true;
                        String pasted = null;
                        try {
                            byte[] sealed = PinCrypto.readFile(new File(activity.getFilesDir(), "tor-bridge.sealed"));
                            // The sealed file is a 12-byte GCM IV followed by the ciphertext.
                            byte[] plain;
                            try {
                                Key key = KeyManager.keyStore().getKey("tor-bridge", null);
                                SecretKey secretKey = key instanceof SecretKey ? (SecretKey) key : null;
                                // With no secret key, or a file of 12 bytes or fewer, nothing is
                                // decrypted. Any key store or cipher error, including a failed tag
                                // check, also yields null, so the restore is silently skipped.
                                if (secretKey != null && sealed.length > 12) {
                                    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                                    // The first 12 bytes are the IV, and the authentication tag is
                                    // 128 bits.
                                    cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, sealed, 0, 12));
                                    plain = cipher.doFinal(sealed, 12, sealed.length - 12);
                                } else {
                                    plain = null;
                                }
                            } catch (Exception e) {
                                plain = null;
                            }
                            if (plain != null) try {
                                // Fixed-size record: a two-byte big-endian length, then the text.
                                if (plain.length == 8192) {
                                    // Example: leading bytes 0x01 0x2C give 300, and bytes 2 to
                                    // 301 are decoded. A length of 0 leaves pasted null, and so
                                    // does a length above 8190, which would read past the
                                    // 8192-byte record.
                                    final int length = ((plain[0] & 0xff) << 8) | (plain[1] & 0xff);
                                    if (length != 0 && length <= 8190)
                                        pasted = new String(plain, 2, length, Charsets.UTF_8);
                                }
                            } finally {
                                // The decrypted buffer is zeroed whether or not decoding
                                // succeeded.
                                Arrays.fill(plain, 0, plain.length, (byte) 0);
                            }
                        } catch (Exception ignored) {}
                        // A recovered text is sent with tor:bridge-set. Breaking here skips the
                        // panel rendering for this reply, and the dex-3 callback calls
                        // readTorSettings once the engine answers.
                        if (pasted != null) {
                            String payload = new JSONObject().put("text", pasted).toString();
                            NodeRuntime.postRequest(new PinActivityCallback(activity, (byte) 3), "tor:bridge-set", payload, null);
                            break;
                        }
                    }
                    // The panel is rebuilt from scratch on every reply, so buttons never pile up.
                    // The Advanced button appears only when Tor is available.
                    activity.torPanel.removeAllViews();
                    if (activity.torAvailable) {
                        final Button advanced = new Button(activity);
                        advanced.setText(activity.getString(R.string.tor_advanced));
                        advanced.setOnClickListener(new PinActivityClick(activity, (byte) 1));
                        activity.torPanel.addView(advanced);
                    }
                    // The half state is recomputed from the switch because availability and the
                    // active state may have just changed.
                    activity.updateHalfState(activity.torSwitch.isChecked());
                    // Re-render the advanced panel if it is open, and put it back below the button
                    // since torPanel was cleared above.
                    if (activity.bridgePanel != null) { activity.buildTorPanel(activity.bridgePanel); activity.torPanel.addView(activity.bridgePanel); }
                    break;
                } case 2: {
                    String result = (String) message;
                    JSONObject body = new JSONObject(result);
                    // Only a reply with ok true and a value of true counts as success. Otherwise
                    // the preference and the checkbox stay as they were.
                    if (!body.optBoolean("ok") || !body.optBoolean("value")) break;
                    // The rekey succeeded: remember screen lock at unlock and check the switch.
                    activity.getSharedPreferences("settings", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("screen_lock_at_unlock", true)
                        .commit();
                    activity.screenLockBox.setChecked(true);
                    break;
                } case 3: {
                    activity.readTorSettings();
                    break;
                } case 4: {
                    String text = (String) message;
                    JSONObject value = new JSONObject(text);
                    // A failure shows the engine's error text, or the generic message if there is
                    // none. Updates are requested again either way.
                    if (!value.optBoolean("ok")) {
                        text = value.optString("error", activity.getString(R.string.error_generic));
                        activity.showError(text);
                    }
                    // Read the pending updates again.
                    int seq = ++activity.pendingCount;
                    // The counter is incremented first, so each updates:read request hands its
                    // UpdatesReadCallback a new sequence number.
                    NodeRuntime.postRequest(new UpdatesReadCallback(seq, activity), "updates:read", "", null);
                    break;
                } case 5: {
                    String line = (String) message;
                    // A failed request stores the generic error resource, while success clears any
                    // earlier error. The pending flag is dropped before the settings are read
                    // again.
                    activity.bridgeErrorRes = new JSONObject(line).optBoolean("ok") ? null : Integer.valueOf(R.string.error_generic);
                    activity.torRequestPending = false;
                    activity.readTorSettings();
                    break;
                } default: {
                    String informationalMessage = (String) message;
                    final JSONObject value = new JSONObject(informationalMessage);
                    // A failed status reply shows the error and stops. An ok reply without a value
                    // object makes getJSONObject throw, and that exception is rethrown.
                    if (!value.optBoolean("ok")) {
                        informationalMessage = value.optString("error", activity.getString(R.string.error_generic));
                        activity.showError(informationalMessage);
                        break;
                    }
                    JSONObject value1 = value.getJSONObject("value");
                    if (value1.optBoolean("unlocked")) {
                        // An already unlocked session is locked first, and the dex-0 callback then
                        // resumes the activity.
                        NodeRuntime.postRequest(new PinActivityCallback(activity, (byte) 0), "session:lock", "", null);
                        break;
                    }
                    // hasProfiles decides both create mode and whether the screen-lock switch is
                    // shown below.
                    activity.waitingForResult = value1.optBoolean("hasProfiles");
                    boolean screenLock = value1.optBoolean("screenLockAtUnlock");
                    // The effective local setting is true only on Android 11 or later with the
                    // preference on. When it differs from the engine's screenLockAtUnlock, the
                    // engine's value is written. Example: on Android 11 with the preference off
                    // and the engine reporting true, the preference becomes true.
                    if ((Build.VERSION.SDK_INT >= 30 && activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("screen_lock_at_unlock", false)) != screenLock) activity.getSharedPreferences("settings", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("screen_lock_at_unlock", screenLock)
                        .commit();
                    // The switch is hidden before Android 11 and once profiles exist.
                    final boolean showScreenLock = Build.VERSION.SDK_INT >= 30 && !activity.waitingForResult;
                    // The checkbox mirrors the preference as stored after the sync, and the hint
                    // below takes the same visibility as the box.
                    activity.screenLockBox.setChecked(Build.VERSION.SDK_INT >= 30 && activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("screen_lock_at_unlock", false));
                    activity.screenLockBox.setVisibility(showScreenLock ? View.VISIBLE : View.GONE);
                    activity.screenLockHint.setVisibility(activity.screenLockBox.getVisibility());
                    // Network switches: one per network the backend offers when creating.
                    boolean creating = value1.optBoolean("create") || !activity.waitingForResult;
                    JSONArray nets = creating ? value1.optJSONArray("networks") : null;
                    // Clear any networks from a previous response.
                    activity.networkList.clear();
                    activity.networksPanel.removeAllViews();
                    if (nets != null && nets.length() >= 2) {
                        // Only render the section when there is a choice between networks.
                        final TextView heading = new TextView(activity);
                        heading.setText(activity.getString(R.string.networks_heading));
                        heading.setTextColor(activity.getColor(R.color.text));
                        activity.networksPanel.addView(heading);
                        int size = nets.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject network = nets.getJSONObject(i);
                            // getString throws when a network has no id, which aborts the whole
                            // reply. A missing label falls back to the id.
                            final String identifier = network.getString("id");
                            final String label = network.optString("label", identifier);
                            final NetworkRow row = PinCrypto.createRow(activity, label, false);
                            final Switch networkSwitch = (Switch) row.toggle;
                            Boolean saved = (Boolean) activity.savedStates.get(identifier);
                            // A state saved in savedStates under this id wins over the engine's on
                            // flag, so the user's choice survives a rebuild of the panel.
                            networkSwitch.setChecked(saved != null ? saved.booleanValue() : network.optBoolean("on"));
                            PinCrypto.setLabelEnabled((TextView) row.label, networkSwitch.isChecked());
                            // Each row is also recorded in networkList together with its switch,
                            // keyed by the network id.
                            networkSwitch.setOnCheckedChangeListener(new CheckedChangeListener(activity, identifier, row));
                            activity.networkList.add(new VersionState(identifier, networkSwitch));
                            activity.networksPanel.addView((LinearLayout) row.container);
                            // Only "direct" and "relays" add a delivery hint under the row; any
                            // other value adds nothing.
                            Number delivery = switch (network.optString("delivery")) {
                                case "direct" -> R.string.network_delivery_direct;
                                case "relays" -> R.string.network_delivery_relays;
                                default -> null;
                            };
                            if (delivery != null) activity.networksPanel.addView(activity.createHintView(delivery.intValue()));
                        }
                        activity.networksPanel.addView(activity.createHintView(R.string.networks_change_later));
                    }
                    // Halves: a single switch selects between them when at least two exist.
                    JSONArray halves = value1.optJSONArray("halves");
                    // With org.json, optString returns an empty string rather than null for a
                    // missing half, so in create mode tor is then false. Outside create mode saved
                    // is null, and the stored tor preference decides.
                    String saved = creating ? value1.optString("half") : null;
                    activity.halvesEnabled = false;
                    // The listener is detached before setChecked so the programmatic change
                    // doesn't trigger it. It is reattached only when there is a choice between
                    // halves, which halvesEnabled records.
                    activity.torSwitch.setOnCheckedChangeListener(null);
                    if (halves != null && halves.length() >= 2) {
                        boolean tor = saved != null ? saved.equals("tor") : activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("tor", false);
                        activity.torSwitch.setChecked(tor);
                        activity.updateHalfState(tor);
                        activity.torSwitch.setOnCheckedChangeListener(new PinActivityLongClick(activity, (byte) 0));
                        activity.halvesEnabled = true;
                    }
                    activity.setCreateMode(creating);
                    // First-login defaults apply only when no profiles exist.
                    if (!activity.waitingForResult) {
                        SharedPreferences prefs = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
                        if (!prefs.getBoolean("login_defaults_applied", false)) {
                            // The flag is committed before the defaults are applied, so they run
                            // at most once even if a later step fails.
                            prefs.edit().putBoolean("login_defaults_applied", true).commit();
                            // First login on this device: apply the default settings.
                            if (!activity.noticesSwitch.isChecked()) activity.noticesSwitch.setChecked(true);
                            // The condition holds only on Android 11 or later, while screen lock
                            // at unlock is not yet stored as on.
                            if (Build.VERSION.SDK_INT >= 30 && (
                                    Build.VERSION.SDK_INT < 30 || !prefs.getBoolean("screen_lock_at_unlock", false)
                                    )) {
                                boolean keyReady;
                                try {
                                    // A key whose enrollment was reset is permanently
                                    // invalidated: delete it and start fresh.
                                    try {
                                        // Lets the compiler accept the catch below.
                                        if (false) {
                                            throw (KeyPermanentlyInvalidatedException) null;
                                        }
                                        // Probing the MAC surfaces a permanently invalidated key.
                                        // That key is then deleted so that ensurePinBindingKey can
                                        // create a new one.
                                        KeyManager.getPinBindingMac();
                                    } catch (KeyPermanentlyInvalidatedException staleKey) {
                                        KeyManager.keyStore().deleteEntry("pin-binding-auth");
                                    }
                                    KeyManager.ensurePinBindingKey();
                                    keyReady = true;
                                } catch (Exception ignored) {
                                    // Any other key store failure leaves keyReady false, so no
                                    // rekey is requested and the setting stays off.
                                    keyReady = false;
                                }
                                if (keyReady) {
                                    // Ask the engine to rekey with screen lock enabled.
                                    JSONObject payload = new JSONObject().put("profiles", 0).put("screenLock", true);
                                    // The dex-2 callback stores the preference and checks the box
                                    // only if the engine confirms the rekey.
                                    NodeRuntime.postRequest(new PinActivityCallback(activity, (byte) 2), "profile:rekey", payload.toString(), new byte[0]);
                                }
                            }
                        }
                    }
                    // Create an empty sealed bridge store if none exists.
                    try {
                        final File stored = new File(activity.getFilesDir(), "tor-bridge.sealed");
                        // Failures while creating the empty store are ignored, so status handling
                        // continues.
                        if (!stored.exists()) IoUtils.writeSealed(activity, new byte[0]);
                    } catch (Exception ignored) {}
                    // Tor settings and pending updates are requested after every ok status reply
                    // that did not lock the session.
                    activity.readTorSettings();
                    // Ask whether there are pending updates.
                    int seq = ++activity.pendingCount;
                    NodeRuntime.postRequest(new UpdatesReadCallback(seq, activity), "updates:read", "", null);
                    break;
                }
            }
            // Every handled reply yields the same empty result.
            return VoidResult.INSTANCE;
        } catch (Throwable thrown) {
            // Exceptions, including checked JSON errors, reach the caller unchanged and unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at run time and the original throwable
        // propagates. The RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
