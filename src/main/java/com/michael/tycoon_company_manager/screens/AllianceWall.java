/*
 * Shows the player's alliance message wall and lets the player post to it. Posting and fetching go
 * through RestHttpClientUsage, and the results come back as local broadcasts. The broadcast's
 * "type" extra decides whether the list is simply rebuilt or the input box is also cleared first.
 * The list always reads the shared AppResources.alliance_messages, which onActivityCreated
 * replaces with an empty list before a refetch. The receiver is registered in onResume and removed
 * in onPause, so updates only reach the wall while it is visible.
 */
package com.michael.tycoon_company_manager.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.CommunicationItemAdapter;
import com.michael.tycoon_company_manager.classes.AllianceMessage;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.Message;
import com.michael.tycoon_company_manager.classes.MyApplication;

import java.util.ArrayList;

import org.json.JSONException;

public class AllianceWall extends Fragment {

	Button postBT;
	ListView postsLV;
	EditText messageET;
	Context m_context;

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	
		return inflater.inflate(R.layout.alliance_wall, container, false);
		
	}

	protected void setAllianceList() {
		// A new adapter is built over the shared list on every call, so whatever the latest fetch
		// stored in AppResources.alliance_messages is what gets shown.
		CommunicationItemAdapter ad=new CommunicationItemAdapter(m_context, AppResources.alliance_messages);
		postsLV.setAdapter(ad);
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
	    super.onActivityCreated(savedInstanceState);
			    
	    m_context= getActivity();
	    
	    // The views are looked up on the host activity, which works because onActivityCreated runs
	    // after onCreateView has inflated the layout into the activity's hierarchy.
	    postBT=(Button) getActivity().findViewById(R.id.postBT);
	    
	    postsLV=(ListView) getActivity().findViewById(R.id.postsLV);
	    messageET=(EditText) getActivity().findViewById(R.id.messageET);

		if(postBT!=null){
			postBT.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only a truly empty box is rejected; text of spaces alone is not empty and is
					// sent.
					if(messageET.getText().toString().isEmpty()){
						
						AppResources.ShowToast(m_context,MyApplication.getAppContext().getResources().getString(R.string.please_enter_message), Toast.LENGTH_SHORT);
						
					}else{
						try {
							// This reads my_alliance without a null check and relies on setUI
							// having disabled the button when the player has no alliance.
							RestHttpClientUsage.sendMessageToAlliance(m_context, new AllianceMessage(AppResources.company_name,AppResources.company_id,messageET.getText().toString(), ""), AppResources.my_alliance.getId());
						} catch (Exception e) {
							
							e.printStackTrace();
						}
					}
				}
			});
		}
		// A refetch happens only for alliance members and only when getTimesDiffrence reports more
		// than 60 since the last stamp. The list is emptied first so old messages are not shown
		// while the request is pending.
		if(AppResources.my_alliance!=null&&(AppResources.getTimesDiffrence(System.currentTimeMillis(), AppResources.time_since_alliance_messages_update, 0)>60))
		{
			AppResources.alliance_messages=new ArrayList<Message>();
			try {
				RestHttpClientUsage.getAllianceMessages(m_context, AppResources.my_alliance.getId()+"");
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
		
	}
	private BroadcastReceiver onNotice = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	// One receiver serves both actions and tells them apart by this extra, not by the
	    	// intent action.
	    	String message_type = intent.getExtras().getString("type");   			 
	    	if(message_type.equals("updateAllianceWall")){
	    		setAllianceList();
				}
	    	else if(message_type.equals("updateAfterOwnMessage")){
	    		// After the player's own post succeeds, the input is cleared before the list is
	    		// redrawn.
	    		messageET.setText("");
    			setAllianceList();
    		}
	    }
	};

	public void onResume() {
	    super.onResume();
	    if(getActivity()!=null){
		    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onNotice, new IntentFilter("updateAllianceWall"));
		    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onNotice, new IntentFilter("updateAfterOwnMessage"));

		    setUI();
	    }

	}
	@Override
	public void onPause(){
		super.onPause();
		// Matches the two registrations made in onResume.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onNotice);
	}
	private void setUI() {
		if(AppResources.my_alliance==null&&postBT!=null){
			postBT.setEnabled(false);
		}
		// Both branches redraw the list; the only difference is that a stale list also restarts
		// the refresh timer.
		if(AppResources.alliance_messages!=null&&(AppResources.getTimesDiffrence(System.currentTimeMillis(), AppResources.time_since_alliance_messages_update, 0)>60))
		{
			setAllianceList();
			// onActivityCreated has already checked the same condition before onResume runs this.
			// Stamping here therefore starts the next 60 window from this resume.
			AppResources.time_since_alliance_messages_update=System.currentTimeMillis();
		}
		else if(AppResources.alliance_messages!=null){
			setAllianceList();
		}
		
		
	}
	
	
}
