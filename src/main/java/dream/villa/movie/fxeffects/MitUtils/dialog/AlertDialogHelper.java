/*
 * Builds and shows a new Yes/No dialog with the delete_confirm message on each showDialog() call.
 */
package dream.villa.movie.fxeffects.MitUtils.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import dream.villa.movie.fxeffects.R;

/**
 * Asks to confirm a delete; Yes calls the activity's DialogListener.
 */
public class AlertDialogHelper {
    private final Activity activity;

    public interface DialogListener {
        void onDeleteConfirmed();
    }

    public AlertDialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The activity must implement DialogListener; the cast runs only when Yes is tapped, so a
     * wrong activity fails then with ClassCastException, while No just closes the dialog.
     */
    public void showDialog() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.delete_confirm)
                .setPositiveButton("Yes", (dialog, which) -> ((DialogListener) activity).onDeleteConfirmed())
                .setNegativeButton("No", null)
                .show();
    }
}
