/*
 * Helpers of the PIN screens: the switch row with its label, the label's on/off look, the rule a
 * new PIN and its confirmation must meet, and reading a whole file.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import chat.phoenician.app.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;

public final class PinCrypto {
    // A row with the label on the left and its switch on the right.
    public static NetworkRow createRow(Activity activity, String text, boolean checked) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView label = new TextView(activity);
        label.setText(text);
        Switch toggle = new Switch(activity);
        toggle.setChecked(checked);
        setLabelEnabled(label, checked);
        row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(toggle);
        return new NetworkRow(row, toggle, label);
    }

    // The label of a switched-on row is in the text colour, of a switched-off one dimmed.
    public static void setLabelEnabled(TextView label, boolean enabled) {
        label.setTextColor(label.getContext().getColor(enabled ? R.color.text : R.color.text_dim));
    }

    /**
     * Returns the error text, or null when the PIN may be used: at least 6 characters when it was
     * typed on the digits-only pad and holds only digits, otherwise at least 8 characters (UTF-8
     * continuation bytes are not counted), and equal to its confirmation.
     */
    public static String validatePin(Activity activity, byte[] pin, byte[] confirm, boolean digitsOnly) {
        boolean digits = digitsOnly;
        int characters = 0;
        for (byte b : pin) {
            if (b < '0' || b > '9') digits = false;
            if ((b & 0xC0) != 0x80) characters++;
        }
        if (characters < (digits ? 6 : 8)) return activity.getString(R.string.rekey_new_normal_needed, 6, 8);
        if (!MessageDigest.isEqual(pin, confirm)) return activity.getString(R.string.pin_mismatch);
        return null;
    }

    public static byte[] readFile(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
