/*
 * The two answers of AfterCreateActivity, shown once a profile has been created: kind 0 (yes)
 * opens the main screen with DuressActivity on top of it, so setting the duress PIN ends on the
 * main screen; any other kind (no) opens the main screen alone. Either way the question closes.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import chat.phoenician.engine.AfterCreateActivity;
import chat.phoenician.engine.DuressActivity;
import chat.phoenician.engine.MainActivity;

public final class ButtonClickListener implements View.OnClickListener {
    public final byte kind;
    public final AfterCreateActivity activity;

    public ButtonClickListener(AfterCreateActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent main = new Intent(activity, MainActivity.class);
        if (kind == 0) {
            activity.startActivities(new Intent[] {main, new Intent(activity, DuressActivity.class)});
        } else {
            activity.startActivity(main);
        }
        activity.finish();
    }
}
