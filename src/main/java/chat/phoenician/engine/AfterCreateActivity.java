/*
 * Shows a secured, scrollable screen built in code with a title, a notice and two answer buttons.
 * It opens only while AppState.unlocked is true and finishes at once otherwise. While open it
 * keeps lockCallback registered with AppState until onDestroy, and it reports every user
 * interaction through AppState.noteUserActivity. The yes and no buttons share ButtonClickListener
 * and are told apart only by the byte passed to it.
 */
package chat.phoenician.engine;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import chat.phoenician.app.R;


import unnamed.ButtonClickListener;
import unnamed.LockCallback;
import unnamed.AppState;
import unnamed.ArrayBuilder;
import unnamed.AttemptLimiter;

public final class AfterCreateActivity extends Activity {

    public final LockCallback lockCallback = new LockCallback(this, (byte) 0);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE is added before any content is set, so from the start the window is kept out
        // of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        if (!AppState.unlocked) {
            finish();
            return;
        }
        AppState.addLockListener(lockCallback);

        // p is 24dp in pixels. At density 2.0 it is 48, which gives 96px top padding and 16px gaps
        // between rows (48 / 3, integer division).
        int p = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(p, p * 2, p, p);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView title = new TextView(this);
        title.setText(getString(R.string.duress_ask_title));
        title.setTextSize(24f);
        title.setTextColor(getColor(R.color.text));

        TextView notice = new TextView(this);
        notice.setText(getString(R.string.duress_notice));
        notice.setTextSize(14f);
        notice.setTextColor(getColor(R.color.text_dim));

        Button yes = new Button(this);
        yes.setText(getString(R.string.duress_ask_yes));
        yes.setOnClickListener(new ButtonClickListener(this, (byte) 0));

        Button no = new Button(this);
        no.setText(getString(R.string.duress_ask_no));
        no.setOnClickListener(new ButtonClickListener(this, (byte) 1));

        for (View v : ArrayBuilder.listOf(new View[] { title, notice, yes, no })) {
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

    @Override
    public final void onDestroy() {
        // The removal runs before super.onDestroy, and it also runs when onCreate returned early
        // without adding the listener.
        AppState.removeLockListener(lockCallback);
        super.onDestroy();
    }

    @Override
    public final void onUserInteraction() {
        super.onUserInteraction();
        AppState.noteUserActivity();
    }
}
