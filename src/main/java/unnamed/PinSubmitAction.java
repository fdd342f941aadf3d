/*
 * Continues the PIN flows once a list of byte-array secrets arrives as the result, turning those
 * secrets into one credentials request to NodeRuntime. Each kind combines the results with what
 * state, values and host hold, wipes the intermediate buffers, updates the activity's views and
 * posts the request. The reply is handled by ActionCallback or UnlockCallback. Before each post,
 * AttemptLimiter.nextState computes the attempt state that the reply handler later saves or
 * clears. Kind 0 changes credentials, kind 1 unlocks or creates a profile, and the default branch
 * collects rekey steps.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import chat.phoenician.app.R;
import chat.phoenician.engine.NodeRuntime;
import chat.phoenician.engine.NormalPinActivity;
import chat.phoenician.engine.PinActivity;
import chat.phoenician.engine.RekeyActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class PinSubmitAction implements ResultCallback {
    /**
     * kind picks the branch in onResult, and state, values and host are cast per kind. For
     * example, kind 1 keeps a byte array in state, the PinActivity in values and an optional byte
     * array in host.
     */
    public final byte kind;
    public final Object state;
    public final Object values;
    public final Object host;

    /**
     * Rekey constructor: fixed to kind 2, which the switch handles in its default branch. The list
     * goes to values and the activity to host.
     */
    public PinSubmitAction(LockCallback lockCallback, RekeyActivity rekeyActivity, List list) {
        this.kind = (byte) 2;
        this.state = lockCallback;
        this.host = rekeyActivity;
        this.values = list;
    }

    /**
     * Arguments are stored as given, so callers must match the casts of the chosen kind.
     */
    public PinSubmitAction(Object state, Object values, Object host, byte kind) {
        this.kind = kind;
        this.state = state;
        this.values = values;
        this.host = host;
    }

    @Override // unnamed.ResultCallback
    public final Object onResult(Object result) {
        try {
            byte kind = this.kind;
            switch (kind) {
                // Kind 0 handles a credential change on NormalPinActivity; values is the template
                // list that marks which slots were filled.
                case 0:
                    ChooserState chooserState = (ChooserState) state;
                    List template = (List) values;
                    NormalPinActivity normalPinActivity = (NormalPinActivity) host;
                    List results = (List) result;
                    results.getClass();
                    // The chooser is released first, so it is freed even if a later step throws.
                    chooserState.release();
                    Iterator filled = results.iterator();
                    ArrayList slots = new ArrayList(CollectionUtils.sizeOrDefault(template));
                    // An empty template entry gets a fresh empty array, and a non-empty one takes
                    // the next result, so the results hold only the filled slots. For example,
                    // template [4 bytes, empty, 6 bytes] with results [x, y] gives [x, byte[0],
                    // y]. More non-empty slots than results makes next() throw
                    // NoSuchElementException.
                    for (byte[] bArr : (List<byte[]>) template) {
                        slots.add(bArr.length == 0 ? new byte[0] : (byte[]) filled.next());
                    }
                    // The slots are joined into one buffer before the parts are wiped, so the wipe
                    // loop must stay after joinSecrets.
                    byte[] joined = ActivityMessages.joinSecrets(slots);
                    Iterator parts = slots.iterator();
                    while (parts.hasNext()) {
                        ArrayWipe.wipe((byte[]) parts.next());
                    }
                    TextView errorView = normalPinActivity.errorView;
                    if (errorView == null) {
                        ActivityMessages.throwUninitialized("error");
                        throw null;
                    }
                    errorView.setText(normalPinActivity.getString(R.string.saving_pins));
                    // The next attempt state is computed before posting; ActionCallback kind 3
                    // saves it only if the reply is not ok.
                    AttemptState attempt = AttemptLimiter.nextState(normalPinActivity);
                    String options = new JSONObject().put("duressMode", "keep").toString();
                    options.getClass();
                    NodeRuntime.postRequest(new ActionCallback(normalPinActivity, attempt, (byte) 3), "profile:change-credentials", options, joined);
                    return VoidResult.INSTANCE;
                case 1:
                    // Kind 1 handles unlock or create on PinActivity; host holds a byte array only
                    // when a profile is being created.
                    byte[] bArr2 = (byte[]) state;
                    final PinActivity pinActivity = (PinActivity) values;
                    byte[] bArr3 = (byte[]) host;
                    List unlockResults = (List) result;
                    unlockResults.getClass();
                    // The byte array held in state is wiped at once and is not read again in this
                    // branch.
                    ArrayWipe.wipe(bArr2);
                    boolean creating = bArr3 != null;
                    byte[] secret = (byte[]) unlockResults.get(0);
                    byte[] secretBuffer;
                    // When creating, the first secret is joined with itself into the request
                    // buffer and the original is wiped afterwards. When unlocking, the secret is
                    // sent as it is.
                    if (creating) {
                        secretBuffer = ActivityMessages.joinSecrets(ArrayBuilder.listOf(new byte[][]{secret, secret}));
                    } else {
                        secretBuffer = secret;
                    }
                    if (creating) {
                        ArrayWipe.wipe(secret);
                        // The Tor choice is written to settings only when creating with halves
                        // enabled.
                        if (pinActivity.halvesEnabled) {
                            CompoundButton compoundButton = pinActivity.torSwitch;
                            if (compoundButton == null) {
                                ActivityMessages.throwUninitialized("torSwitch");
                                throw null;
                            }
                            boolean isChecked = compoundButton.isChecked();
                            pinActivity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("tor", isChecked).commit();
                        }
                    }
                    ArrayList networks = pinActivity.networkList;
                    JSONObject unlockOptions = new JSONObject();
                    // switches maps each network entry's name to its Switch state and is sent only
                    // in create mode with at least one network.
                    if (pinActivity.createMode && !networks.isEmpty()) {
                        JSONObject switches = new JSONObject();
                        Iterator entries = networks.iterator();
                        while (entries.hasNext()) {
                            VersionState networkEntry = (VersionState) entries.next();
                            switches.put((String) networkEntry.first, ((Switch) networkEntry.second).isChecked());
                        }
                        unlockOptions.put("switches", switches);
                    }
                    if (pinActivity.halvesEnabled) {
                        CompoundButton compoundButton2 = pinActivity.torSwitch;
                        if (compoundButton2 != null) {
                            // half is "tor" when the Tor switch is checked and "direct" otherwise.
                            unlockOptions.put("half", !compoundButton2.isChecked() ? "direct" : "tor");
                        } else {
                            ActivityMessages.throwUninitialized("torSwitch");
                            throw null;
                        }
                    }
                    // notice is sent only when notifications are allowed, which is always the case
                    // below API 33. When notices is unset it defaults to background && notify; for
                    // example, background true with notify false gives no notice.
                    if (Build.VERSION.SDK_INT < 33 || pinActivity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == 0) {
                        SharedPreferences sharedPreferences = pinActivity.getSharedPreferences("settings", Context.MODE_PRIVATE);
                        if (sharedPreferences.getBoolean("notices", sharedPreferences.getBoolean("background", false) && sharedPreferences.getBoolean("notify", false))) {
                            unlockOptions.put("notice", true);
                        }
                    }
                    // With no options at all, an empty string is sent instead of "{}".
                    String optionsText = unlockOptions.length() == 0 ? "" : unlockOptions.toString();
                    optionsText.getClass();
                    // Every view is required here: a missing one goes to throwUninitialized with
                    // its name, and the throw null after it keeps the branch from going on.
                    TextView titleView = pinActivity.titleView;
                    if (titleView == null) {
                        ActivityMessages.throwUninitialized("title");
                        throw null;
                    }
                    titleView.setText(pinActivity.getString(pinActivity.createMode ? R.string.creating : R.string.unlocking));
                    TextView hintView = pinActivity.hintView;
                    if (hintView == null) {
                        ActivityMessages.throwUninitialized("hint");
                        throw null;
                    }
                    hintView.setText("");
                    TextView unlockErrorView = pinActivity.errorView;
                    if (unlockErrorView == null) {
                        ActivityMessages.throwUninitialized("error");
                        throw null;
                    }
                    unlockErrorView.setText("");
                    EditText pinField = pinActivity.pinField;
                    if (pinField == null) {
                        ActivityMessages.throwUninitialized("pin");
                        throw null;
                    }
                    EditText confirmField = pinActivity.confirmField;
                    if (confirmField == null) {
                        ActivityMessages.throwUninitialized("confirm");
                        throw null;
                    }
                    LinearLayout networksPanel = pinActivity.networksPanel;
                    if (networksPanel == null) {
                        ActivityMessages.throwUninitialized("networks");
                        throw null;
                    }
                    LinearLayout halvesPanel = pinActivity.halvesPanel;
                    if (halvesPanel == null) {
                        ActivityMessages.throwUninitialized("halves");
                        throw null;
                    }
                    Button button = pinActivity.submitButton;
                    if (button == null) {
                        ActivityMessages.throwUninitialized("submit");
                        throw null;
                    }
                    // The inputs, the panels and the keyboard are hidden while the request is in
                    // flight.
                    Iterator inputs = ArrayBuilder.listOf(new View[]{pinField, confirmField, networksPanel, halvesPanel, button}).iterator();
                    while (inputs.hasNext()) {
                        ((View) inputs.next()).setVisibility(View.GONE);
                    }
                    LinearLayout updatePanel = pinActivity.updatePanel;
                    if (updatePanel == null) {
                        ActivityMessages.throwUninitialized("updatePanel");
                        throw null;
                    }
                    LinearLayout updateSwitches = pinActivity.updateSwitches;
                    if (updateSwitches == null) {
                        ActivityMessages.throwUninitialized("updateSwitches");
                        throw null;
                    }
                    Iterator panels = ArrayBuilder.listOf(new LinearLayout[]{updatePanel, updateSwitches}).iterator();
                    while (panels.hasNext()) {
                        ((LinearLayout) panels.next()).setVisibility(View.GONE);
                    }
                    KeyboardHelper keyboardHelper = pinActivity.keypad;
                    if (keyboardHelper == null) {
                        ActivityMessages.throwUninitialized("keyboard");
                        throw null;
                    }
                    View view = keyboardHelper.panel;
                    view.setVisibility(View.GONE);
                    AttemptState unlockAttempt = AttemptLimiter.nextState(pinActivity);
                    // Unlocking sends profile:unlock and creating sends profile:create, both with the
                    // options string and the secret buffer; UnlockCallback receives the attempt
                    // state and the same flag.
                    NodeRuntime.postRequest(new UnlockCallback(pinActivity, unlockAttempt, creating), creating ? "profile:create" : "profile:unlock", optionsText, secretBuffer);
                    return VoidResult.INSTANCE;
                default:
                    // The default branch, used for kind 2, handles one rekey step: values holds
                    // the earlier secret, and the result list supplies one or two more.
                    LockCallback lockCallback2 = (LockCallback) state;
                    RekeyActivity rekeyActivity = (RekeyActivity) host;
                    List earlier = (List) values;
                    List stepResults = (List) result;
                    stepResults.getClass();
                    lockCallback2.run();
                    ArrayList secrets = rekeyActivity.secrets;
                    // Each step appends exactly three entries and pads a missing second result
                    // with an empty array, so the count stays a multiple of three.
                    secrets.add(earlier.get(0));
                    secrets.add(stepResults.get(0));
                    secrets.add(stepResults.size() > 1 ? (byte[]) stepResults.get(1) : new byte[0]);
                    // For example, with totalSteps 2, the first step leaves 3 of 6 entries and
                    // progress is shown; the second step reaches 6 and the rekey is submitted.
                    if (secrets.size() < rekeyActivity.totalSteps * 3) {
                        rekeyActivity.showProgress();
                    } else {
                        // All collected entries are joined before wipeSecrets runs.
                        byte[] rekeyRequest = ActivityMessages.joinSecrets(secrets);
                        rekeyActivity.wipeSecrets();
                        TextView rekeyErrorView = rekeyActivity.errorView;
                        if (rekeyErrorView == null) {
                            ActivityMessages.throwUninitialized("error");
                            throw null;
                        }
                        rekeyErrorView.setText(rekeyActivity.getString(R.string.saving_pins));
                        // profiles carries totalSteps and screenLock carries turnOn;
                        // ActionCallback kind 11 handles the reply together with the attempt state
                        // from nextState.
                        String rekeyOptions = new JSONObject().put("profiles", rekeyActivity.totalSteps).put("screenLock", rekeyActivity.turnOn).toString();
                        rekeyOptions.getClass();
                        AttemptState rekeyAttempt = AttemptLimiter.nextState(rekeyActivity);
                        NodeRuntime.postRequest(new ActionCallback(rekeyActivity, rekeyAttempt, (byte) 11), "profile:rekey", rekeyOptions, rekeyRequest);
                    }
                    return VoidResult.INSTANCE;
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as JSONException from put leave onResult without being
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
