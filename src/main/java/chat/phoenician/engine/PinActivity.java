/*
 * Builds the PIN screen entirely in code, and on the first creation in a process it copies the
 * bundled Node runtime files out of the assets, checks each against the SHA-256 in the manifest,
 * and starts node on its own thread. onResume hides the input controls and sends an "app:state"
 * request through NodeRuntime.postRequest. setCreateMode later shows them again in create or
 * unlock form. onSubmit checks the attempt lockout, validates a new PIN in create mode, then calls
 * startUnlock, which prepares keystore keys and hands PIN candidates to UnlockFlow. The Tor panel
 * is rebuilt from torSettings, bridgeStatus and the bridge fields by buildTorPanel, and those
 * settings travel to and from the node as "tor:read" and "tor:write" requests.
 */
package chat.phoenician.engine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import chat.phoenician.app.R;

import unnamed.ActionCallback;
import unnamed.ActionClickListener;
import unnamed.ActivityCallback;
import unnamed.AppState;
import unnamed.AdvancedClickListener;
import unnamed.ArrayBuilder;
import unnamed.AttemptLimiter;
import unnamed.BlockedActionModeCallback;
import unnamed.BridgeChoiceListener;
import unnamed.ByteHelpers;
import unnamed.ByteUtils;
import unnamed.CallbackTask;
import unnamed.Charsets;
import unnamed.EditorActionHandler;
import unnamed.IndexRange;
import unnamed.IoUtils;
import unnamed.KeyManager;
import unnamed.KeyStoreProvider;
import unnamed.KeyboardHelper;
import unnamed.LazyValueFactory;
import unnamed.ListConcat;
import unnamed.Lock;
import unnamed.NetworkRow;
import unnamed.NodeArgList;
import unnamed.PinActivityCallback;
import unnamed.PinCrypto;
import unnamed.PinSubmitAction;
import unnamed.ScreenLockSwitchListener;
import unnamed.SettingToggleListener;
import unnamed.SettingsCallback;
import unnamed.UnlockFlow;
import unnamed.UpdateInfo;
import unnamed.VersionState;

/** The PIN screen: creates or unlocks a profile, hosts the Tor and update settings panels, and boots the
    bundled Node runtime once per process. */
public final class PinActivity extends Activity {
  public static boolean launchedOnce;
  // Bridge lines handed back by the scanner must be printable ASCII (plus line breaks).
  public static final Lock printableTextPattern = new Lock("[ -~\\r\\n]+");
  public TextView titleView;
  public TextView hintView;
  public EditText pinField;
  public EditText confirmField;
  /**
   * Built in onCreate over both PIN fields. onSubmit reads its numeric flag to choose digits-only
   * validation, and its panel is hidden and shown together with the fields.
   */
  public KeyboardHelper keypad;
  public TextView errorView;
  public Button submitButton;
  public LinearLayout networksPanel;
  public LinearLayout halvesPanel;
  public Switch torSwitch;
  public TextView halfHint;
  public TextView torStateView;
  /**
   * Gates halvesPanel in setCreateMode and is one of the three conditions for showing torPanel in
   * updateHalfState.
   */
  public boolean halvesEnabled;
  public LinearLayout torPanel;
  /**
   * Needed, together with halvesEnabled and a selected Tor switch, before updateHalfState shows
   * torPanel.
   */
  public boolean torAvailable;
  /**
   * buildTorPanel compares it with the current "bundled" choice to decide whether to add the
   * next-start hint. updateHalfState uses it to pick between the built-in and plain Tor hints.
   */
  public boolean builtinTor;
  // The node's answer about held bridges (count, kinds), or null.
  public JSONObject bridgeStatus;
  /**
   * When true, the "given" bridge option is checked and the bridge entry field is offered even if
   * no bridges are held. onActivityResult also accepts scanned text in that case.
   */
  public boolean bridgeGiven;
  /**
   * A string resource id. When non-null, buildTorPanel shows it in the danger colour below the
   * bridge buttons.
   */
  public Integer bridgeErrorRes;
  // True from a bridge removal request until its reply; Remove is ignored meanwhile.
  public boolean torRequestPending;
  // Scanned bridge text waiting to be put into the bridge field on the next panel build.
  public String pendingBridgeText;
  /**
   * onActivityResult accepts scanned bridge text only while this is non-null.
   */
  public LinearLayout bridgePanel;
  public Switch noticesSwitch;
  public TextView noticesDenied;
  public CheckBox screenLockBox;
  public TextView screenLockHint;
  public LinearLayout updatePanel;
  public LinearLayout updateSwitches;
  // The last update state from the node; its "settings" object drives the update controls.
  public JSONObject updateState;
  // The update ready to install and its version label, or null.
  public VersionState pendingUpdate;
  public int pendingCount;
  /**
   * Set only by setCreateMode. onSubmit uses it to choose between validating a new PIN and
   * unlocking with the typed one.
   */
  public boolean createMode;
  public boolean waitingForResult;
  /**
   * setCreateMode shows networksPanel only in create mode and only when this list has entries.
   */
  public final ArrayList networkList = new ArrayList<>();
  // The Tor settings as read from and written to the node (provider, bridge, keepState).
  public JSONObject torSettings = new JSONObject();
  public final LinkedHashMap savedStates = new LinkedHashMap<>();
  // The Switch/RadioButton tint, created on first use.
  public final KeyStoreProvider tintProvider = new KeyStoreProvider(new LazyValueFactory(this, (byte) 6));

  /**
   * Returns true only when the node has answered (bridgeStatus non-null) and its "count" is above
   * zero. A missing status or a missing count both give false.
   */
  public final boolean hasHeldBridges() {
    JSONObject status = bridgeStatus;
    int heldCount = (status != null) ? status.optInt("count", 0) : 0;
    return heldCount > 0;
  }

  /**
   * Clears the panel and rebuilds it from torSettings, bridgeStatus, bridgeGiven,
   * pendingBridgeText and bridgeErrorRes, so it must be called again after any of them change. The
   * order of the addView calls is the order on screen. It also consumes pendingBridgeText.
   */
  public final void buildTorPanel(LinearLayout panel) {
    panel.removeAllViews();
    // optString returns "" for a missing key, so a missing provider leaves own false. The own-Tor
    // switch then starts on, and the bridge and forget sections are skipped.
    boolean own = torSettings.optString("provider").equals("bundled");
    // The "own Tor" switch is on whenever the bundled provider is not selected.
    NetworkRow ownRow = PinCrypto.createRow(this, getString(R.string.tor_own), false);
    Switch ownSwitch = (Switch) ownRow.toggle;
    ownSwitch.setChecked(!own);
    PinCrypto.setLabelEnabled((TextView) ownRow.label, !own);
    ownSwitch.setOnCheckedChangeListener(new SettingToggleListener(this, panel, (byte) 2));
    if (own) {
      // Bridge controls exist only for the bundled Tor.
      TextView bridgeLabel = new TextView(this);
      bridgeLabel.setText(getString(R.string.tor_bridge));
      bridgeLabel.setTextColor(getColor(R.color.text));
      panel.addView(bridgeLabel);
      RadioGroup bridges = new RadioGroup(this);
      // Each pair holds the wire value stored under "bridge" in torSettings (first) and its label
      // resource (second).
      List<VersionState> entries = Arrays.asList(
          new VersionState("none", R.string.tor_bridge_none),
          new VersionState("obfs4", R.string.tor_bridge_obfs4),
          new VersionState("snowflake", R.string.tor_bridge_snowflake));

      for (VersionState entryPair : entries) {
        String value = (String) entryPair.first;
        int label = ((Number) entryPair.second).intValue();
        RadioButton button = new RadioButton(this);
        // RadioGroup tracks its checked child by view id, so every button needs a fresh unique id
        // for exclusive selection to work.
        button.setId(View.generateViewId());
        button.setText(getString(label));
        button.setTextColor(getColor(R.color.text));
        button.setButtonTintList((ColorStateList) tintProvider.get());
        // A held or given bridge set takes precedence over the built-in choices.
        button.setChecked((!hasHeldBridges()) && (!bridgeGiven) && torSettings.optString("bridge").equals(value));
        button.setOnClickListener(new BridgeChoiceListener(this, value, panel));
        bridges.addView(button);
      }
      // The "given" choice appears only after the node has reported its bridge status. It is
      // checked exactly when none of the built-in choices could be.
      if (bridgeStatus != null) {
        RadioButton givenButton = new RadioButton(this);
        givenButton.setId(View.generateViewId());
        givenButton.setText(getString(R.string.tor_bridge_given));
        givenButton.setTextColor(getColor(R.color.text));
        givenButton.setButtonTintList((ColorStateList) tintProvider.get());
        givenButton.setChecked(hasHeldBridges() || bridgeGiven);
        givenButton.setOnClickListener(new ActionClickListener(this, panel, (byte) 2));
        bridges.addView(givenButton);
      }
      panel.addView(bridges);
      if (bridgeStatus != null) {
        // The held-bridges summary and the entry field appear only when bridges are held or given.
        if (hasHeldBridges() || bridgeGiven) {
          JSONObject info = bridgeStatus;
          if (info != null) {
            if (hasHeldBridges()) {
              JSONArray heldKinds = info.optJSONArray("kinds");
              int heldCount = (heldKinds != null) ? heldKinds.length() : 0;
              IndexRange kindIndices;
              if (heldCount > Integer.MIN_VALUE) {
                kindIndices = new IndexRange(0, heldCount - 1, 1);
              } else {
                kindIndices = IndexRange.EMPTY;
              }
              // Joins the entries of the "kinds" array over the index range, read through
              // ActivityCallback, into one text. That text and the node's "count" fill the
              // held-bridges line.
              String kindList = ListConcat.join(kindIndices, new ActivityCallback(heldKinds, (byte) 1), 30);
              TextView heldView = new TextView(this);
              heldView.setText(getString(R.string.tor_bridge_held, info.optInt("count"), kindList));
              heldView.setTextColor(getColor(R.color.text));
              panel.addView(heldView);
            }
            // Multi-line plain text without suggestions. The IME is asked not to learn from it or
            // use full-screen extract mode, and it is left out of autofill, so pasted bridge lines
            // stay within this field.
            EditText field = new EditText(this);
            field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            field.setImeOptions(EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            field.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            field.setMinLines(3);
            field.setTextColor(getColor(R.color.text));
            // Scanned text is placed in the new field once and then cleared, so a later rebuild
            // starts with an empty field.
            String pendingBridgeText = this.pendingBridgeText;
            if (pendingBridgeText != null) field.setText(pendingBridgeText);
            this.pendingBridgeText = null;
            panel.addView(field);
            List<Button> fieldButtons = new ArrayList<>();
            Button useButton = new Button(this);
            useButton.setText(getString(R.string.tor_bridge_use));
            useButton.setOnClickListener(new ActionClickListener(this, field, (byte) 3));
            fieldButtons.add(useButton);
            Button scanButton = new Button(this);
            scanButton.setText(getString(R.string.tor_bridge_scan));
            scanButton.setOnClickListener(new AdvancedClickListener(this, (byte) 2));
            fieldButtons.add(scanButton);
            // Remove is offered only when the node reports held bridges; a merely given set has no
            // remove button.
            if (hasHeldBridges()) {
              Button removeButton = new Button(this);
              removeButton.setText(getString(R.string.tor_bridge_remove));
              removeButton.setOnClickListener(new AdvancedClickListener(this, (byte) 3));
              fieldButtons.add(removeButton);
            }
            LinearLayout buttonGroup = new LinearLayout(this);
            buttonGroup.setOrientation(LinearLayout.HORIZONTAL);
            for (Button actionButton : fieldButtons) {
              buttonGroup.addView(actionButton);
            }
            panel.addView(buttonGroup);
            Number errorRes = bridgeErrorRes;
            if (errorRes != null) {
              int errCode = errorRes.intValue();
              TextView errorView = new TextView(this);
              errorView.setText(getString(errCode));
              errorView.setTextColor(getColor(R.color.danger));
              panel.addView(errorView);
            }
            // This hint sits after any error, at the end of the bridge section.
            panel.addView(createHintView(R.string.tor_bridge_given_hint));
          }
        }
      }
      // These two hints appear whenever the bundled provider is chosen, whether or not bridges are
      // held.
      panel.addView(createHintView(R.string.tor_bridge_hint));
      panel.addView(createHintView(R.string.tor_bridge_next_unlock));
    }
    // The own-Tor row is added only now, so with bundled Tor it sits below the whole bridge
    // section.
    panel.addView((LinearLayout) ownRow.container);
    panel.addView(createHintView(R.string.tor_own_hint));
    // Added when the current choice differs from builtinTor. For example, builtinTor true with the
    // switch turned on (provider not "bundled") gives own false, which differs, so the hint shows.
    if (own != builtinTor) panel.addView(createHintView(R.string.tor_next_start));
    // The forget row only applies to the bundled Tor.
    if (!own) return;
    NetworkRow patienceRow = PinCrypto.createRow(this, getString(R.string.tor_forget), false);
    Switch patienceSwitch = (Switch) patienceRow.toggle;
    // keepState defaults to true, so a missing key leaves the forget switch off. The switch shows
    // the inverse of keepState.
    boolean forget = !torSettings.optBoolean("keepState", true);
    patienceSwitch.setChecked(forget);
    PinCrypto.setLabelEnabled((TextView) patienceRow.label, forget);
    patienceSwitch.setOnCheckedChangeListener(new SettingToggleListener(this, patienceRow, (byte) 0));
    panel.addView((LinearLayout) patienceRow.container);
    panel.addView(createHintView(R.string.tor_forget_hint));
  }

  /**
   * Makes a numeric password field that asks the keyboard not to learn, uses no extract UI, offers
   * a Done action, is left out of autofill, and allows no long-click or text selection. Both
   * action-mode callbacks get the same blocker.
   */
  public final EditText createPinField(String hint) {
    EditText field = new EditText(this);
    field.setHint(hint);
    field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    field.setImeOptions(EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
    field.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
    field.setLongClickable(false);
    field.setTextIsSelectable(false);
    field.setTextColor(getColor(R.color.text));
    field.setHintTextColor(getColor(R.color.text_dim));
    // No copy/paste menus on PIN fields.
    BlockedActionModeCallback actionBlocker = new BlockedActionModeCallback((byte) 3);
    field.setCustomSelectionActionModeCallback(actionBlocker);
    field.setCustomInsertionActionModeCallback(actionBlocker);
    return field;
  }

  public final void readTorSettings() {
    // Sends a "tor:read" request with an empty body. The PinActivityCallback passed here handles
    // the reply.
    NodeRuntime.postRequest(new PinActivityCallback(this, (byte) 1), "tor:read", "", null);
  }

  /**
   * Sends {"settings": <copy of torSettings>} as "tor:write". For example, provider "bundled" with
   * bridge "obfs4" becomes {"settings":{"provider":"bundled","bridge":"obfs4"}}. onVerified is
   * handed to the reply callback.
   */
  public final void writeTorSettings(SettingsCallback onVerified) throws JSONException {
    // A snapshot of the current settings object.
    JSONObject wire = new JSONObject();
    wire.put("settings", new JSONObject(torSettings.toString()));
    String requestPayload = wire.toString();
    NodeRuntime.postRequest(new ActionCallback(this, onVerified, (byte) 5), "tor:write", requestPayload, null);
  }

  /**
   * presetPin is the already-validated new PIN in create mode, or null in unlock mode, where the
   * bytes are read from pinField. The required keystore keys are ensured first. If that fails, the
   * PIN bytes are zeroed and the hardware error is shown, which also re-enables submit.
   */
  public final void startUnlock(byte[] presetPin) {
    int sdk = Build.VERSION.SDK_INT;
    // Screen-lock mode is only available on Android 11+.
    boolean screenLockMode = sdk >= 30 && getSharedPreferences("settings", MODE_PRIVATE).getBoolean("screen_lock_at_unlock", false);
    byte[] pinBytes;
    if (presetPin != null) {
      pinBytes = presetPin;
    } else {
      Editable pinText = pinField.getText();
      pinBytes = IoUtils.toBytes(pinText);
    }
    try {
      KeyManager.getOrCreatePinKey();
      // Looks up the "decoy-unwrap" alias and generates the AES key only when no SecretKey is
      // stored under it, so an existing key is never replaced.
      Key existingDecoyKey = KeyManager.keyStore().getKey("decoy-unwrap", null);
      SecretKey decoyKeyOrNull = (existingDecoyKey instanceof SecretKey) ? (SecretKey) existingDecoyKey : null;
      if (decoyKeyOrNull == null) {
        KeyManager.generateKey("decoy-unwrap", "AES", 3, KeyManager.specConfigurer);
      }
    } catch (Exception keyFailure) {
      Arrays.fill(pinBytes, 0, pinBytes.length, (byte) 0);
      String hardwareError = getString(R.string.hardware_error);
      showError(hardwareError);
      return;
    }
    // The binding key is prepared only on Android 11+ outside screen-lock mode. A failure here
    // does not stop the unlock.
    if (sdk >= 30 && !screenLockMode) {
      try {
        KeyManager.ensurePinBindingKey();
      } catch (Exception ignored) {
        // Best effort.
      }
    }
    // Both result callbacks keep pinBytes. UnlockFlow receives an empty list, the candidates
    // derived from the PIN, and the screen-lock flag.
    List candidates = ByteUtils.singletonList(pinBytes);
    PinSubmitAction onUnlocked = new PinSubmitAction(pinBytes, this, presetPin, (byte) 1);
    ActionCallback onFailed = new ActionCallback(pinBytes, this, (byte) 7);
    UnlockFlow.start(new ArrayList<>(), candidates, onUnlocked, screenLockMode, this, onFailed);
  }

  /**
   * Every failure path in onSubmit and startUnlock ends here, which re-enables the submit button
   * that onSubmit disabled, so the user can try again.
   */
  public final void showError(String errorMessage) {
    errorView.setText(errorMessage);
    submitButton.setEnabled(true);
  }

  /**
   * Restores the controls that onResume hid. In create mode it also shows the confirm field and
   * the create hint (formatted with 6 and 8), and shows the networks panel when networkList is
   * non-empty. In unlock mode the hint is blank and the confirm field is gone.
   */
  public final void setCreateMode(boolean isCreate) {
    createMode = isCreate;
    titleView.setText(isCreate ? getString(R.string.create_title) : getString(R.string.unlock_title));
    hintView.setText(isCreate ? getString(R.string.create_hint, 6, 8) : "");
    submitButton.setText(isCreate ? getString(R.string.create_button) : getString(R.string.unlock_button));
    pinField.setVisibility(View.VISIBLE);
    keypad.panel.setVisibility(View.VISIBLE);
    confirmField.setVisibility(isCreate ? View.VISIBLE : View.GONE);
    networksPanel.setVisibility((isCreate && !networkList.isEmpty()) ? View.VISIBLE : View.GONE);
    halvesPanel.setVisibility((halvesEnabled) ? View.VISIBLE : View.GONE);
    submitButton.setVisibility(View.VISIBLE);
    submitButton.setEnabled(true);
    // Must run after submitButton is made visible, because refreshUpdatePanel builds controls only
    // while submit is visible.
    refreshUpdatePanel();
    pinField.requestFocus();
  }

  /**
   * Chooses the hint: the direct hint when Tor is not selected, otherwise the built-in or plain
   * Tor hint depending on builtinTor. torPanel shows only if Tor is selected and both
   * halvesEnabled and torAvailable are true. For example, Tor selected with torAvailable false
   * keeps it hidden.
   */
  public final void updateHalfState(boolean torSelected) {
    int hintRes = R.string.half_direct_hint;
    if (torSelected) {
      hintRes = builtinTor ? R.string.tor_builtin_hint : R.string.half_tor_hint;
    }
    halfHint.setText(getString(hintRes));
    boolean tor = torSelected;
    boolean showPanel = tor && halvesEnabled && torAvailable;
    torPanel.setVisibility((showPanel) ? View.VISIBLE : View.GONE);
    PinCrypto.setLabelEnabled(torStateView, tor);
    // setStateDescription exists only from API 30, so older devices skip the spoken state.
    if (Build.VERSION.SDK_INT >= 30) {
      torSwitch.setStateDescription(getString(
          (tor) ? R.string.half_tor : R.string.half_direct));
    }
  }

  /** Rebuilds the update controls from updateState; they show only while the submit button is visible. */
  public final void refreshUpdatePanel() {
    ViewGroup panel = updatePanel;
    panel.removeAllViews();
    ViewGroup switches = updateSwitches;
    switches.removeAllViews();
    JSONObject snapshot = updateState;
    // Without a "settings" object nothing is built, and both containers end up hidden by the
    // checks at the end.
    JSONObject settings = (snapshot != null) ? snapshot.optJSONObject("settings") : null;
    if (settings != null) {
      Button submit = submitButton;
      // Because onResume hides submit until the node answers, the update controls never show
      // during startup.
      if (submit.getVisibility() == View.VISIBLE) {
        // "on" defaults to false when absent, so the switch and its label start off.
        boolean on = settings.optBoolean("on");
        NetworkRow toggleRow = PinCrypto.createRow(this, getString(R.string.update_checks), false);
        Switch toggle = (Switch) toggleRow.toggle;
        toggle.setChecked(on);
        PinCrypto.setLabelEnabled((TextView) toggleRow.label, on);
        toggle.setOnCheckedChangeListener(new ScreenLockSwitchListener(this, (byte) 1));
        updateSwitches.addView((LinearLayout) toggleRow.container);
        VersionState pending = pendingUpdate;
        // The install notice and button appear only when an update is pending. Its first element
        // is the package handed to the install listener, and its second is the version text shown
        // in the message.
        if (pending != null) {
          UpdateInfo blob = (UpdateInfo) pending.first;
          String result = (String) pending.second;
          TextView versionNotification = new TextView(this);
          versionNotification.setText(getString(R.string.update_ready, result));
          versionNotification.setTextColor(getColor(R.color.text));
          updatePanel.addView(versionNotification);
          Button installButton = new Button(this);
          installButton.setText(getString(R.string.update_install));
          installButton.setOnClickListener(new ActionClickListener(this, blob, (byte) 1));
          updatePanel.addView(installButton);
        }
      }
    }
    // Empty containers are hidden.
    LinearLayout panelLayout = updatePanel;
    panelLayout.setVisibility(panelLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    LinearLayout switchesLayout = updateSwitches;
    switchesLayout.setVisibility((switchesLayout.getChildCount() > 0) ? View.VISIBLE : View.GONE);
  }

  /**
   * Every hint line on this screen comes from here: 12sp text in the dim colour.
   */
  public final TextView createHintView(int res) {
    TextView hintView = new TextView(this);
    hintView.setText(getString(res));
    hintView.setTextSize(12f);
    hintView.setTextColor(getColor(R.color.text_dim));
    return hintView;
  }

  public final void onSubmit() {
    // Both guards stop a second submission while one is running, because submit stays disabled
    // from the disable step below until showError re-enables it.
    if (!submitButton.isEnabled()) return;
    if (submitButton.getVisibility() != View.VISIBLE) return;
    long lockoutRemaining = AttemptLimiter.lockoutRemaining(this);
    // During a lockout both fields are cleared and the remaining value from AttemptLimiter is
    // shown. The button is not disabled in this path.
    if (lockoutRemaining > 0) {
      pinField.getText().clear();
      confirmField.getText().clear();
      showError(getString(R.string.too_many_attempts, lockoutRemaining));
      return;
    }
    submitButton.setEnabled(false);
    errorView.setText("");
    if (!createMode) {
      startUnlock(null);
      return;
    }
    boolean digitsOnly = keypad.numeric;
    Editable firstPinText = pinField.getText();
    byte[] enteredPin = IoUtils.toBytes(firstPinText);
    Editable secondPinText = confirmField.getText();
    byte[] confirmedPin = IoUtils.toBytes(secondPinText);
    // Returns an error string, or null when the two PINs pass validation under the digits-only
    // rule.
    String error = PinCrypto.validatePin(this, enteredPin, confirmedPin, digitsOnly);
    // The confirm copy is no longer needed either way, so it is zeroed before branching.
    Arrays.fill(confirmedPin, 0, confirmedPin.length, (byte) 0);
    if (error != null) {
      Arrays.fill(enteredPin, 0, enteredPin.length, (byte) 0);
      showError(error);
      return;
    }
    // Passing the bytes as presetPin keeps startUnlock from reading the field again, and tells it
    // that this is a newly created PIN.
    startUnlock(enteredPin);
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The bridge scanner's result is taken only while the bridge field is on offer.
    if (requestCode == 3 && resultCode == RESULT_OK && !AppState.unlocked && bridgePanel != null
        && (bridgeGiven || hasHeldBridges()) && data != null) {
      String text = data.getStringExtra("text");
      // Text longer than 2600 characters, or containing anything outside printable ASCII and line
      // breaks, is dropped silently. Accepted text waits in pendingBridgeText until the next
      // buildTorPanel.
      if (text != null && text.length() <= 2600 && printableTextPattern.matches(text)) {
        pendingBridgeText = text;
      }
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    try {
      super.onCreate(savedInstanceState);
      // FLAG_SECURE keeps the window out of screenshots and recents thumbnails.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
      // 24dp in pixels. For example, at density 2.0 this is 48px, the top padding is 96px, and
      // each child's top margin is 48/3 = 16px.
      int basePadding = (int) (getResources().getDisplayMetrics().density * 24.0F);
      LinearLayout pinContainer = new LinearLayout(this);
      pinContainer.setOrientation(LinearLayout.VERTICAL);
      pinContainer.setPadding(basePadding, basePadding * 2, basePadding, basePadding);
      pinContainer.setGravity(Gravity.CENTER_HORIZONTAL);
      View headerView;
      // A resource boolean chooses between the wordmark image and a 40sp text heading.
      boolean hasWordmark = getResources().getBoolean(R.bool.pin_wordmark);
      if (hasWordmark) {
        ImageView wordmark = new ImageView(this);
        headerView = wordmark;
        wordmark.setImageResource(R.drawable.pin_wordmark);
        wordmark.setContentDescription(getString(R.string.app_name));
        wordmark.setAdjustViewBounds(true);
        // The wordmark is capped at 48dp tall and scaled to fit inside that height.
        wordmark.setMaxHeight((int) (48 * wordmark.getResources().getDisplayMetrics().density));
        wordmark.setScaleType(ImageView.ScaleType.FIT_CENTER);
      } else {
        TextView headingView = new TextView(this);
        headerView = headingView;
        headingView.setText(getString(R.string.pin_heading));
        headingView.setTextSize(40f);
        headingView.setTextColor(getColor(R.color.accent));
        headingView.setGravity(Gravity.CENTER);
      }
      TextView titleView = new TextView(this);
      titleView.setTextSize(24f);
      titleView.setTextColor(getColor(R.color.text));
      titleView.setGravity(Gravity.CENTER);
      this.titleView = titleView;
      TextView hintView = new TextView(this);
      hintView.setTextColor(getColor(R.color.text_dim));
      hintView.setGravity(Gravity.CENTER);
      this.hintView = hintView;
      this.pinField = createPinField(getString(R.string.pin));
      this.confirmField = createPinField(getString(R.string.confirm_pin));
      List<EditText> fields = ArrayBuilder.listOf(new EditText[] { pinField, confirmField });
      this.keypad = new KeyboardHelper(this, fields);
      TextView errorView = new TextView(this);
      errorView.setTextColor(getColor(R.color.danger));
      errorView.setGravity(Gravity.CENTER);
      this.errorView = errorView;
      Button submitButton = new Button(this);
      submitButton.setOnClickListener(new AdvancedClickListener(this, (byte) 0));
      this.submitButton = submitButton;
      LinearLayout networksPanel = new LinearLayout(this);
      networksPanel.setOrientation(LinearLayout.VERTICAL);
      networksPanel.setVisibility(View.GONE);
      this.networksPanel = networksPanel;
      confirmField.setOnEditorActionListener(new EditorActionHandler(this, (byte) 0));
      pinField.setOnEditorActionListener(new EditorActionHandler(this, (byte) 1));
      String notificationsLabel = getString(R.string.notify_mode);
      NetworkRow noticesRow = PinCrypto.createRow(this, notificationsLabel, false);
      Switch noticesSwitch = (Switch) noticesRow.toggle;
      // Notices are on only with the notification permission and the stored preference
      // (falling back to the older background + notify pair).
      SharedPreferences settingsPrefs;
      // Below API 33 there is no runtime permission, so only the preferences count. For example,
      // with no "notices" key, "background" true and "notify" false gives off.
      boolean noticesOn = (Build.VERSION.SDK_INT < 33
              || checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
          && (settingsPrefs = getSharedPreferences("settings", MODE_PRIVATE)).getBoolean("notices",
              settingsPrefs.getBoolean("background", false) && settingsPrefs.getBoolean("notify", false));
      noticesSwitch.setChecked(noticesOn);
      PinCrypto.setLabelEnabled((TextView) noticesRow.label, noticesSwitch.isChecked());
      noticesSwitch.setOnCheckedChangeListener(new SettingToggleListener(this, noticesRow, (byte) 1));
      this.noticesSwitch = noticesSwitch;
      // The denied hint starts hidden, and only onRequestPermissionsResult reveals it.
      TextView noticesDenied = createHintView(R.string.notify_denied);
      noticesDenied.setVisibility(View.GONE);
      this.noticesDenied = noticesDenied;
      String labelText = getString(R.string.half_tor);
      NetworkRow halfRow = PinCrypto.createRow(this, labelText, false);
      this.torSwitch = (Switch) halfRow.toggle;
      this.torStateView = (TextView) halfRow.label;
      // The initial text is a placeholder until updateHalfState picks the real hint.
      this.halfHint = createHintView(R.string.half_tor_hint);
      LinearLayout torPanel = new LinearLayout(this);
      torPanel.setOrientation(LinearLayout.VERTICAL);
      torPanel.setVisibility(View.GONE);
      this.torPanel = torPanel;
      // Inside the halves panel the order is: general hint, Tor switch row, its hint, then the Tor
      // settings panel.
      LinearLayout halvesPanel = new LinearLayout(this);
      halvesPanel.setOrientation(LinearLayout.VERTICAL);
      halvesPanel.setVisibility(View.GONE);
      halvesPanel.addView(createHintView(R.string.halves_hint));
      halvesPanel.addView((LinearLayout) halfRow.container);
      halvesPanel.addView(halfHint);
      halvesPanel.addView(torPanel);
      this.halvesPanel = halvesPanel;
      CheckBox screenLockBox = new CheckBox(this);
      screenLockBox.setText(getString(R.string.screen_lock_mode));
      screenLockBox.setTextColor(getColor(R.color.text));
      screenLockBox.setVisibility(View.GONE);
      screenLockBox.setOnClickListener(new AdvancedClickListener(this, (byte) 4));
      this.screenLockBox = screenLockBox;
      TextView screenLockHint = createHintView(R.string.screen_lock_mode_hint);
      screenLockHint.setVisibility(View.GONE);
      this.screenLockHint = screenLockHint;
      LinearLayout updatePanel = new LinearLayout(this);
      updatePanel.setOrientation(LinearLayout.VERTICAL);
      updatePanel.setVisibility(View.GONE);
      this.updatePanel = updatePanel;
      LinearLayout updateSwitches = new LinearLayout(this);
      updateSwitches.setOrientation(LinearLayout.VERTICAL);
      updateSwitches.setVisibility(View.GONE);
      this.updateSwitches = updateSwitches;
      // The list order is the vertical order on screen. The update notice comes first, above the
      // header, and the update switches come last.
      List<View> children = ArrayBuilder.listOf(new View[] { this.updatePanel, headerView, this.titleView, this.hintView,
          this.keypad.createRow(this.pinField), this.confirmField, this.halvesPanel, this.networksPanel, this.errorView,
          this.submitButton, (LinearLayout) noticesRow.container, this.noticesDenied,
          createHintView(R.string.notify_mode_hint), this.screenLockBox, this.screenLockHint, this.updateSwitches });
      for (View childView : children) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = basePadding / 3;
        pinContainer.addView(childView, layoutParams);
      }
      // The wordmark's bottom margin can only be set here because the addView call above attached
      // its LayoutParams.
      if (headerView instanceof ImageView) {
        LinearLayout.LayoutParams wmParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        wmParams.bottomMargin = basePadding;
      }
      ScrollView scrollView = new ScrollView(this);
      scrollView.addView(pinContainer);
      AttemptLimiter.secureView(scrollView);
      setContentView(scrollView);
      // The Node runtime is booted once per process.
      if (NodeRuntime.nodeStarted) return;
      NodeRuntime.nodeStarted = true;
      Context phoenician = getApplicationContext();
      AssetManager assets = phoenician.getAssets();
      // Reads the whole manifest as UTF-8 text in 8192-character chunks. try-with-resources closes
      // the stream.
      InputStream manifestStream = assets.open("node/manifest.json");
      String manifestText;
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(manifestStream, Charsets.UTF_8), 8192)) {
        StringWriter writer = new StringWriter();
        char[] buffer = new char[8192];
        for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
          writer.write(buffer, 0, read);
        }
        manifestText = writer.toString();
      }
      JSONObject manifest = new JSONObject(manifestText);
      // "files" maps each relative path to its expected digest. sha256Hex produces lowercase hex,
      // so a manifest entry must be lowercase to match.
      JSONObject manifestFiles = manifest.getJSONObject("files");
      File appDir = new File(phoenician.getNoBackupFilesDir(), "node-app");
      // The trailing separator makes the prefix check exact, so a sibling such as "node-appx" does
      // not pass as being inside node-app.
      String appDirPrefix = appDir.getCanonicalPath() + File.separator;
      // Copy each bundled file out of the assets unless an identical copy is already installed;
      // every copy must match its SHA-256 in the manifest.
      Iterator<String> names = manifestFiles.keys();
      while (names.hasNext()) {
        String name = names.next();
        String expectedHash = manifestFiles.getString(name);
        File target = new File(appDir, name);
        // A name that resolves outside node-app, for example through "..", aborts startup with an
        // exception.
        if (!target.getCanonicalPath().startsWith(appDirPrefix)) {
          throw new IllegalArgumentException("bad asset path " + name);
        }
        // An installed file whose hash already matches is left alone, so later launches rewrite
        // only files that differ.
        if (target.isFile() && sha256Hex(PinCrypto.readFile(target)).equals(expectedHash)) {
          continue;
        }
        byte[] data;
        try (InputStream assetStream = assets.open("node/" + name)) {
          data = ByteHelpers.readBytes(assetStream);
        }
        // The asset's bytes are checked before anything is written, so a mismatching asset never
        // reaches disk.
        if (!sha256Hex(data).equals(expectedHash)) {
          throw new IllegalStateException("asset " + name + " doesn't match its manifest");
        }
        File parentDir = target.getParentFile();
        if (parentDir != null) {
          parentDir.mkdirs();
        }
        // Writing to a .tmp file and then renaming means the final name only ever appears with
        // complete content. A failed rename aborts startup.
        File tempFile = new File(target.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tempFile)) {
          out.write(data);
        }
        if (!tempFile.renameTo(target)) {
          throw new IllegalStateException("can't install " + name);
        }
      }
      String entryName = manifest.getString("entry");
      // Requiring the entry to be a manifest file guarantees that the script node runs was
      // hash-checked above.
      if (!manifestFiles.has(entryName)) {
        throw new IllegalArgumentException("the manifest's entry " + entryName + " isn't one of its files");
      }
      File entryScript = new File(appDir, entryName);
      // Both native libraries are loaded before the node thread starts.
      System.loadLibrary("node");
      System.loadLibrary("phoenicianbridge");
      File filesDir = phoenician.getApplicationContext().getNoBackupFilesDir();
      // Profile data lives in the no-backup files directory and is passed to node as --data-dir.
      File profiles = new File(filesDir, "profiles");
      profiles.mkdirs();
      NodeArgList startArgs = new NodeArgList(10);
      startArgs.add("node");
      startArgs.add(entryScript.getPath());
      startArgs.add("--data-dir=" + profiles.getPath());
      startArgs.add("--native-lib-dir=" + phoenician.getApplicationInfo().nativeLibraryDir);
      startArgs.add("--version-code=70101");
      startArgs.add("--updates=true");
      startArgs.checkIsMutable();
      startArgs.isReadOnly = true;
      // The list is converted to a String[]; an empty list yields NodeArgList.EMPTY's contents
      // instead.
      String[] args = (String[]) (startArgs.length <= 0 ? NodeArgList.EMPTY : startArgs).toArray(new String[0]);
      // Node runs on its own thread with a 64 MiB stack.
      CallbackTask start = new CallbackTask(args, (byte) 17);
      Thread thread = new Thread(null, start, "node", 67108864L);
      thread.start();
    } catch (Throwable failure) {
      // rethrowUnchecked never returns; the throw only satisfies the compiler.
      throw rethrowUnchecked(failure);
    }
  }

  @Override
  public final void onPause() {
    super.onPause();
    // Typed PINs don't outlive the screen.
    pinField.getText().clear();
    confirmField.getText().clear();
    // The keypad is hidden too, so it is not up when the screen returns.
    keypad.setActive(false);
  }

  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only request code 1 is handled. Below API 33 the result counts as granted.
    if (requestCode != 1) return;
    boolean permissionGranted = (Build.VERSION.SDK_INT < 33) || (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED);
    // On a denial the switch is forced off and the denied hint is shown. A grant leaves the switch
    // as the user set it.
    if (!permissionGranted) {
      noticesSwitch.setChecked(false);
      noticesDenied.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public final void onResume() {
      super.onResume();
      // When AppState.unlocked is set, this screen hands off to MainActivity and closes
      // instead of showing the PIN entry.
      if (AppState.unlocked) {
          Intent mainIntent = new Intent(this, MainActivity.class);
          startActivity(mainIntent);
          finish();
          return;
      }
      // Everything stays hidden until the node reports the app state.
      titleView.setText(getString(R.string.starting));
      hintView.setText("");
      errorView.setText("");
      // The PIN fields, panels and submit are hidden until setCreateMode shows them again.
      View[] hiddenViews = new View[] { pinField, confirmField, networksPanel, halvesPanel, submitButton };
      for (View v : ArrayBuilder.listOf(hiddenViews)) {
          v.setVisibility(View.GONE);
      }
      View[] bannerViews = new View[] { screenLockBox, screenLockHint, updatePanel, updateSwitches };
      for (View v : ArrayBuilder.listOf(bannerViews)) {
          v.setVisibility(View.GONE);
      }
      keypad.panel.setVisibility(View.GONE);
      // The node's "app:state" reply is handled by the PinActivityCallback sent with the request.
      NodeRuntime.postRequest(new PinActivityCallback(this, (byte) 6), "app:state", "", null);
  }

  /**
   * Formats each digest byte as two lowercase hex digits, giving 64 characters. %02x on a Byte
   * adds 256 to negative values, so -1 becomes "ff" and 10 becomes "0a".
   */
  private static String sha256Hex(byte[] data) throws NoSuchAlgorithmException {
    byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
    StringBuilder builder = new StringBuilder();
    for (byte b : digest) {
      builder.append(String.format("%02x", b));
    }
    return builder.toString();
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
