/*
 * The in-app PIN keypad of the PIN screens, serving the fields it is built over. While numeric,
 * the system keyboard stays down and the digit keys type into the focused field; the mode key
 * beside the first field switches all its fields to full text on the system keyboard and back.
 * createRow lays out that field, the mode key and the keys as panel; setActive shows or hides
 * the keys, which also come up when a field is touched or focused in numeric mode.
 */
package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.List;

public final class KeyboardHelper implements View.OnClickListener, View.OnFocusChangeListener {
    public final List<EditText> fields;
    public final LinearLayout keys;
    public final Button modeKey;
    public final Button deleteKey;
    public final LinearLayout panel;
    // Digits-only entry; the PIN rule asks for 6 digits then, 8 characters otherwise.
    public boolean numeric = true;

    public KeyboardHelper(Activity activity, List fields) {
        this.fields = fields;
        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        keys = new LinearLayout(activity);
        keys.setOrientation(LinearLayout.VERTICAL);
        keys.setVisibility(View.GONE);
        modeKey = new Button(activity);
        modeKey.setText("abc");
        modeKey.setOnClickListener(this);
        deleteKey = new Button(activity);
        deleteKey.setText("\u232b");
        deleteKey.setOnClickListener(this);
        // Rows 1-2-3, 4-5-6, 7-8-9, then an empty cell, 0 and delete.
        LinearLayout row = null;
        for (char digit : "123456789 0".toCharArray()) {
            if (row == null || row.getChildCount() == 3) {
                row = new LinearLayout(activity);
                keys.addView(row);
            }
            Button key = new Button(activity);
            key.setText(String.valueOf(digit));
            key.setOnClickListener(this);
            key.setVisibility(digit == ' ' ? View.INVISIBLE : View.VISIBLE);
            row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        row.addView(deleteKey, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        for (EditText field : this.fields) {
            field.setShowSoftInputOnFocus(false);
            field.setOnFocusChangeListener(this);
            field.setOnClickListener(this);
        }
    }

    public LinearLayout createRow(EditText field) {
        LinearLayout row = new LinearLayout(panel.getContext());
        row.addView(field, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(modeKey);
        panel.addView(row);
        panel.addView(keys);
        return panel;
    }

    public void setActive(boolean active) {
        keys.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) setActive(numeric);
    }

    @Override
    public void onClick(View view) {
        if (view == modeKey) {
            numeric = !numeric;
            modeKey.setText(numeric ? "abc" : "123");
            for (EditText field : fields) {
                field.setInputType(numeric ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                field.setShowSoftInputOnFocus(!numeric);
            }
            setActive(numeric);
            return;
        }
        if (fields.contains(view)) {
            setActive(numeric);
            return;
        }
        // A key types into the focused field, or into the first one when none has focus.
        EditText target = fields.get(0);
        for (EditText field : fields) {
            if (field.hasFocus()) target = field;
        }
        Editable text = target.getText();
        if (view == deleteKey) {
            if (text.length() > 0) text.delete(text.length() - 1, text.length());
        } else {
            text.append(((Button) view).getText());
        }
    }
}
