/*
 * Shows a screen, only while the app is unlocked, that collects the current PIN and hands it to
 * UnlockFlow.start. onCreate builds the layout in code and registers a lock listener that onDestroy
 * removes, and onPause wipes the typed PIN. submit() consults the attempt limiter, rejects an
 * empty PIN, then disables the button while the unlock runs with two IdentityCallbacks. showError
 * puts up a message and re-enables the button, so the button's enabled state marks whether a
 * request is in flight.
 */
package chat.phoenician.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import chat.phoenician.app.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BlockedActionModeCallback;
import unnamed.UnlockFlow;
import unnamed.IoUtils;
import unnamed.AppState;
import unnamed.EditorActionHandler;
import unnamed.ActivityMessages;
import unnamed.ArrayBuilder;
import unnamed.AttemptLimiter;
import unnamed.KeyboardHelper;
import unnamed.LockCallback;
import unnamed.ByteUtils;
import unnamed.IdentityCallback;
import unnamed.ActivityClickListener;

public final class NewIdentityActivity extends Activity {
    public static final int FLAGS_NONE = 0;
    public EditText pinField;
    public KeyboardHelper keyboard;
    public TextView errorView;
    public Button submitButton;

    public final LockCallback lockCallback = new LockCallback(this, (byte) 4);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // A locked app closes this screen at once, before any view or listener is set up.
        if (!AppState.unlocked) {
            finish();
        } else {
            AppState.addLockListener(this.lockCallback);
            // dp is 24 density-independent pixels converted to pixels; at density 2.0 it is 48,
            // giving side padding 48, top padding 96 and, below, a top margin of 16 between rows.
            int dp = (int) (24 * getResources().getDisplayMetrics().density);
            LinearLayout panel = new LinearLayout(this);
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setPadding(dp, dp * 2, dp, dp);
            panel.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView title = new TextView(this);
            title.setText(this.getString(R.string.new_identity_title));
            title.setTextSize(24.0F);
            title.setTextColor(this.getColor(R.color.text));
            TextView hint = new TextView(this);
            hint.setText(this.getString(R.string.new_identity_hint));
            hint.setTextColor(this.getColor(R.color.text_dim));
            EditText paper = new EditText(this);
            paper.setHint(this.getString(R.string.pin));
            paper.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            paper.setImeOptions(EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            paper.setImportantForAutofill(8);
            // Long press and text selection are turned off, and both action-mode callbacks are
            // replaced with one BlockedActionModeCallback.
            paper.setLongClickable(false);
            paper.setTextIsSelectable(false);
            paper.setTextColor(this.getColor(R.color.text));
            paper.setHintTextColor(this.getColor(R.color.text_dim));
            BlockedActionModeCallback blocker = new BlockedActionModeCallback((byte) 1);

            paper.setCustomSelectionActionModeCallback(blocker);
            paper.setCustomInsertionActionModeCallback(blocker);
            // Keyboard editor actions on the PIN field go to EditorActionHandler bound to this
            // activity.
            paper.setOnEditorActionListener(new EditorActionHandler(this, (byte) 2));
            this.pinField = paper;
            // KeyboardHelper is given the PIN field; the layout returned by its createRow() is what
            // goes into the panel, in place of the bare field.
            this.keyboard = new KeyboardHelper(this, ByteUtils.singletonList(paper));
            this.errorView = new TextView(this);
            this.errorView.setTextColor(this.getColor(R.color.danger));
            this.errorView.setGravity(Gravity.CENTER);
            this.submitButton = new Button(this);
            this.submitButton.setText(this.getString(R.string.new_identity));
            this.submitButton.setTextColor(this.getColor(R.color.danger));
            // Click listener 0 drives the submit button and listener 1 the cancel button.
            this.submitButton.setOnClickListener(new ActivityClickListener(this, (byte) 0));
            Button finaloption = new Button(this);
            finaloption.setText(this.getString(R.string.cancel));
            finaloption.setOnClickListener(new ActivityClickListener(this, (byte) 1));
            KeyboardHelper helper = this.keyboard;
            LinearLayout keyboard;

            // These checks guard fields assigned just above; each throws through ActivityMessages
            // with the field's name.
            if (helper == null) {
                ActivityMessages.throwUninitialized("keyboard");
                throw null;
            }

            EditText field = this.pinField;
            if (field == null) {
                ActivityMessages.throwUninitialized("pin");
                throw null;
            }
            keyboard = helper.createRow(field);

            TextView errorView = this.errorView;

            if (errorView == null) {
                ActivityMessages.throwUninitialized("error");
                throw null;
            }

            Button submitButton1 = this.submitButton;

            if (submitButton1 == null) {
                ActivityMessages.throwUninitialized("submit");
                throw null;
            }

            // Rows are added in this order, each full width with a top margin of dp / 3.
            for (View element : ArrayBuilder.listOf(new View[]{title, hint, keyboard, errorView, submitButton1, finaloption})) {
                int Axis[] = {LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT};
                LinearLayout.LayoutParams big = new LinearLayout.LayoutParams(Axis[0], Axis[1]);
                big.topMargin = dp / 3;
                panel.addView(element, big);
            }
            ScrollView scroll = new ScrollView(this);
            scroll.addView(panel);
            // The root is handed to AttemptLimiter before setContentView, as MainActivity does
            // with its frame.
            AttemptLimiter.secureView(scroll);
            this.setContentView(scroll);
            EditText focusField = this.pinField;

            if (focusField == null) {
                ActivityMessages.throwUninitialized("pin");
                throw null;
            }
            focusField.requestFocus();
        }
    }

    @Override
    public final void onDestroy() {
        AppState.removeLockListener(this.lockCallback);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        EditText field = this.pinField;
        if (field == null) {
            ActivityMessages.throwUninitialized("pin");
            throw null;
        }
        // Leaving the screen clears the typed PIN and hides the keyboard, so nothing is left
        // showing on return.
        field.getText().clear();
        KeyboardHelper helper = this.keyboard;

        if (helper == null) {
            ActivityMessages.throwUninitialized("keyboard");
            throw null;
        } else {
            helper.setActive(false);
        }
    }

    @Override
    public final void onUserInteraction() {
        super.onUserInteraction();
        AppState.noteUserActivity();
    }

    public final void submit() {
        Button button = this.submitButton;

        if (button == null) {
            ActivityMessages.throwUninitialized("submit");
            throw null;
        }

        // Already busy...
        if (!button.isEnabled()) {
            return;
        }

        // While the limiter reports a wait, the entry is discarded and the message shows the
        // remaining wait; showError keeps the button enabled.
        long wait = AttemptLimiter.lockoutRemaining(this);
        if (wait > 0) {
            EditText field = this.pinField;
            if (field == null) {
                ActivityMessages.throwUninitialized("pin");
                throw null;
            }
            field.getText().clear();
            String message = this.getString(R.string.too_many_attempts, Long.valueOf(wait));

            message.getClass();
            this.showError(message);
            return;
        }

        EditText field = this.pinField;

        if (field == null) {
            ActivityMessages.throwUninitialized("pin");
            throw null;
        }
        Editable text = field.getText();
        text.getClass();
        // IoUtils.toBytes turns the Editable into a byte array; its length, not the text, decides
        // the empty check below.
        byte[] pinBytes = IoUtils.toBytes(text);

        // No empty PIN: the current PIN is required.
        if (pinBytes.length == 0) {
            String message = this.getString(R.string.current_pin_needed);

            message.getClass();
            this.showError(message);
            return;
        }

        button = this.submitButton;
        if (button == null) {
            ActivityMessages.throwUninitialized("submit");
            throw null;
        }
        // From here a request is in flight: the button stays disabled until showError re-enables
        // it.
        button.setEnabled(false);
        TextView error = this.errorView;

        if (error == null) {
            ActivityMessages.throwUninitialized("error");
            throw null;
        }
        error.setText("");
        List keyList = ByteUtils.singletonList(pinBytes);
        // The stored flag is read only on API 30 and above; earlier releases always pass false.
        boolean cameFromSettings = Build.VERSION.SDK_INT >= 30 && this.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("screen_lock_at_unlock", false);
        // Both callbacks share the same pinBytes array and this activity; UnlockFlow.start also
        // receives the bytes as a one-item list plus an empty ArrayList.
        IdentityCallback resultCallback = new IdentityCallback(pinBytes, this, (byte) 0);
        IdentityCallback finishCallback = new IdentityCallback(pinBytes, this, (byte) 1);
        UnlockFlow.start(new ArrayList(), keyList, resultCallback, cameFromSettings, this, finishCallback);
    }

    /**
     * Every error path ends here, which is what re-enables the submit button after a refused or
     * failed attempt.
     */
    public final void showError(String message) {
        TextView error = this.errorView;

        if (error == null) {
            ActivityMessages.throwUninitialized("error");
            throw null;
        } else {
            error.setText(message);
            Button button = this.submitButton;

            if (button == null) {
                ActivityMessages.throwUninitialized("submit");
                throw null;
            } else {
                button.setEnabled(true);
            }
        }
    }
}
