/*
 * Releases the owner's target through DialogUtils, then dismisses the dialog if it is still
 * showing, when the scheduled action executes.
 */
package garteto;

import android.app.Dialog;

public final class DialogDismissTask extends ScheduledAction {
    public final DialogHost owner;
    public final Dialog dialog;

    public DialogDismissTask(DialogHost owner, Dialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void execute() {
        DialogUtils.release(this.owner.target);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

    }
}
