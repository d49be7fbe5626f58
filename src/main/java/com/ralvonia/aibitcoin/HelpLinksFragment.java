/*
 * Inflates the help_frag_5 layout and makes the links in its textView5 clickable by giving that
 * TextView a LinkMovementMethod.
 */
package com.ralvonia.aibitcoin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

//Help - Links fragment
public class HelpLinksFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


    View view = inflater.inflate(R.layout.help_frag_5, container, false);
    TextView links = view.findViewById(R.id.textView5);
    // Without a movement method, links in the text are shown but tapping them does nothing.
    links.setMovementMethod(LinkMovementMethod.getInstance());

    return view;
  }








}
