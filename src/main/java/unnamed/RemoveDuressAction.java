/*
 * The Remove answer of the dialog DuressActivity shows in remove mode: removing needs no new PIN,
 * so the screen goes straight to the current-PIN step, where DuressClickListener mode 2 sends the
 * change with duressMode "remove".
 */
package unnamed;

import android.content.DialogInterface;

import chat.phoenician.engine.DuressActivity;

public final class RemoveDuressAction implements DialogInterface.OnClickListener {
    public final DuressActivity activity;

    public RemoveDuressAction(DuressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.showCurrentStep();
    }
}
