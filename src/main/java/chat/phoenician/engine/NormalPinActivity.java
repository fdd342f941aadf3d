/*
 * Builds the PIN-change form in code and switches its two steps by visibility: all views sit in
 * one vertical layout, and newStepViews and currentStepViews are shown or hidden as groups.
 * resetToFirstStep is the shared way back to the new-PIN step. It wipes pinBuffer, hides the
 * current-PIN group and drops back interception, and onCreate, onPause (through clearFields) and
 * an intercepted back press all reach it. The four buttons share PinClickListener, told apart by a
 * byte code and handed this activity.
 */
package chat.phoenician.engine;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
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

import java.util.List;

import chat.phoenician.app.R;
import unnamed.AppState;
import unnamed.ArrayBuilder;
import unnamed.AttemptLimiter;
import unnamed.BackCallback;
import unnamed.BackCallbackRegistry;
import unnamed.BlockedActionModeCallback;
import unnamed.ByteUtils;
import unnamed.ArrayWipe;
import unnamed.KeyboardHelper;
import unnamed.LockCallback;
import unnamed.PinClickListener;

/**
 * Changes the normal PIN in two steps: the new PIN is entered first, then the current PIN
 * is confirmed before the change is saved.
 */
public final class NormalPinActivity extends Activity {

  public static final int DEFAULT_FLAGS = 0;

  public EditText currentPin;
  public EditText normalPin;
  public EditText normalPinConfirm;
  public KeyboardHelper currentKeyboard;
  public KeyboardHelper normalKeyboard;

  public TextView errorView;
  public Button confirmCurrentButton;

  /** Views of the current-PIN step: its heading, field row, and confirm/back buttons. */
  public List<View> currentStepViews;
  /** Views of the new-PIN step: heading, note, fields, and save/cancel buttons. */
  public List<View> newStepViews;

  /**
   * Never null in this class: it starts empty and is only replaced by a new empty array after the
   * old one is wiped, so no stale reference keeps PIN bytes.
   */
  public byte[] pinBuffer = new byte[0];
  /**
   * onBackPressed reads this on every API level, and on API 33 and later it also mirrors whether
   * backInvokedCallback is registered.
   */
  public boolean backIntercepted;

  public void clearFields() {
    // Clears all three fields, while resetToFirstStep on its own clears only currentPin; that
    // final call also wipes pinBuffer and returns to the new-PIN step.
    for (EditText f : ArrayBuilder.listOf(currentPin, normalPin, normalPinConfirm)) f.getText().clear();
    for (KeyboardHelper k : ArrayBuilder.listOf(currentKeyboard, normalKeyboard)) k.setActive(false);
    resetToFirstStep();
  }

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
    // Excluding descendants as well keeps autofill services from saving or filling PIN values in
    // this field.
    field.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
    field.setLongClickable(false);
    field.setTextIsSelectable(false);
    field.setTextColor(getColor(R.color.text));
    field.setHintTextColor(getColor(R.color.text_dim));
    BlockedActionModeCallback menuDeny = new BlockedActionModeCallback((byte) 2);
    field.setCustomSelectionActionModeCallback(menuDeny);
    field.setCustomInsertionActionModeCallback(menuDeny);
    return field;
  }

  public void setBackInterceptEnabled(boolean enabled) {
    // The early return makes each change of state issue exactly one register or unregister call.
    // Below API 33 only the flag changes, and onBackPressed does the interception.
    if (enabled == backIntercepted) return;
    backIntercepted = enabled;

    /* API 33+: predictive back is enabled dynamically via OnBackInvokedCallback. */
    if (Build.VERSION.SDK_INT >= 33) {
      BackCallback cb = backInvokedCallback;
      if (enabled) BackCallbackRegistry.register(getOnBackInvokedDispatcher(), cb);
      else getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(cb);
    }
  }

  /**
   * Null below API 33, where OnBackInvokedDispatcher does not exist; setBackInterceptEnabled only
   * reads it on 33 and later.
   */
  public final BackCallback backInvokedCallback = Build.VERSION.SDK_INT >= 33 ? new BackCallback(this, (byte) 2) : null;

  public void showError(String message) {
    errorView.setText(message);
    /* Re-enable the confirm button so the user can retry. */
    confirmCurrentButton.setEnabled(true);
  }

  /** Back to the new-PIN step with the current-PIN field, keyboard state and buffer wiped. */
  public void resetToFirstStep() {
    // Wiping before replacing matters, because dropping the reference alone would leave the old
    // bytes in memory.
    ArrayWipe.wipe(pinBuffer);
    pinBuffer = new byte[0];
    errorView.setText("");
    currentPin.getText().clear();
    currentKeyboard.setActive(false);
    // errorView belongs to neither list, so it stays visible in both steps; clearing its text
    // above is what removes an old error.
    for (View v : newStepViews) v.setVisibility(View.VISIBLE);
    for (View v : currentStepViews) v.setVisibility(View.GONE);
    setBackInterceptEnabled(false);
    normalPin.requestFocus();
  }

  @Override
  public void onBackPressed() {
    // While intercepting, back returns from the current-PIN step to the new-PIN step instead of
    // closing the screen.
    if (backIntercepted) { resetToFirstStep(); return; }
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set before the unlocked check so the window is secured even on the path that finishes at
    // once.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    if (!AppState.unlocked) { finish(); return; }
    AppState.addLockListener(screenOffListener);

    // 24 dp in pixels: at density 2.0 this is 48 px, giving 96 px top padding and a 16 px gap
    // (padding / 3) above each view.
    int padding = (int) (24 * getResources().getDisplayMetrics().density);

    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setPadding(padding, padding * 2, padding, padding);
    root.setGravity(Gravity.CENTER_HORIZONTAL);

    currentPin        = createPinField(getString(R.string.current_pin));
    normalPin         = createPinField(getString(R.string.new_normal_pin));
    normalPinConfirm  = createPinField(getString(R.string.confirm_new_pin));
    currentKeyboard = new KeyboardHelper(this, ByteUtils.singletonList(currentPin));
    normalKeyboard  = new KeyboardHelper(this, ArrayBuilder.listOf(normalPin, normalPinConfirm));

    TextView noteView = new TextView(this);
    noteView.setText(getString(R.string.new_credential_note, 6, 8));
    noteView.setTextColor(getColor(R.color.text_dim));

    errorView = new TextView(this);
    errorView.setTextColor(getColor(R.color.danger));
    errorView.setGravity(Gravity.CENTER);

    Button saveButton = new Button(this);
    saveButton.setText(getString(R.string.save_pins));
    saveButton.setOnClickListener(new PinClickListener(this, (byte) 0));

    Button cancelButton = new Button(this);
    cancelButton.setText(getString(R.string.cancel));
    cancelButton.setOnClickListener(new PinClickListener(this, (byte) 1));

    confirmCurrentButton = new Button(this);
    confirmCurrentButton.setText(getString(R.string.confirm_current));
    confirmCurrentButton.setOnClickListener(new PinClickListener(this, (byte) 2));

    Button backButton = new Button(this);
    backButton.setText(getString(R.string.back));
    backButton.setOnClickListener(new PinClickListener(this, (byte) 3));

    LinearLayout normalRow = normalKeyboard.createRow(normalPin);

    TextView newHeading = new TextView(this);
    newHeading.setText(getString(R.string.normal_heading));
    newHeading.setTextSize(24);
    newHeading.setTextColor(getColor(R.color.text));

    TextView currentHeading = new TextView(this);
    currentHeading.setText(getString(R.string.confirm_current_pin_title));
    currentHeading.setTextSize(24);
    currentHeading.setTextColor(getColor(R.color.text));

    LinearLayout currentRow = currentKeyboard.createRow(currentPin);

    // These lists drive resetToFirstStep, so a view added below but to neither list is never
    // hidden.
    newStepViews = ArrayBuilder.<View>listOf(
      newHeading, noteView,
      normalRow, normalPinConfirm,
      saveButton, cancelButton);
    currentStepViews = ArrayBuilder.<View>listOf(
      currentHeading, currentRow, confirmCurrentButton, backButton);

    for (View v : ArrayBuilder.<View>listOf(
      newHeading, noteView,
      normalRow, normalPinConfirm,
      currentHeading, currentRow,
      errorView,
      saveButton, cancelButton, confirmCurrentButton, backButton)) {
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      lp.topMargin = padding / 3;
      root.addView(v, lp);
    }

    ScrollView scrollView = new ScrollView(this);
    scrollView.addView(root);
    AttemptLimiter.secureView(scrollView);
    setContentView(scrollView);
    // Runs last because it needs errorView, currentPin, currentKeyboard and both lists; it opens
    // the screen with the current-PIN step hidden.
    resetToFirstStep();
  }

  /** Clear PIN buffers on activity destruction. */
  @Override
  public void onDestroy() {
    AppState.removeLockListener(screenOffListener);
    ArrayWipe.wipe(pinBuffer);
    pinBuffer = new byte[0];
    super.onDestroy();
  }

  /** Clear all PIN fields when the activity is sent to the background. */
  @Override
  public void onPause() {
    super.onPause();
    // Because clearFields also resets the step, leaving the screen mid-change means starting over
    // with empty fields.
    clearFields();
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
   * Initialized at construction even though it is declared last, so it already exists when
   * onCreate registers it.
   */
  public final LockCallback screenOffListener = new LockCallback(this, (byte) 5);
}
