/*
 * Builds a secured settings screen in code that lists a title, a normal-PIN section and a
 * duress-PIN section with its notice. On API 30 and later it adds a screen-lock switch with a
 * hint, and it ends with a close button. Like the other screens it finishes straight away unless
 * AppState.unlocked is true. It keeps lockCallback registered with AppState until onDestroy and
 * reports each interaction through AppState.noteUserActivity. Both change buttons use
 * ActionClickListener, each given a class: NormalPinActivity or DuressActivity.
 */
package chat.phoenician.engine;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import chat.phoenician.app.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ScreenLockSwitchListener;
import unnamed.CloseClickListener;
import unnamed.ActionClickListener;
import unnamed.AppState;
import unnamed.PinCrypto;
import unnamed.ListConcat;
import unnamed.ArrayBuilder;
import unnamed.EmptyLists;
import unnamed.AttemptLimiter;
import unnamed.NetworkRow;
import unnamed.ByteUtils;
import unnamed.LockCallback;

public final class CredentialsActivity extends Activity {

    public final LockCallback lockCallback = new LockCallback(this, (byte) 1);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        if (!AppState.unlocked) {
            finish();
            return;
        }
        AppState.addLockListener(lockCallback);

        // p is 24dp in pixels. At density 3.0 it is 72, which gives the root 144px of top padding
        // and puts rows 24px apart.
        int p = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(p, p * 2, p, p);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView title = label(this, R.string.credentials_title, 24f, R.color.text);

        TextView normalHeader = label(this, R.string.normal_heading, 18f, R.color.text);
        normalHeader.setPadding(0, p, 0, 0);

        Button changeNormal = new Button(this);
        changeNormal.setText(getString(R.string.normal_button));
        changeNormal.setOnClickListener(new ActionClickListener(this, NormalPinActivity.class, (byte) 0));
        List<View> normalViews = ArrayBuilder.listOf(new View[] { normalHeader, changeNormal });

        TextView duressHeader = label(this, R.string.duress_heading, 18f, R.color.text);
        duressHeader.setPadding(0, p, 0, 0);

        TextView notice = label(this, R.string.duress_notice, 14f, R.color.text_dim);

        Button changeDuress = new Button(this);
        changeDuress.setText(getString(R.string.duress_button));
        changeDuress.setOnClickListener(new ActionClickListener(this, DuressActivity.class, (byte) 0));
        List<View> duressViews = ArrayBuilder.listOf(new View[] { duressHeader, notice, changeDuress });

        // The stored flag is read only on API 30 and later, so on older devices lockChecked is
        // always false and the preference is never touched.
        boolean lockChecked = Build.VERSION.SDK_INT >= 30
                && getSharedPreferences("settings", MODE_PRIVATE).getBoolean("screen_lock_at_unlock", false);
        List<View> extraViews;
        if (Build.VERSION.SDK_INT >= 30) {
            // The casts take the NetworkRow's container as the row layout, toggle as the switch and
            // label as its status text.
            NetworkRow sl = PinCrypto.createRow(this, getString(R.string.screen_lock_mode), true);
            LinearLayout lockRow = (LinearLayout) sl.container;
            Switch lockSwitch = (Switch) sl.toggle;
            TextView lockStatus = (TextView) sl.label;
            // Only the top padding changes here; the row keeps the bottom padding it came with.
            lockRow.setPadding(0, p, 0, lockRow.getPaddingBottom());

            // The saved value is applied before the listener is attached, so this initial
            // setChecked never reaches ScreenLockSwitchListener.
            lockSwitch.setChecked(lockChecked);
            PinCrypto.setLabelEnabled(lockStatus, lockChecked);

            lockSwitch.setOnCheckedChangeListener(new ScreenLockSwitchListener(this, (byte) 2));
            extraViews = ArrayBuilder.listOf(new View[] { lockRow, label(this, R.string.screen_lock_mode_hint, 14f, R.color.text_dim) });
        } else {
            // Below API 30 no switch row is built and this section adds nothing to the layout.
            extraViews = EmptyLists.EMPTY;
        }

        Button close = new Button(this);
        close.setText(getString(R.string.close));
        close.setOnClickListener(new CloseClickListener(this, (byte) 0));

        // The sections are joined in display order. Close is then appended to a new ArrayList,
        // sized one larger than the joined list, so it always comes last.
        List<View> order = ListConcat.plus(ListConcat.plus(ListConcat.plus(
                ByteUtils.singletonList(title), normalViews), duressViews),
                extraViews);
        List<View> ordered = new ArrayList<View>(order.size() + 1);
        ordered.addAll(order);
        ordered.add(close);

        for (View v : ordered) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = p / 3;
            root.addView(v, lp);
        }

        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        AttemptLimiter.secureView(scroll);
        setContentView(scroll);
    }

    /**
     * Makes a TextView from a string resource, a size in sp and a color resource. The screen uses
     * it for the title, the headings, the notice and the hint.
     */
    public static final TextView label(CredentialsActivity activity, int resId, float sizeSp, int colorRes) {
        TextView v = new TextView(activity);
        v.setText(activity.getString(resId));
        v.setTextSize(sizeSp);
        v.setTextColor(activity.getColor(colorRes));
        return v;
    }

    @Override
    public final void onDestroy() {
        AppState.removeLockListener(lockCallback);
        super.onDestroy();
    }

    @Override
    public final void onUserInteraction() {
        super.onUserInteraction();
        AppState.noteUserActivity();
    }
}
