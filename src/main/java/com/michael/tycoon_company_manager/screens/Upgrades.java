/*
 * A fragment that lists purchasable upgrades and shows cash and gold balances in the host
 * activity's action bar custom view. It looks up its views through the activity once the activity
 * is created. onResume refills the upgrades and sets a new adapter, passing itself as the upgrade
 * listener. When the adapter reports an upgrade, onUpgradeMade animates the balance fields.
 */
package com.michael.tycoon_company_manager.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.BuyUpgradesItemAdapter;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.IOnUpgradePerformedListener;

public class Upgrades extends Fragment implements IOnUpgradePerformedListener{


    ListView upgrades_list; Context m_context;
    TextView cash_balance,gold_coins_balance;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.upgrades, container,false);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        m_context=this.getActivity();

        // The list and balance views are found through the activity and its action bar custom
        // view, not through the fragment's own inflated view.
        upgrades_list = (ListView) getActivity().findViewById(R.id.upgrades_ListView);
        View top_custom_view =  getActivity().getActionBar().getCustomView();
        cash_balance = (TextView) top_custom_view.findViewById(R.id.cash_balance);
        gold_coins_balance = (TextView) top_custom_view.findViewById(R.id.gold_coins_balance);

    }

    @Override
    public void onResume() {
        super.onResume();
        setUI();
    }

    private void setUI() {
        setUpgradesList();
    }


    private void setUpgradesList() {
        AppResources.fill_upgrades();
        BuyUpgradesItemAdapter adapter = new BuyUpgradesItemAdapter(m_context, AppResources.upgrades, this);
        upgrades_list.setAdapter(adapter);

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onActivityCreated has bound the balance views, so the null check
        // skips the refresh until they exist.
        if (isVisibleToUser) {
            if (cash_balance != null && gold_coins_balance != null)
            {
                cash_balance.setText("$" +  AppResources.formatAsMoney(AppResources.getMoney()));
                gold_coins_balance.setText(String.valueOf(AppResources.getGoldCoinsAmount()));

            }
         }
    }



    public void onUpgardeMade() {

    }

    public void onUpgradeMade(long coins ,int gold_coins) {
        // Each balance animates only for a positive amount. Cash counts from the current balance
        // minus coins up to the balance; for example, coins 200 with balance 1000 runs 800 to
        // 1000.
        if (coins >0)
            Utills.startNumerAnimation(AppResources.getMoney() - coins, AppResources.getMoney(), cash_balance, true,"","");
        // Gold counts down from the current amount plus gold_coins to the current amount; for
        // example, 5 coins with 20 held runs 25 to 20.
        if (gold_coins > 0)
            Utills.startNumerAnimation(AppResources.getGoldCoinsAmount() + gold_coins, AppResources.getGoldCoinsAmount(), gold_coins_balance, false,"","");
    }


}
