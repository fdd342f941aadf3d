/*
 * Handles clicks on the duress-PIN screen, and mode picks the action: 0 saves the entered duress
 * PIN, 1 closes the activity, 2 checks the current PIN, and any other value resets the screen. A
 * successful save leaves the accepted PIN bytes in the activity's pinBuffer, and the confirm step
 * reads that buffer later. Confirming copies the buffer and compares it with the typed current
 * PIN. It then hands the non-empty PINs to UnlockFlow, whose callbacks finish the work
 * asynchronously. PIN bytes are zeroed as soon as a branch no longer needs them.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import chat.phoenician.app.R;
import chat.phoenician.engine.DuressActivity;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class DuressClickListener implements View.OnClickListener {

    /**
     * Chooses the onClick branch and is fixed at construction.
     */
    public final byte mode;

    public final DuressActivity activity;

    public DuressClickListener(DuressActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        DuressActivity duressActivity = activity;

        switch (mode) {

            case 0:
                View saveButton = duressActivity.saveButton;
                if (saveButton == null) {
                    ActivityMessages.throwUninitialized("save");
                    throw null;
                }
                // A disabled save button makes the click do nothing, while a missing view
                // reference stops the click through throwUninitialized.
                if (saveButton.isEnabled()) {
                    // Remove mode needs no typed PIN, so it only shows a confirmation dialog, and
                    // RemoveDuressAction runs if the user accepts.
                    if (duressActivity.selectedMode().equals("remove")) {
                        new AlertDialog.Builder(duressActivity).setMessage(R.string.remove_duress_confirm).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.remove, new RemoveDuressAction(duressActivity)).show();
                        return;
                    }
                    EditText pinField = duressActivity.duressPinField;
                    if (pinField != null) {
                        EditText confirmField = duressActivity.duressConfirmField;
                        if (confirmField != null) {
                            // Both fields are turned into byte arrays the same way: index 0 is the
                            // new duress PIN and index 1 is its confirmation.
                            List fields = ArrayBuilder.listOf(new EditText[]{pinField, confirmField});
                            ArrayList arrayList = new ArrayList(CollectionUtils.sizeOrDefault(fields));
                            Iterator it = fields.iterator();
                            while (it.hasNext()) {
                                EditText field = (EditText) it.next();
                                Editable text = field.getText();
                                text.getClass();
                                arrayList.add(IoUtils.toBytes(text));
                            }
                            byte[] pintext = (byte[]) arrayList.get(0);
                            byte[] duressPintext = (byte[]) arrayList.get(1);
                            KeyboardHelper keyboardHelper = duressActivity.duressKeyboard;
                            if (keyboardHelper != null) {
                                // validatePin returns an error message, or null when the pair is
                                // acceptable, and it also receives the keyboard's numeric flag.
                                String error = PinCrypto.validatePin(duressActivity, pintext, duressPintext, keyboardHelper.numeric);

                                // The confirmation copy is never needed again, so it is zeroed on
                                // both the error path and the success path.
                                Arrays.fill(duressPintext, 0, duressPintext.length, (byte) 0);
                                if (error != null) {
                                    Arrays.fill(pintext, 0, pintext.length, (byte) 0);
                                    duressActivity.showError(error);
                                    return;
                                }
                                duressActivity.showCurrentStep();
                                // On success the entered PIN is not wiped; the activity now owns
                                // it and keeps it for the confirm-current step.
                                duressActivity.pinBuffer = pintext;
                                return;
                            }
                            ActivityMessages.throwUninitialized("duressKeyboard");
                            throw null;
                        }
                        ActivityMessages.throwUninitialized("duressConfirm");
                        throw null;
                    }
                    ActivityMessages.throwUninitialized("duress");
                    throw null;
                }
                return;
            case 1:

                // Mode 1 only closes the activity and touches no PIN state.
                duressActivity.finish();
                return;
            case 2:
                View confirmButton = duressActivity.confirmCurrentButton;
                if (confirmButton == null) {
                    ActivityMessages.throwUninitialized("confirmCurrent");

                    throw null;
                }
                if (confirmButton.isEnabled()) {
                    // A positive remaining lockout, for example 30, stops the check before any PIN
                    // is read and is reported with the too_many_attempts message.
                    long remaining = AttemptLimiter.lockoutRemaining(duressActivity);
                    if (remaining > 0) {
                        duressActivity.resetInputs();
                        String message = duressActivity.getString(R.string.too_many_attempts, Long.valueOf(remaining));
                        message.getClass();
                        duressActivity.showError(message);
                        return;
                    }
                    String selectedMode = duressActivity.selectedMode();
                    EditText currentPinField = duressActivity.currentPinField;
                    if (currentPinField != null) {
                        byte[][] pins = new byte[2][];
                        Editable currentText = currentPinField.getText();
                        currentText.getClass();
                        pins[0] = IoUtils.toBytes(currentText);
                        byte[] pinBuffer = duressActivity.pinBuffer;
                        // This needs pinBuffer set by an earlier successful save click, and
                        // copying it keeps the arrays held by pinState separate from the
                        // activity's buffer.
                        pins[1] = Arrays.copyOf(pinBuffer, pinBuffer.length);
                        List pinList = ArrayBuilder.listOf(pins);
                        byte[] currentPin = (byte[]) pinList.get(0);
                        byte[] normalizedText = (byte[]) pinList.get(1);
                        ChooserState pinState = new ChooserState(pinList, (byte) 0);

                        String error;
                        // An empty current PIN always fails. Outside remove mode, a duress PIN
                        // equal to the current one also fails, compared with
                        // MessageDigest.isEqual; for example, both "1234" in set mode gives
                        // duress_same_as_normal.
                        if (currentPin.length == 0) {
                            error = duressActivity.getString(R.string.current_pin_needed);
                        } else if (selectedMode.equals("remove") || !MessageDigest.isEqual(normalizedText, currentPin)) {
                            error = null;
                        } else {
                            error = duressActivity.getString(R.string.duress_same_as_normal);
                        }

                        if (error != null) {
                            pinState.release();
                            // reset runs only when something was typed, so an empty submission
                            // leaves the screen as it is.
                            if (currentPin.length != 0) {
                                duressActivity.reset();
                            }
                            duressActivity.showError(error);
                            return;
                        }
                        byte[] emptyPin = new byte[0];

                        // Positions are fixed: the current PIN, an empty slot, then the duress PIN
                        // in set mode or another empty array. The callback gets this full list,
                        // while the verifier gets only the non-empty entries.
                        List pinsToCheck = ArrayBuilder.listOf(new byte[][]{currentPin, emptyPin, selectedMode.equals("set") ? normalizedText : new byte[0]});
                        confirmButton = duressActivity.confirmCurrentButton;
                        if (confirmButton != null) {
                            // The button is disabled before verification starts, and since onClick
                            // checks isEnabled, repeated taps cannot start a second check; the old
                            // error text is also cleared.
                            confirmButton.setEnabled(false);
                            TextView textView = duressActivity.errorView;
                            if (textView != null) {
                                textView.setText("");
                                Iterator it2 = pinsToCheck.iterator();
                                ArrayList arrayList2 = new ArrayList();
                                while (it2.hasNext()) {
                                    Object next = it2.next();
                                    // For example, in set mode with current "1111" and duress
                                    // "2222" two arrays remain, while in remove mode only the
                                    // current PIN remains.
                                    if (((byte[]) next).length != 0) {
                                        arrayList2.add(next);
                                    }
                                }
                                ArrayList arrayList3 = new ArrayList();
                                boolean screenLock = false;
                                // The screen_lock_at_unlock setting is read only on API level 30
                                // and above, and older devices always pass false.
                                if (Build.VERSION.SDK_INT >= 30) {
                                    screenLock = duressActivity.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("screen_lock_at_unlock", false);
                                }
                                UnlockFlow.start(arrayList3, arrayList2, new PinCheckCallback(pinState, pinsToCheck, duressActivity, selectedMode), screenLock, duressActivity, new ActionCallback(pinState, duressActivity, (byte) 0));
                                return;
                            }
                            ActivityMessages.throwUninitialized("error");

                            throw null;
                        }
                        ActivityMessages.throwUninitialized("confirmCurrent");

                        throw null;
                    }
                    ActivityMessages.throwUninitialized("current");

                    throw null;
                }
                return;
            default:

                // Every mode other than 0, 1 and 2 clears the screen through reset.
                duressActivity.reset();
                return;
        }
    }
}
