/*
 * Handles the two buttons of the rekey screen: kind 0 validates the current, new normal and duress
 * PIN fields and starts verification, and any other kind closes the screen. On Next it reads all
 * five fields into byte arrays, checks them in a fixed order and stops at the first error. On
 * success it disables Next and passes the PINs, a cleanup callback and a result listener to
 * UnlockFlow.start. The cleanup callback owns the byte arrays: it runs right away on a validation
 * error, and otherwise it is handed to the listener and the unlock callback.
 */
package unnamed;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import chat.phoenician.app.R;
import chat.phoenician.engine.RekeyActivity;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class RekeyClickListener implements View.OnClickListener {
    public final byte kind;
    public final RekeyActivity activity;

    public RekeyClickListener(RekeyActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                RekeyActivity activity = this.activity;
                View nextButton = activity.nextButton;
                if (nextButton == null) {

                    ActivityMessages.throwUninitialized("next");
                    throw null;
                }
                // A disabled Next button means a submission is already under way, so repeated taps
                // are ignored.
                if (!nextButton.isEnabled()) {
                    return;
                }

                // While the lockout is active, the fields are cleared and the remaining count is
                // shown through too_many_attempts, before any PIN is read.
                long remaining = AttemptLimiter.lockoutRemaining(activity);
                if (remaining > 0) {
                    activity.clearFields();
                    String message = activity.getString(R.string.too_many_attempts, remaining);

                    activity.showError(message);
                    return;
                }


                EditText normalPin = activity.normalPin;
                if (normalPin == null) {

                    ActivityMessages.throwUninitialized("normal");
                    throw null;
                }
                EditText newNormalPin = activity.newNormalPin;
                if (newNormalPin == null) {

                    ActivityMessages.throwUninitialized("newNormal");
                    throw null;
                }
                EditText newNormalPinConfirm = activity.newNormalPinConfirm;
                if (newNormalPinConfirm == null) {

                    ActivityMessages.throwUninitialized("newNormalConfirm");
                    throw null;
                }
                EditText duressPin = activity.duressPin;
                if (duressPin == null) {

                    ActivityMessages.throwUninitialized("other");
                    throw null;
                }
                EditText duressPinConfirm = activity.duressPinConfirm;
                if (duressPinConfirm == null) {

                    ActivityMessages.throwUninitialized("otherConfirm");
                    throw null;
                }
                // Order matters: the indexes 0 to 4 used below depend on this exact sequence of
                // fields.
                List<EditText> inputs = ArrayBuilder.listOf(new EditText[]{
                        normalPin, newNormalPin, newNormalPinConfirm, duressPin, duressPinConfirm});



                Iterable<EditText> source = inputs;
                // Each Editable is converted to its own byte array, which ends up in the list that
                // the cleanup callback receives.
                Collection<byte[]> destination = new ArrayList(CollectionUtils.sizeOrDefault(source));

                for (EditText input : source) {
                    Editable editablePin = input.getText();

                    byte[] pinBytes = IoUtils.toBytes(editablePin);
                    destination.add(pinBytes);
                }


                List<byte[]> pins = (List<byte[]>) destination;
                byte[] currentPin = pins.get(0);
                byte[] newNormalBytes = pins.get(1);
                byte[] newNormalConfirmBytes = pins.get(2);
                byte[] duressBytes = pins.get(3);
                byte[] duressConfirmBytes = pins.get(4);


                List<byte[]> zeroedBuffers = pins;
                // Built before validation so that every exit path, error or success, has one
                // object responsible for the five arrays.
                LockCallback cleanup = new LockCallback(zeroedBuffers, (byte) 8);

                // A pair counts as entered when either box is non-empty, so typing only the
                // confirmation still sends the pair to validatePin, where the mismatch is
                // reported.
                boolean hasNewNormal = newNormalBytes.length != 0 || newNormalConfirmBytes.length != 0;
                boolean hasDuress = duressBytes.length != 0 || duressConfirmBytes.length != 0;
                // The PIN that will be the normal one afterwards: the new PIN if entered,
                // otherwise the unchanged current PIN.
                byte[] effectiveNormal = hasNewNormal ? newNormalBytes : currentPin;
                String error;


                error:
                {
                    if (currentPin.length == 0) {
                        error = activity.getString(R.string.current_pin_needed);
                        break error;
                    }


                    // Keeping the current PIN is allowed only if it already meets the length rule:
                    // 6 characters when every byte is an ASCII digit, otherwise 8. For example,
                    // "12345" is numeric and 5 < 6, so it is rejected, while "abc12345" has 8
                    // characters and passes.
                    if (!hasNewNormal) {
                        boolean isNumeric = true;
                        for (byte b : currentPin) {
                            int unsigned = b & 0xFF;
                            if (!(48 <= unsigned && unsigned < 58)) {
                                isNumeric = false;
                                break;
                            }
                        }

                        int characterCount = 0;
                        int minimumLength = isNumeric ? 6 : 8;
                        // Count UTF-8 lead bytes, skipping continuation bytes
                        for (byte b : currentPin) {
                            if ((b & 0xC0) != 128) {
                                characterCount++;
                            }
                        }
                        if (characterCount < minimumLength) {
                            // The message always gets both limits, 6 and 8, whichever one was
                            // applied.
                            String message = activity.getString(
                                    R.string.rekey_new_normal_needed,
                                    6,
                                    8
                            );

                            error = message;
                            break error;
                        }
                    }


                    error = null;
                    if (hasNewNormal) {
                        KeyboardHelper keyboard = activity.newNormalKeyboard;
                        if (keyboard == null) {
                            ActivityMessages.throwUninitialized("newNormalKeyboard");
                            throw null;
                        }


                        // The keyboard mode of the new normal field is passed along, so the same
                        // bytes can be judged by different rules depending on how they were
                        // entered.
                        error = PinCrypto.validatePin(activity, newNormalBytes, newNormalConfirmBytes, keyboard.numeric);
                    }
                    if (error != null) {
                        break error;
                    }


                    error = null;
                    if (hasDuress) {
                        KeyboardHelper keyboard = activity.duressKeyboard;
                        if (keyboard == null) {
                            ActivityMessages.throwUninitialized("otherKeyboard");
                            throw null;
                        }


                        // The duress pair is checked the same way, using the duress field's own
                        // keyboard mode.
                        error = PinCrypto.validatePin(activity, duressBytes, duressConfirmBytes, keyboard.numeric);
                    }
                    if (error != null) {
                        break error;
                    }


                    // The duress PIN is compared with the effective normal PIN, so it may equal
                    // neither the new normal PIN nor, when no new one is given, the current one.
                    if (hasDuress && MessageDigest.isEqual(duressBytes, effectiveNormal)) {
                        error = activity.getString(R.string.duress_same_as_normal);
                        break error;
                    }


                    error = null;
                }

                // On error the PIN buffers are handed to cleanup before the message is shown, and
                // Next stays enabled for another try.
                if (error != null) {
                    cleanup.run();
                    activity.showError(error);
                } else {

                    View nextBtn = activity.nextButton;
                    if (nextBtn == null) {

                        ActivityMessages.throwUninitialized("next");
                        throw null;
                    }
                    // Disabled for the duration of verification; together with the isEnabled check
                    // above, this blocks a second submission.
                    nextBtn.setEnabled(false);

                    TextView errorView = activity.errorView;
                    if (errorView == null) {

                        ActivityMessages.throwUninitialized("error");
                        throw null;
                    }
                    errorView.setText("");


                    // Wraps cleanup and the activity for the unlock step; the same instance goes
                    // to both the task listener and UnlockFlow.start.
                    ActionCallback unlockCallback = new ActionCallback(cleanup, activity, (byte) 9);


                    // Only the current PIN is verified here; the new PINs travel to the listener,
                    // which acts after verification.
                    List<byte[]> currentPinList = ByteUtils.singletonList(currentPin);

                    // The quick-exit flag passed to UnlockFlow.start is true exactly when the
                    // activity's turnOn flag is false.
                    boolean quickExit = !activity.turnOn;
                    RekeyTaskListener taskListener = new RekeyTaskListener(
                            activity,
                            effectiveNormal,
                            duressBytes,
                            cleanup,
                            unlockCallback
                    );

                    UnlockFlow.start(
                            new ArrayList<>(),
                            currentPinList,
                            taskListener,
                            quickExit,
                            activity,
                            unlockCallback
                    );
                }
                break;

            // Every kind other than 0 simply finishes the rekey screen.
            default:
                RekeyActivity rekeyActivity = this.activity;

                rekeyActivity.finish();
                break;
        }
    }
}
