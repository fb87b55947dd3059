/*
 * Fragment that inflates the country_chat layout and keeps references to its list, empty-state
 * label and new-message button.
 */
package com.michael.tycoon_company_manager.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.michael.tycoon_company_manager.R;

public class ResearchScreen extends Fragment {
	ListView country_chat_lv;
	TextView no_messages_label;
	Button new_message_bt;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        return inflater.inflate(R.layout.country_chat, container, false);
    } 
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
  
      
        // The views are found through the host activity's hierarchy, not the fragment's root view,
        // so this only works once the inflated layout is attached, which holds by
        // onActivityCreated.
        country_chat_lv=(ListView)getActivity().findViewById(R.id.country_chat_lv);
        no_messages_label=(TextView)getActivity().findViewById(R.id.no_messages_label);
        new_message_bt=(Button)getActivity().findViewById(R.id.new_message_bt);

  }

	

}
