/*
 * Builds an AlertDialog whose title is the name of the collection at the position kept in the
 * fragment arguments, with the unlock message and one positive button. The host activity is taken
 * as the listener in onAttach, and a press calls onUnblockClick, after which AlertDialog dismisses
 * itself.
 */
package xyz.garbebex.skinpacksmcpe.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import xyz.garbebex.skinpacksmcpe.R;
import xyz.garbebex.skinpacksmcpe.model.Model;

/**
 * Offers to unlock a collection by watching a rewarded video. The button tells
 * IConfrimRewardDialog and closes the dialog.
 */
public class ConfirmRewardDialog extends DialogFragment {

    /**
     * Bundle key for the collection index in Model.getCollections().
     */
    private static final String KEY_POSITION = "position";

    public interface IConfrimRewardDialog {
        void onUnblockClick();
    }

    private IConfrimRewardDialog iConfrimRewardDialog;

    /**
     * The position travels in the arguments, not a field, so it is still there when the framework
     * recreates the dialog.
     */
    public static ConfirmRewardDialog newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        ConfirmRewardDialog dialog = new ConfirmRewardDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setiConfrimRewardDialog(IConfrimRewardDialog iConfrimRewardDialog) {
        this.iConfrimRewardDialog = iConfrimRewardDialog;
    }

    /**
     * The setter's listener is lost when the activity is recreated; the new activity takes over.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IConfrimRewardDialog, or attaching throws
        // ClassCastException; this assignment replaces any listener set before.
        iConfrimRewardDialog = (IConfrimRewardDialog) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The position must be a valid index into the loaded collections, or get throws.
        return new AlertDialog.Builder(getActivity())
                .setTitle(Model.getInstance().getCollections().get(getArguments().getInt(KEY_POSITION)).name)
                .setMessage(R.string.unlock_message)
                .setPositiveButton(R.string.unlock, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback carries no position, so the host has to know which
                        // collection the dialog was opened for.
                        iConfrimRewardDialog.onUnblockClick();
                    }
                })
                .create();
    }
}
