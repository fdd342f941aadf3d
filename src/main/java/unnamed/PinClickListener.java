/*
 * Click handler for a PIN-change screen, with the mode byte choosing the action. Mode 0 validates
 * a new PIN against its confirmation, mode 1 closes the activity, mode 2 checks the current PIN
 * and starts the unlock flow, and any other mode calls resetToFirstStep. Mode 0 stores the accepted
 * PIN in pinBuffer and reveals the current-PIN step, so mode 2 relies on it having run first. PINs are
 * handled as byte arrays that are zero-filled once no longer needed. Each required view that is
 * still null is reported by name.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import chat.phoenician.app.R;
import chat.phoenician.engine.NormalPinActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PinClickListener implements View.OnClickListener {
    public final byte mode;
    public final NormalPinActivity activity;

    public PinClickListener(NormalPinActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        switch (this.mode) {
            case 0: {
                EditText pinField = this.activity.normalPin;
                if (pinField == null) {
                    ActivityMessages.throwUninitialized("normal");
                    // If the helper returns, throw null raises a NullPointerException, so this
                    // path never continues with a null field; the same pattern guards every view
                    // below.
                    throw null;
                }
                EditText confirmField = this.activity.normalPinConfirm;
                if (confirmField == null) {
                    ActivityMessages.throwUninitialized("normalConfirm");
                    throw null;
                }
                Iterable fields = ArrayBuilder.listOf(new EditText[]{pinField, confirmField});
                // Texts are converted in field order, so index 0 holds the new PIN and index 1 its
                // confirmation.
                ArrayList values = new ArrayList<>(CollectionUtils.sizeOrDefault(fields));
                for (EditText field : (Iterable<EditText>) fields) {
                    Editable text = field.getText();
                    text.getClass();
                    values.add(IoUtils.toBytes(text));
                }
                byte[] password = (byte[]) values.get(0);
                byte[] confirmValue = (byte[]) values.get(1);
                KeyboardHelper keyer = this.activity.normalKeyboard;

                if (keyer == null) {
                    ActivityMessages.throwUninitialized("normalKeyboard");
                    throw null;
                }

                // A non-null result is the error text to show; null means the pair passed the
                // check, which also receives the keyboard's numeric flag.
                String errMessage = PinCrypto.validatePin(
                        this.activity,
                        password,
                        confirmValue,
                        keyer.numeric
                );

                // The confirmation copy is no longer needed either way.
                Arrays.fill(confirmValue, 0, confirmValue.length, (byte) 0);
                if (errMessage != null) {
                    // On rejection the new PIN is wiped as well; on success it is kept because it
                    // becomes pinBuffer.
                    Arrays.fill(password, 0, password.length, (byte) 0);
                    this.activity.showError(errMessage);
                } else {
                    TextView textView = this.activity.errorView;
                    if (textView == null) {
                        ActivityMessages.throwUninitialized("error");
                        throw null;
                    }

                    textView.setText("");
                    Iterable stepViews = this.activity.newStepViews;
                    if (stepViews == null) {
                        ActivityMessages.throwUninitialized("newStep");
                        throw null;
                    }

                    // Hides every view of the new-PIN step, then shows every current-PIN view.
                    for (Object item : stepViews) {
                        View view = (View) item;
                        view.setVisibility(View.GONE);
                    }

                    stepViews = this.activity.currentStepViews;
                    if (stepViews == null) {
                        ActivityMessages.throwUninitialized("currentStep");
                        throw null;
                    }

                    for (Object item : stepViews) {
                        View view = (View) item;
                        view.setVisibility(View.VISIBLE);
                    }

                    this.activity.setBackInterceptEnabled(true);
                    View current = this.activity.currentPin;
                    if (current == null) {
                        ActivityMessages.throwUninitialized("current");
                        throw null;
                    }

                    current.requestFocus();
                    // The array itself passes to the activity here; mode 2 works on a copy of it.
                    this.activity.pinBuffer = password;
                }
                break;
            }
            case 1:
                this.activity.finish();
                break;
            case 2: {
                NormalPinActivity pin = this.activity;

                View confirmButton = pin.confirmCurrentButton;
                if (confirmButton == null) {
                    ActivityMessages.throwUninitialized("confirmCurrent");
                    throw null;
                }

                // Clicks are ignored while the confirm view is disabled, and it is disabled below
                // before the unlock flow starts, so a second tap cannot start another flow.
                if (!confirmButton.isEnabled()) {
                    break;
                }

                // A positive remaining lockout is shown in the too-many-attempts message and skips
                // verification entirely.
                long lastElem = AttemptLimiter.lockoutRemaining(pin);
                if (lastElem > 0) {
                    pin.clearFields();
                    String message = pin.getString(R.string.too_many_attempts, lastElem);
                    message.getClass();
                    pin.showError(message);
                } else {
                    EditText currentField = pin.currentPin;
                    if (currentField == null) {
                        ActivityMessages.throwUninitialized("current");
                        throw null;
                    }

                    byte[][] pins = new byte[2][];
                    Editable currentText = currentField.getText();
                    currentText.getClass();
                    pins[0] = IoUtils.toBytes(currentText);
                    byte[] password = pin.pinBuffer;
                    // pinBuffer is copied so that wiping this list leaves the activity's array
                    // intact; mode 0 must have set pinBuffer first.
                    pins[1] = Arrays.copyOf(password, password.length);
                    List original = ArrayBuilder.listOf(pins);
                    byte[] zero = (byte[]) original.get(0);
                    byte[] one = (byte[]) original.get(1);
                    // The wipe covers both arrays; it runs at once on the empty-PIN path and is
                    // otherwise passed on to the result and failure actions.
                    ChooserState wipe = new ChooserState(original, (byte) 1);
                    if (zero.length == 0) {
                        wipe.release();
                        String hint = pin.getString(R.string.current_pin_needed);
                        hint.getClass();
                        pin.showError(hint);
                        break;
                    }

                    // The trailing empty array is dropped by the filter below, so nonEmpty becomes
                    // [current, new], while the unfiltered three-element list goes to the result
                    // action.
                    Iterable confirmCurrent = ArrayBuilder.listOf(new byte[][]{zero, one, new byte[0]});
                    View confirm = pin.confirmCurrentButton;
                    if (confirm == null) {
                        ActivityMessages.throwUninitialized("confirmCurrent");
                        throw null;
                    }

                    confirm.setEnabled(false);
                    TextView errorView = pin.errorView;
                    if (errorView == null) {
                        ActivityMessages.throwUninitialized("error");
                        throw null;
                    }

                    errorView.setText("");
                    List nonEmpty = new ArrayList<>();

                    for (Object element1 : confirmCurrent) {
                        byte[] bytes = (byte[]) element1;
                        if (bytes.length != 0) {
                            nonEmpty.add(element1);
                        }
                    }

                    boolean limiter;
                    // From API level 30 the screen_lock_at_unlock flag in the settings preferences
                    // is passed on; older versions always pass false.
                    if (Build.VERSION.SDK_INT >= 30) {
                        limiter = pin.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("screen_lock_at_unlock", false);
                    } else {
                        limiter = false;
                    }

                    PinSubmitAction onResult = new PinSubmitAction(wipe, confirmCurrent, pin, (byte) 0);
                    ActionCallback onFailure = new ActionCallback(wipe, pin, (byte) 4);
                    UnlockFlow.start(new ArrayList<>(), nonEmpty, onResult, limiter, pin, onFailure);
                }
                break;
            }
            default:
                this.activity.resetToFirstStep();
        }
    }
}
