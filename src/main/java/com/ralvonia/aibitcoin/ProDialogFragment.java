/*
 * Builds a dialog offering the premium purchase. One button asks the hosting activity to start the
 * purchase, and the other just closes the dialog.
 */
package com.ralvonia.aibitcoin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class ProDialogFragment  extends DialogFragment {




    /**
     * Attaches an empty argument Bundle, so the framework can recreate the fragment with the same
     * setup.
     */
    public static ProDialogFragment newInstance() {
        ProDialogFragment frag = new ProDialogFragment();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.dialog_comprar_pro_notific_texto)
                .setPositiveButton(R.string.dialog_comprar_pro_ok, new DialogInterface.OnClickListener() {
                    // Casts the host to MainActivity, so this dialog must only be shown from that
                    // activity or the cast fails.
                    public void onClick(DialogInterface dialog, int id) {
                        ((MainActivity)getActivity()).buyPremium();
                    }
                })
                .setNeutralButton(R.string.dialog_notific_cancel, new DialogInterface.OnClickListener() {
                    // Does nothing beyond the dismissal the AlertDialog performs after any button
                    // click.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }




}
