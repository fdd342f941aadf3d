/*
 * A click listener bound to a NewIdentityActivity whose kind byte picks the action: 0 creates an
 * identity, and any other value finishes the activity.
 */
package unnamed;

import android.view.View;

import chat.phoenician.engine.NewIdentityActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final byte kind;
    public final  NewIdentityActivity activity;
    public ActivityClickListener( NewIdentityActivity activity ,byte kind){
        this.kind=kind;
        this.activity=activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.activity.submit();
                return;
            default:
                this.activity.finish();
                return;
        }

    }
}
