/*
 * Shows every PIN field of the re-key form on one screen and reuses it over several rounds, with
 * the progress line counting them. The screen opens only when the app is unlocked, the device runs
 * API 30 or later, and the requested direction differs from the stored screen_lock_at_unlock
 * preference. When turning the setting on, it first makes sure the pin-binding key exists,
 * recreating it if it was invalidated; in both directions onCreate ends by posting an app:state
 * request answered through an ActivityCallback. Collected PIN bytes build up in secrets and are
 * wiped on destroy, while the text fields are cleared at each new round and on pause.
 */
package chat.phoenician.engine;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import chat.phoenician.app.R;
import unnamed.ActivityCallback;
import unnamed.AppState;
import unnamed.ArrayBuilder;
import unnamed.ArrayWipe;
import unnamed.AttemptLimiter;
import unnamed.BlockedActionModeCallback;
import unnamed.ByteUtils;
import unnamed.KeyManager;
import unnamed.KeyboardHelper;
import unnamed.LockCallback;
import unnamed.RekeyClickListener;

/** Collects the PINs needed to re-key when the screen-lock-at-unlock setting is turned on or off. */
public final class RekeyActivity extends Activity {

  public static final int DEFAULT_FLAGS = 0;

  /** Collected PIN secrets; wiped on destroy. */
  public final ArrayList<byte[]> secrets = new ArrayList<>();
  public EditText normalPin;
  public EditText newNormalPin;
  public EditText newNormalPinConfirm;
  public EditText duressPin;
  public EditText duressPinConfirm;
  public KeyboardHelper normalKeyboard;
  public KeyboardHelper newNormalKeyboard;
  /**
   * normalKeyboard serves only normalPin, while the other two keyboards each cover a new-normal or
   * duress field pair.
   */
  public KeyboardHelper duressKeyboard;

  public TextView progressView;
  public TextView errorView;
  /**
   * Starts disabled and is enabled only by showProgress or showError, so it stays disabled if
   * onCreate stops on the hardware error.
   */
  public Button nextButton;

  /** Set once the form is built. */
  public boolean uiReady;

  /** True when the setting is being turned on, false when turned off. */
  public boolean turnOn;

  /** Total number of steps shown in the progress text. */
  public int totalSteps;

  public void clearFields() {
    // Empties the five text fields and switches off the three keyboards but leaves secrets alone,
    // so earlier rounds survive a pause.
    for (EditText f : ArrayBuilder.listOf(normalPin, newNormalPin, newNormalPinConfirm, duressPin, duressPinConfirm))
      f.getText().clear();
    normalKeyboard.setActive(false);
    newNormalKeyboard.setActive(false);
    duressKeyboard.setActive(false);
  }

  /**
   * Creates a PIN field with autofill, text selection and the clipboard menu disabled.
   */
  public EditText createPinField(String preFilledHint) {
    EditText field = new EditText(this);
    field.setHint(preFilledHint);
    field.setInputType(
      InputType.TYPE_CLASS_NUMBER
        | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    field.setImeOptions(
      EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING
        | EditorInfo.IME_FLAG_NO_EXTRACT_UI
        | EditorInfo.IME_ACTION_NEXT);
    field.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
    field.setLongClickable(false);
    field.setTextIsSelectable(false);
    field.setTextColor(getColor(R.color.text));
    field.setHintTextColor(getColor(R.color.text_dim));
    BlockedActionModeCallback menuDeny = new BlockedActionModeCallback((byte) 4);
    field.setCustomSelectionActionModeCallback(menuDeny);
    field.setCustomInsertionActionModeCallback(menuDeny);
    return field;
  }

  /** Show an error and re-enable the Next button. */
  public void showError(String message) {
    errorView.setText(message);
    nextButton.setEnabled(true);
  }

  public static TextView createHintView(RekeyActivity activity, int textRes) {
    TextView view = new TextView(activity);
    view.setText(activity.getString(textRes));
    view.setTextSize(14);
    view.setTextColor(activity.getColor(R.color.text_dim));
    return view;
  }

  /** Clear the fields and show the progress of the next step. */
  public void showProgress() {
    clearFields();
    // The step is the number of completed groups of three secrets plus one: 0 secrets gives step
    // 1, 3 gives step 2, and 5 also gives step 2 because the division truncates.
    progressView.setText(getString(R.string.rekey_progress,
            secrets.size() / 3 + 1, totalSteps));
    nextButton.setEnabled(true);
    normalPin.requestFocus();
  }

  public void wipeSecrets() {
    // Each array is wiped in place before the list drops it, since clearing the list alone would
    // leave the bytes in memory.
    for (byte[] secret : secrets) ArrayWipe.wipe(secret);
    secrets.clear();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    /* FLAG_SECURE: block screenshots, screen recording, and Recents thumbnail. */
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

    // Defaults to false, so an intent without the extra asks for the setting to be turned off.
    turnOn = getIntent().getBooleanExtra("turnOn", false);

    // The preference reads as false when absent. For example, stored true with turnOn true
    // finishes, since there is nothing to change, while stored false with turnOn true continues;
    // below API 30 the screen always finishes.
    if (!AppState.unlocked
        || !(Build.VERSION.SDK_INT >= 30 && (turnOn != (Build.VERSION.SDK_INT >= 30
            && getSharedPreferences("settings", MODE_PRIVATE)
            .getBoolean("screen_lock_at_unlock", false)))))
      { finish(); return; }

    AppState.addLockListener(screenOffListener);

    int padding = (int) (24 * getResources().getDisplayMetrics().density);

    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setPadding(padding, padding * 2, padding, padding);
    root.setGravity(Gravity.CENTER_HORIZONTAL);

    progressView = new TextView(this);
    progressView.setTextSize(16);
    progressView.setTextColor(getColor(R.color.text));

    normalPin       = createPinField(getString(R.string.rekey_normal_pin));
    duressPin       = createPinField(getString(R.string.rekey_duress_pin));
    duressPinConfirm = createPinField(getString(R.string.rekey_duress_confirm));
    newNormalPin    = createPinField(getString(R.string.rekey_new_normal_pin));
    newNormalPinConfirm = createPinField(getString(R.string.confirm_pin));

    normalKeyboard = new KeyboardHelper(this, ByteUtils.singletonList(normalPin));
    newNormalKeyboard = new KeyboardHelper(this, ArrayBuilder.listOf(newNormalPin, newNormalPinConfirm));
    duressKeyboard = new KeyboardHelper(this, ArrayBuilder.listOf(duressPin, duressPinConfirm));

    errorView = new TextView(this);
    errorView.setTextColor(getColor(R.color.danger));
    errorView.setGravity(Gravity.CENTER);

    nextButton = new Button(this);
    nextButton.setText(getString(R.string.rekey_next));
    nextButton.setEnabled(false);
    nextButton.setOnClickListener(new RekeyClickListener(this, (byte) 0));

    Button cancelButton = new Button(this);
    cancelButton.setText(getString(R.string.cancel));
    cancelButton.setOnClickListener(new RekeyClickListener(this, (byte) 1));

    int titleRes = turnOn ? R.string.rekey_title_on : R.string.rekey_title_off;
    TextView titleView = new TextView(this);
    titleView.setText(getString(titleRes));
    titleView.setTextSize(24);
    titleView.setTextColor(getColor(R.color.text));

    // The text set by createHintView is replaced at once by the same string formatted with 6 and
    // 8.
    TextView newNormalNote = createHintView(this, R.string.rekey_new_normal_note);
    newNormalNote.setText(getString(R.string.rekey_new_normal_note, 6, 8));

    for (View v : ArrayBuilder.<View>listOf(
      titleView,
      createHintView(this, R.string.screen_lock_mode_hint),
      createHintView(this, R.string.rekey_hint),
      progressView,
      normalKeyboard.createRow(normalPin),
      newNormalNote,
      newNormalKeyboard.createRow(newNormalPin),
      newNormalPinConfirm,
      duressKeyboard.createRow(duressPin),
      duressPinConfirm,
      createHintView(this, R.string.rekey_duress_note),
      createHintView(this, R.string.duress_notice),
      errorView,
      nextButton,
      cancelButton
    )) {
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      lp.topMargin = padding / 3;
      root.addView(v, lp);
    }

    ScrollView scrollView = new ScrollView(this);
    scrollView.addView(root);
    AttemptLimiter.secureView(scrollView);
    setContentView(scrollView);

    // Set before the key setup, so a hardware error still leaves a built form that onPause may
    // clear.
    uiReady = true;
    if (turnOn) {
      try {
        try {
          // Only the invalidated-key case is recovered; any other failure is rethrown to the outer
          // catch.
          KeyManager.getPinBindingMac();
        } catch (Exception e) {
          if (!(e instanceof KeyPermanentlyInvalidatedException)) throw e;
          /* The key was invalidated: drop it so a fresh one is created below. */
          KeyManager.keyStore().deleteEntry("pin-binding-auth");
        }
        KeyManager.ensurePinBindingKey();
      } catch (Exception e) {
        // Returning here skips the app:state request, so on this path nothing in onCreate enables
        // the Next button.
        errorView.setText(getString(R.string.hardware_error));
        return;
      }
    }
    // Posted in both directions; turning the setting off needs no key preparation first.
    NodeRuntime.postRequest(new ActivityCallback(this, (byte) 2), "app:state", "", null);
  }

  @Override
  public void onDestroy() {
    AppState.removeLockListener(screenOffListener);
    // Secrets are wiped here rather than on pause, so collected rounds survive while the activity
    // is in the background.
    wipeSecrets();
    super.onDestroy();
  }

  /** Clear all PIN fields when the activity goes to the background. */
  @Override
  public void onPause() {
    super.onPause();
    // uiReady guards clearFields, which uses the views and keyboards that only exist once onCreate
    // has built the form.
    if (uiReady) clearFields();
  }

  /**
   * Reset the inactivity timer on any touch event within this activity.
   */
  @Override
  public void onUserInteraction() {
    super.onUserInteraction();
    AppState.noteUserActivity();
  }

  /**
   * Registered in onCreate after the guard and removed in onDestroy.
   */
  public final LockCallback screenOffListener = new LockCallback(this, (byte) 7);
}
