/*
 * Lets the user set or remove the duress PIN in two steps on one secured screen. The first step
 * has a set/remove choice, the new duress PIN and its confirmation on a KeyboardHelper pad, and
 * save and cancel buttons; the second step asks for the current PIN. All views of both steps sit
 * in one LinearLayout, and reset and showCurrentStep switch between the steps by visibility alone.
 * errorView belongs to neither list, so it stays visible in both steps. Typed digits are cleared
 * on every pause, and while the second step shows, Back returns to the first step instead of
 * leaving.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import chat.phoenician.app.R;

import java.util.List;

import unnamed.BackCallback;
import unnamed.ModeChangeListener;
import unnamed.DuressClickListener;
import unnamed.BlockedActionModeCallback;
import unnamed.AppState;
import unnamed.ArrayBuilder;
import unnamed.AttemptLimiter;
import unnamed.KeyboardHelper;
import unnamed.LockCallback;
import unnamed.ArrayWipe;
import unnamed.ByteUtils;
import unnamed.BackCallbackRegistry;

public final class DuressActivity extends Activity {

    public final LockCallback lockCallback = new LockCallback(this, (byte) 2);
    /**
     * This is created only on API 33 and later, where Back goes through OnBackInvokedDispatcher;
     * below that it stays null and setBackInterceptEnabled never touches it.
     */
    public final BackCallback backCallback = Build.VERSION.SDK_INT >= 33 ? new BackCallback(this, (byte) 0) : null;
    public EditText currentPinField;
    public EditText duressPinField;
    public EditText duressConfirmField;
    public RadioGroup modeGroup;
    public TextView errorView;
    public Button saveButton;
    public Button confirmCurrentButton;
    public KeyboardHelper currentKeyboard;
    public KeyboardHelper duressKeyboard;
    /**
     * These are the views hidden and shown together for each step. Items 0 and 1 of each list are
     * also picked out by index when the layout is built.
     */
    public List<View> newStepViews;
    public List<View> currentStepViews;
    /**
     * reset and onDestroy wipe this buffer with ArrayWipe and then replace it with an empty array,
     * so earlier contents never outlive either call.
     */
    public byte[] pinBuffer = new byte[0];
    /**
     * This tells whether Back currently returns to the first step. setBackInterceptEnabled keeps
     * it matched with the dispatcher registration.
     */
    public boolean backInterceptActive;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        if (!AppState.unlocked) {
            finish();
            return;
        }
        AppState.addLockListener(lockCallback);

        int p = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(p, p * 2, p, p);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        currentPinField = createPinField(getString(R.string.current_pin));
        duressPinField = createPinField(getString(R.string.new_duress_pin));
        duressConfirmField = createPinField(getString(R.string.confirm_new_pin));
        currentKeyboard = new KeyboardHelper(this, ByteUtils.singletonList(currentPinField));
        duressKeyboard = new KeyboardHelper(this, ArrayBuilder.listOf(new EditText[] { duressPinField, duressConfirmField }));

        TextView duressNote = new TextView(this);
        duressNote.setText(getString(R.string.new_credential_note, 6, 8));
        duressNote.setTextColor(getColor(R.color.text_dim));

        // The radio buttons get ids 1 and 2 in list order, set first and then remove. selectedMode
        // reads these ids, and check(1) makes set the default.
        RadioGroup modes = new RadioGroup(this);
        int id = 1;
        for (int r : ArrayBuilder.listOf(new Integer[] { R.string.duress_set, R.string.duress_remove })) {
            RadioButton rb = new RadioButton(this);
            rb.setId(id++);
            rb.setText(getString(r));
            rb.setTextColor(getColor(R.color.text));
            modes.addView(rb);
        }
        modes.check(1);
        modes.setOnCheckedChangeListener(new ModeChangeListener(this));
        modeGroup = modes;

        errorView = new TextView(this);
        errorView.setTextColor(getColor(R.color.danger));
        errorView.setGravity(Gravity.CENTER);

        saveButton = new Button(this);
        saveButton.setText(getString(R.string.save_pins));
        saveButton.setOnClickListener(new DuressClickListener(this, (byte) 0));
        Button cancel = new Button(this);
        cancel.setText(getString(R.string.cancel));
        cancel.setOnClickListener(new DuressClickListener(this, (byte) 1));

        confirmCurrentButton = new Button(this);
        confirmCurrentButton.setText(getString(R.string.confirm_current));
        confirmCurrentButton.setOnClickListener(new DuressClickListener(this, (byte) 2));
        Button back = new Button(this);
        back.setText(getString(R.string.back));
        back.setOnClickListener(new DuressClickListener(this, (byte) 3));

        // Only the duress PIN field is wrapped in the pad. The confirm field is laid out on its
        // own, although duressKeyboard was built with both fields.
        LinearLayout duressPad = duressKeyboard.createRow(duressPinField);
        newStepViews = ArrayBuilder.listOf(new View[] {
                label(this, R.string.duress_heading, 24f, R.color.text),
                label(this, R.string.duress_remove_note, 14f, R.color.text_dim),
                modes, duressNote,
                duressPad, duressConfirmField,
                saveButton, cancel
        });
        currentStepViews = ArrayBuilder.listOf(new View[] {
                label(this, R.string.confirm_current_pin_title, 24f, R.color.text),
                currentKeyboard.createRow(currentPinField), confirmCurrentButton, back
        });

        // Every view of both steps is added once, in this fixed order, and afterwards only
        // visibility changes. errorView sits below the inputs of either step and above all the
        // buttons.
        for (View v : ArrayBuilder.listOf(new View[] {
                newStepViews.get(0), newStepViews.get(1), modeGroup,
                duressNote,
                duressPad, duressConfirmField,
                currentStepViews.get(0), currentStepViews.get(1),
                errorView, saveButton, cancel, confirmCurrentButton, back })) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = p / 3;
            root.addView(v, lp);
        }

        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        AttemptLimiter.secureView(scroll);
        setContentView(scroll);
        // reset sets the starting state: the first step is shown, the second is hidden and the
        // back intercept is off.
        reset();
    }

    /**
     * Makes a numeric password field with autofill excluded and long press and text selection
     * turned off. One BlockedActionModeCallback is set for both the selection and the insertion
     * action modes.
     */
    public final EditText createPinField(String hint) {
        EditText et = new EditText(this);
        et.setHint(hint);
        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        et.setImeOptions(EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
        et.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        et.setLongClickable(false);
        et.setTextIsSelectable(false);
        et.setTextColor(getColor(R.color.text));
        et.setHintTextColor(getColor(R.color.text_dim));
        BlockedActionModeCallback cb = new BlockedActionModeCallback((byte) 0);
        et.setCustomSelectionActionModeCallback(cb);
        et.setCustomInsertionActionModeCallback(cb);
        return et;
    }

    public static final TextView label(DuressActivity activity, int resId, float sizeSp, int colorRes) {
        TextView v = new TextView(activity);
        v.setText(activity.getString(resId));
        v.setTextSize(sizeSp);
        v.setTextColor(activity.getColor(colorRes));
        return v;
    }

    public final void updateDuressVisibility() {
        // In remove mode the duress fields and pad are hidden and their text is cleared, so digits
        // typed before a mode switch are not kept.
        int vis = selectedMode().equals("set") ? View.VISIBLE : View.GONE;
        duressPinField.setVisibility(vis);
        duressConfirmField.setVisibility(vis);
        duressKeyboard.panel.setVisibility(vis);
        if (vis == View.GONE) {
            duressPinField.getText().clear();
            duressConfirmField.getText().clear();
        }
    }

    /**
     * Any id other than 2, including -1 when nothing is checked, yields "set".
     */
    public final String selectedMode() {
        // Radio button ids are 1 (set) and 2 (remove).
        return modeGroup.getCheckedRadioButtonId() == 2 ? "remove" : "set";
    }

    public final void setBackInterceptEnabled(boolean enabled) {
        // Acting only on a real change means the callback is never registered twice and never
        // unregistered when it was never added.
        if (enabled != backInterceptActive) {
            backInterceptActive = enabled;
            // Below API 33 the intercept is handled in onBackPressed.
            if (Build.VERSION.SDK_INT >= 33) {
                if (enabled) {
                    BackCallbackRegistry.register(getOnBackInvokedDispatcher(), backCallback);
                } else {
                    getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backCallback);
                }
            }
        }
    }

    /**
     * Moves to the second step. It clears any old error, hides the first step, shows the
     * current-PIN step and turns on the intercept, so Back then calls reset instead of leaving.
     */
    public final void showCurrentStep() {
        errorView.setText("");
        for (View v : newStepViews) {
            v.setVisibility(View.GONE);
        }
        for (View v : currentStepViews) {
            v.setVisibility(View.VISIBLE);
        }
        setBackInterceptEnabled(true);
        currentPinField.requestFocus();
    }

    public final void showError(String msg) {
        errorView.setText(msg);
        // Every error re-enables the confirm button, so the current PIN can be submitted again.
        confirmCurrentButton.setEnabled(true);
    }

    public final void reset() {
        // The old buffer's bytes are wiped before the reference is dropped.
        ArrayWipe.wipe(pinBuffer);
        pinBuffer = new byte[0];
        errorView.setText("");
        currentPinField.getText().clear();
        currentKeyboard.setActive(false);
        // All first-step views are made visible before updateDuressVisibility runs, and it hides
        // the duress fields again in remove mode. In the reverse order those fields would show in
        // remove mode.
        for (View v : newStepViews) {
            v.setVisibility(View.VISIBLE);
        }
        for (View v : currentStepViews) {
            v.setVisibility(View.GONE);
        }
        setBackInterceptEnabled(false);
        updateDuressVisibility();
        // Focus goes to the new duress PIN only in set mode, because that field is hidden in
        // remove mode.
        if (selectedMode().equals("set")) {
            duressPinField.requestFocus();
        }
    }

    /**
     * Clears all three PIN fields and deactivates both keyboards, then calls reset; reset alone
     * clears only the current-PIN field.
     */
    public final void resetInputs() {
        for (EditText et : ArrayBuilder.listOf(new EditText[] { currentPinField, duressPinField, duressConfirmField })) {
            et.getText().clear();
        }
        for (KeyboardHelper kb : ArrayBuilder.listOf(new KeyboardHelper[] { currentKeyboard, duressKeyboard })) {
            kb.setActive(false);
        }
        reset();
    }

    @Override
    public final void onBackPressed() {
        // Below API 33 the intercept takes effect here; on 33 and later it works through
        // backCallback registered with the dispatcher.
        if (backInterceptActive) {
            reset();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Each pause clears every entered PIN and returns to the first step, so nothing typed
        // survives leaving the screen.
        resetInputs();
    }

    @Override
    public final void onDestroy() {
        AppState.removeLockListener(lockCallback);
        // The buffer is wiped again here, in case the activity is destroyed without another reset.
        ArrayWipe.wipe(pinBuffer);
        pinBuffer = new byte[0];
        super.onDestroy();
    }

    @Override
    public final void onUserInteraction() {
        super.onUserInteraction();
        AppState.noteUserActivity();
    }
}
