/*
 * Shows the player's contracts, or a "level required" panel when the player's level is below the
 * contracts threshold. While the fragment is resumed, it registers with ContractsManager for
 * contract events and builds an adapter over the manager's contract list. It also runs a handler
 * loop that rewrites the countdown text of the on-screen rows once a second, without rebuilding
 * the list. onPause undoes each of these steps. The first time the page becomes visible with the
 * tutorial flag set, an intro dialog appears after 200 ms, and its button moves the home pager to
 * page 2.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.ContractsItemAdapter;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.Contract;
import com.michael.tycoon_company_manager.classes.ContractsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.NewHomeActivity;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.IContractsStatusListener;
import com.michael.tycoon_company_manager.interfaces.IListViewUpdated;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ContractsFragment extends Fragment implements IListViewUpdated, IContractsStatusListener
{
    ListView contracts_list;
    ContractsItemAdapter adapter;
    private boolean enableTimer = true;
    /**
     * Holds the self-reposting refresh runnable; onPause clears it with a null token, which
     * removes every pending callback and message on this handler.
     */
    Handler refreshHandler = new Handler();

    /**
     * Set in onActivityCreated; used for the intro dialog and its click sound, and still null if
     * the dialog is requested before then.
     */
    Context m_context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.contracts_fragment_layout, container, false);
    }

    TextView requireTV;
    RelativeLayout reqRL;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        m_context = getActivity();

        // Views are looked up through the activity, not the view inflated in onCreateView, so this
        // must run after the layout is attached.
        this.contracts_list = (ListView) getActivity().findViewById(R.id.LV);

        requireTV = (TextView) getActivity().findViewById(R.id.requireTV);
        reqRL = (RelativeLayout) getActivity().findViewById(R.id.reqRL);

        // The same level gate is repeated in setUserVisibleHint; only this path calls init on the
        // manager before the adapter reads its contract list.
        if(ContractsManager.LEVEL_FOR_CONTRACTS <= AppResources.level)
        {
            contracts_list.setVisibility(View.VISIBLE);
            reqRL.setVisibility(View.GONE);
            ContractsManager.getInstance().init();
            setContractsAdapter();
        }
        else
        {
            contracts_list.setVisibility(View.GONE);
            reqRL.setVisibility(View.VISIBLE);
            requireTV.setText(MyApplication.getAppContext().getResources().getString(R.string.contracts_require_level) + " 4");
        }
        enableTimer = true;
    }

    private void setContractsAdapter()
    {
        // The fragment is passed for both callback parameters, so adapter events reach
        // ListViewUpdated and the contract status methods here; any previous adapter is simply
        // replaced.
        this.adapter = new ContractsItemAdapter(getActivity(), ContractsManager.getInstance().getContracts(), this,this);
        this.contracts_list.setAdapter(adapter);
    }

    @Override
    public void ListViewUpdated()
    {
        // invalidateViews makes the list rebind and redraw its visible rows, unlike the plain
        // invalidate used by the status callbacks below.
        contracts_list.invalidateViews();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            if(MyApplication.showContractsTut)
            {
                // The flag is cleared before the post, so later visibility changes in this process
                // do not queue a second intro dialog.
                MyApplication.showContractsTut = false;
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showNewContractsIntroduction();
                    }
                }, 200);

            }

            // This can be called before onActivityCreated, while contracts_list, reqRL and
            // requireTV are still null; the empty catch absorbs that and any other exception,
            // leaving the view untouched.
            try
            {
                if (ContractsManager.LEVEL_FOR_CONTRACTS <= AppResources.level)
                {
                    contracts_list.setVisibility(View.VISIBLE);
                    reqRL.setVisibility(View.GONE);
                    setContractsAdapter();
                    // Asks the manager to refresh the running contracts each time the page is
                    // shown to the user.
                    ContractsManager.getInstance().callGetRunningContracts();
                }
                else
                {
                    contracts_list.setVisibility(View.GONE);
                    reqRL.setVisibility(View.VISIBLE);
                    requireTV.setText(MyApplication.getAppContext().getResources().getString(R.string.contracts_require_level) + " 4");
                }
            }
            catch (Exception e) { }
        }
    }

    public void showNewContractsIntroduction()
    {
        // Before onActivityCreated, m_context is null, so the current activity is used; if neither
        // exists, no dialog is shown.
        Context context = m_context;
        if(context == null )
        {
            if(MyApplication.getCurrentActivity() != null)
                context = MyApplication.getCurrentActivity();
        }

        if(context != null)
        {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.new_assistant_help);
            Utills.setTransperentDialog(dialog);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            AppResources.playSound(context,"social");

            TextView title = (TextView) dialog.findViewById(R.id.title);
            TextView subtitle = (TextView) dialog.findViewById(R.id.subtitle);
            TextView tut_progress = (TextView) dialog.findViewById(R.id.tut_progress);

            String txt = MyApplication.getAppContext().getResources().getString(R.string.new_feature_contracts);
            title.setText(txt);
            tut_progress.setVisibility(View.GONE);

            txt = MyApplication.getAppContext().getResources().getString(R.string.contracts_tut);
            subtitle.setText(txt);

            Button next = (Button) dialog.findViewById(R.id.next_bt);

            next.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AppResources.playSound(m_context,"general_button_click");
                    // Stores the string "true", not a boolean, under this key.
                    AppResources.getSharedPrefs().edit().putString("contracts_demo_shoed", "true").apply();
                    MyApplication.show_nyse_site = true;
                    ((NewHomeActivity)getActivity()).setPagerPosition(2);
                    dialog.dismiss();
                }
            });

            // The dialog cannot be dismissed by touch or the back key, only by the next button.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();

        }

    }

    @Override
    public void onResume()
    {
        super.onResume();
        ContractsManager.getInstance().registerContractsEvents(this);

        // The adapter is rebuilt on every resume because onPause releases it and sets the field to
        // null.
        setContractsAdapter();
        adapter.setEnableCounter(true);
        // Each resume starts a new refresh chain; onPause removes it, so only one chain runs
        // between a resume and the next pause.
        startListRefresh();
    }

    private void startListRefresh() {
        Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                updateVisibleItems();
                // Reposts itself every 1000 ms until onPause calls removeCallbacksAndMessages.
                refreshHandler.postDelayed(this, 1000);
            }
        };

        refreshHandler.post(refreshRunnable);
    }

    private void updateVisibleItems() {
        // With an empty list the last visible position is one less than the first (0 and -1), so
        // the loop body never runs.
        int firstVisible = contracts_list.getFirstVisiblePosition();
        int lastVisible = contracts_list.getLastVisiblePosition();

        for (int i = firstVisible; i <= lastVisible; i++) {
            if (ContractsManager.getInstance().getContracts() != null && !ContractsManager.getInstance().getContracts().isEmpty()
                    && ContractsManager.getInstance().getContracts().get(i) != null)
            {
                Log.d(AppResources.TAG, "updateing item: " + i);
                // Passes the contract's own timeToEnd, so each tick shows whatever value the
                // manager currently holds.
                updateSingleRow(i,ContractsManager.getInstance().getContracts().get(i).timeToEnd, ContractsManager.getInstance().getContracts().get(i));
            }
        }
    }
    @Override
    public void onPause()
    {
        super.onPause();
        ContractsManager.getInstance().unRegisterContractsEvents(this);
        adapter.setEnableCounter(false);
        cancelContractsAdapter();
        // Runs after the adapter is released, so no pending refresh can touch the now-null
        // adapter.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    private void cancelContractsAdapter()
    {
        adapter.release();
        this.adapter = null;
    }

    @Override
    public void ContractsDataReceived(ArrayList<Contract> contracts)
    {
        Log.d(AppResources.TAG, "ContractsDataReceived");
        // invalidate only schedules a redraw of the list view itself; rows are not rebound here.
        contracts_list.invalidate();
    }

    @Override
    public void NewContractsReceivedCompleted(ArrayList<Contract> newGatheredItems)
    {
        Log.d(AppResources.TAG, "NewContractsReceivedCompleted");
        contracts_list.invalidate();
    }

    @Override
    public void OnContractsChanged()
    {
        Log.d(AppResources.TAG, "OnContractsChanged");
        if(contracts_list != null)
            contracts_list.invalidate();
    }

    @Override
    public void onFailed() {

    }

    public void updateSingleRow(int position, long timeToEnd, Contract contract)
    {
        // getChildAt takes an index among on-screen children, so the adapter position is offset by
        // the first visible one: position 7 with first visible 5 gives child 2, and an off-screen
        // row gives null.
        View v = contracts_list.getChildAt(position - contracts_list.getFirstVisiblePosition());
        if(v == null)
            return;

        TextView time_to_end = (TextView) v.findViewById(R.id.time_to_end);

        if(timeToEnd > 0)
        {

            try
            {
                // Minutes plus leftover seconds, e.g. 125000 ms gives 2 minutes and 125 - 120 = 5
                // seconds, shown as "2 min, 5 sec".
                String format = String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes(timeToEnd), TimeUnit.MILLISECONDS.toSeconds(timeToEnd) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeToEnd)));
                time_to_end.setText("" + format);
            }
            catch (NullPointerException nullE){ }

        }
        else
        {

            // Once time runs out, claimed takes priority, then participating, and any other
            // contract just shows ended.
            if(contract.isClaimed)
                time_to_end.setText(MyApplication.getAppContext().getResources().getString(R.string.claimed));
            else if(contract.participating)
                time_to_end.setText(MyApplication.getAppContext().getResources().getString(R.string.ended_waiting_results));
            else
                time_to_end.setText(MyApplication.getAppContext().getResources().getString(R.string.ended));
        }

    }
}
