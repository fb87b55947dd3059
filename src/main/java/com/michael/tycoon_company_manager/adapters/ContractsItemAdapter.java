package com.michael.tycoon_company_manager.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.Contract;
import com.michael.tycoon_company_manager.classes.ContractsManager;
import com.michael.tycoon_company_manager.interfaces.IContractsStatusListener;
import com.michael.tycoon_company_manager.interfaces.IListViewUpdated;
import com.michael.tycoon_company_manager.screens.ContractScreen;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The running contracts, one row each: issuer, reward, winners, minimum bid, time to end and the
 * player's bid. A row tap opens the contract's bid screen. The rows are a copy of ContractsManager's
 * list, refreshed whenever the manager reports a change, so the list view never sees the manager's
 * list change under it; the copy keeps the manager's order.
 */
public class ContractsItemAdapter extends BaseAdapter implements IContractsStatusListener {

    private static ContractsItemAdapter registered;

    Activity activity;
    ArrayList<Contract> contracts;
    IListViewUpdated listViewUpdated;
    boolean enable_counter;
    final Handler handler = new Handler(Looper.getMainLooper());

    public ContractsItemAdapter(Activity activity, ArrayList<Contract> contracts, IListViewUpdated listViewUpdated, IContractsStatusListener statusListener) {
        this.activity = activity;
        this.contracts = contracts != null ? new ArrayList<>(contracts) : new ArrayList<Contract>();
        this.listViewUpdated = listViewUpdated;

        // Only the newest adapter follows the manager; the one it replaces stops listening.
        if (registered != null)
            ContractsManager.getInstance().unRegisterContractsEvents(registered);
        registered = this;
        ContractsManager.getInstance().registerContractsEvents(this);
    }

    /** Stops following the manager once its screen lets this adapter go. */
    public void release() {
        ContractsManager.getInstance().unRegisterContractsEvents(this);
        if (registered == this)
            registered = null;
    }

    /**
     * While enabled, rows show the time left to each contract's end.
     */
    public void setEnableCounter(boolean enable) {
        enable_counter = enable;
    }

    @Override
    public int getCount() {
        return contracts.size();
    }

    @Override
    public Object getItem(int position) {
        return contracts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.contracts_item_row, parent, false);
        }

        final Contract contract = contracts.get(position);

        ImageView image = (ImageView) row.findViewById(R.id.contract_image);
        TextView issuer = (TextView) row.findViewById(R.id.contract_issuer);
        TextView reward = (TextView) row.findViewById(R.id.contract_reward);
        TextView winners = (TextView) row.findViewById(R.id.contract_winners);
        TextView min_bid = (TextView) row.findViewById(R.id.contract_min_bid);
        TextView my_bid = (TextView) row.findViewById(R.id.contract_my_bid);
        TextView time_to_end = (TextView) row.findViewById(R.id.time_to_end);

        image.setImageResource(Contract.getDrawableId(contract.rewardUnitName));
        issuer.setText(contract.issuer);
        reward.setText(AppResources.formatAsMoney(contract.rewardAmount) + " " + contract.rewardUnitName);
        winners.setText(contract.amountOfWinners + " " + activity.getResources().getString(R.string.winners));
        min_bid.setText(activity.getResources().getString(R.string.min_bid_with_dollar) + AppResources.formatAsMoney(contract.minBid));

        if (contract.participating) {
            my_bid.setVisibility(View.VISIBLE);
            my_bid.setText(activity.getResources().getString(R.string.your_bid) + " $" + AppResources.formatAsMoney(contract.currentBid));
        } else {
            my_bid.setVisibility(View.GONE);
        }

        if (!enable_counter) {
            time_to_end.setText("");
        } else if (contract.timeToEnd > 0) {
            time_to_end.setText(String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes(contract.timeToEnd),
                    TimeUnit.MILLISECONDS.toSeconds(contract.timeToEnd) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(contract.timeToEnd))));
        } else if (contract.isClaimed) {
            time_to_end.setText(activity.getResources().getString(R.string.claimed));
        } else if (contract.participating) {
            time_to_end.setText(activity.getResources().getString(R.string.ended_waiting_results));
        } else {
            time_to_end.setText(activity.getResources().getString(R.string.ended));
        }

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ContractScreen reads the contract by its index in the manager's list.
                int index = ContractsManager.getInstance().getContracts().indexOf(contract);
                if (index < 0)
                    return;
                Intent intent = new Intent(activity, ContractScreen.class);
                intent.putExtra("cont_ind", index);
                activity.startActivity(intent);
            }
        });

        return row;
    }

    /**
     * Takes a new copy of the manager's list after the current message, that is after the manager
     * has finished changing it, and redraws the rows.
     */
    private void refresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<Contract> current = ContractsManager.getInstance().getContracts();
                contracts = current != null ? new ArrayList<>(current) : new ArrayList<Contract>();
                notifyDataSetChanged();
                if (listViewUpdated != null)
                    listViewUpdated.ListViewUpdated();
            }
        });
    }

    @Override
    public void ContractsDataReceived(ArrayList<Contract> contractsFromRemote) {
        refresh();
    }

    @Override
    public void NewContractsReceivedCompleted(ArrayList<Contract> newContracts) {
        refresh();
    }

    @Override
    public void OnContractsChanged() {
        refresh();
    }

    @Override
    public void onFailed() {
    }
}
