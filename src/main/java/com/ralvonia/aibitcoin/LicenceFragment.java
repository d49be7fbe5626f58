/*
 * Dialog that asks the user to accept the licence. OK stays disabled until the agreement box is
 * checked; OK then records "eulaAccepted" in the default preferences and closes the dialog. Cancel
 * finishes the whole host activity.
 */
package com.ralvonia.aibitcoin;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class LicenceFragment extends DialogFragment {

    public LicenceFragment(){}

    /**
     * The title travels in the arguments bundle so it is still available if the fragment is
     * recreated.
     */
    public static LicenceFragment newInstance(String title){
        LicenceFragment f = new LicenceFragment();

        Bundle args = new Bundle();
        args.putString("title",title);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_licence,container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Falls back to a single space when no title was passed.
        String title = getArguments().getString("title"," ");
        getDialog().setTitle(title);

        final Button butOk = view.findViewById(R.id.but_ok);
        butOk.setEnabled(false);
        butOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes synchronously, so the flag is saved before the dialog is
                // dismissed.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("eulaAccepted",true).commit();
                dismiss();
            }
        });

        Button butCancel = view.findViewById(R.id.but_cancel);
        butCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        CheckBox checkAgree = view.findViewById(R.id.check_box_agree);
        // Keeps the OK button's enabled state equal to the checkbox state, including when the box
        // is unchecked again.
        checkAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                butOk.setEnabled(isChecked);
            }
        });
    }
}
