/*
 * Lists ArmyAttack entries and launches one when its row's button is pressed. A press runs
 * onAttackClicked, which checks in turn the daily quota from remote config, the attack's strength
 * from ArmyAttacksManager, and the action and coin cost through AppResources.validateBuy. Only
 * then does it either ask for a company id or go straight to launchAttack. launchAttack parses and
 * checks the id, builds a CompnayAttack and hands it to RestHttpClientUsage.initiateAttack
 * together with the host screen and war details, then asks AdsManager for an interstitial. The
 * target fields are set by the constructor and no code here changes them.
 */
package com.michael.tycoon_company_manager.adapters;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AdsManager;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.ArmyAttack;
import com.michael.tycoon_company_manager.classes.ArmyAttacksManager;
import com.michael.tycoon_company_manager.classes.ArmyUnit;
import com.michael.tycoon_company_manager.classes.CompnayAttack;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.RemoteConfigManager;
import com.michael.tycoon_company_manager.screens.attack;

import java.util.ArrayList;

/**
 * One row per kind of attack: its cost, the units it sends and their strength. ATTACK launches it
 * on the target company the attack screen was opened for, or on a company id the player types in
 * when there is none.
 */
public class AttackItemAdapter implements ListAdapter {

    Context context;
    ArrayList<ArmyAttack> attacks;
    /**
     * The constructor turns null into "", and an empty id is what makes a press open the company
     * id dialog.
     */
    String target_id;
    String target_name;
    /**
     * Passed through to initiateAttack and not used otherwise here.
     */
    attack host;
    /**
     * Together with war_id, passed unchanged to initiateAttack for each launch.
     */
    boolean is_from_war;
    int war_id;

    public AttackItemAdapter(Context context, ArrayList<ArmyAttack> attacks, String target_id, String target_name, attack host, boolean is_from_war, int war_id) {
        this.context = context;
        this.attacks = attacks;
        this.target_id = target_id == null ? "" : target_id;
        this.target_name = target_name == null ? "" : target_name;
        this.host = host;
        this.is_from_war = is_from_war;
        this.war_id = war_id;
    }

    @Override
    public int getCount() {
        return attacks != null ? attacks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return attacks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.attack_item_row, parent, false);
        }

        final ArmyAttack item = attacks.get(position);

        ImageView image = (ImageView) row.findViewById(R.id.attack_image);
        TextView name = (TextView) row.findViewById(R.id.attack_name);
        TextView desc = (TextView) row.findViewById(R.id.attack_desc);
        TextView cost = (TextView) row.findViewById(R.id.attack_cost);
        TextView units = (TextView) row.findViewById(R.id.attack_units);
        TextView strength = (TextView) row.findViewById(R.id.attack_strength);
        Button attack_bt = (Button) row.findViewById(R.id.attack_bt);

        image.setImageResource(item.image);
        name.setText(item.name);
        desc.setText(item.desc);

        // Example with actions_cost 3 and coins_cost 10: "3 <actions label> + 10 <coins label>".
        // With coins_cost 0 only the first part is shown.
        String cost_str = item.actions_cost + " " + context.getResources().getString(R.string.actions_lc);
        if (item.coins_cost > 0)
            cost_str += " + " + item.coins_cost + " " + context.getResources().getString(R.string.coins_lc);
        cost.setText(cost_str);

        // Joins each participating unit as "name xN" with ", " between entries, where N is the
        // owned count formatted as money; two units give "A x3, B x12".
        String units_str = "";
        for (ArmyUnit unit : ArmyAttacksManager.getInstance().getParticipatingUnitsByAttack(item.attack_type)) {
            if (!units_str.isEmpty()) units_str += ", ";
            units_str += unit.name + " x" + AppResources.formatAsMoney(unit.own);
        }
        units.setText(units_str);
        // Strength is read from ArmyAttacksManager each time the row is drawn.
        strength.setText(context.getResources().getString(R.string.attack_strength) + " " + AppResources.formatAsMoney(ArmyAttacksManager.getInstance().getAttackStrength(item.attack_type)));

        // The listener captures this row's item and replaces the one a recycled row carried.
        attack_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAttackClicked(item);
            }
        });

        return row;
    }

    private void onAttackClicked(ArmyAttack item) {
        // Remote config stores the quota as a string. For example, "5" with 5 attacks already made
        // today leaves 0, which stops the attack here.
        int attacks_left = Integer.parseInt(RemoteConfigManager.getInstance().getString("attacks_per_day")) - ArmyAttacksManager.getInstance().getDailyAttacksNum();
        if (attacks_left <= 0) {
            AppResources.ShowToast(MyApplication.getCurrentActivity(), context.getResources().getString(R.string.max_daily_attacks_reached), Toast.LENGTH_SHORT);
            return;
        }
        // A strength of zero or less means no units can take part in this attack type.
        if (ArmyAttacksManager.getInstance().getAttackStrength(item.attack_type) <= 0) {
            AppResources.ShowToast(MyApplication.getCurrentActivity(), context.getResources().getString(R.string.no_units_for_attack), Toast.LENGTH_SHORT);
            return;
        }
        // The money cost is 0, so only the attack's actions and coins are checked; an empty string
        // means the player can pay. Nothing is deducted in this adapter.
        String error = AppResources.validateBuy(0, item.actions_cost, item.coins_cost, false);
        if (!error.isEmpty()) {
            AppResources.ShowToast(MyApplication.getCurrentActivity(), error, Toast.LENGTH_SHORT);
            return;
        }

        if (target_id.isEmpty())
            showCompanyIdDialog(item);
        else
            launchAttack(item, target_id, target_name);
    }

    private void showCompanyIdDialog(final ArmyAttack item) {
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.enter_company_id_dialog);

        final EditText company_id_et = (EditText) dialog.findViewById(R.id.company_id_et);
        Button confirm = (Button) dialog.findViewById(R.id.confirm);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        // Brings up a number keyboard, but the text is still parsed and checked in launchAttack.
        company_id_et.setInputType(InputType.TYPE_CLASS_NUMBER);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = company_id_et.getText().toString().trim();
                // Only emptiness is checked here. An id too large for an int, such as 3000000000,
                // fails the parse in launchAttack with the same message.
                if (id.isEmpty()) {
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), context.getResources().getString(R.string.company_id_must_be_a_valid_number), Toast.LENGTH_SHORT);
                    return;
                }
                // The dialog closes before the id is checked, so a rejected id needs a new press
                // of ATTACK.
                dialog.dismiss();
                // The name is empty because only the id is known.
                launchAttack(item, id, "");
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void launchAttack(ArmyAttack item, String company_id, String company_name) {
        int id;
        try {
            id = Integer.parseInt(company_id);
        } catch (NumberFormatException e) {
            AppResources.ShowToast(MyApplication.getCurrentActivity(), context.getResources().getString(R.string.company_id_must_be_a_valid_number), Toast.LENGTH_SHORT);
            return;
        }
        // The check compares parsed numbers, so a typed "007" with own id 7 is also refused.
        if (id == AppResources.company_id) {
            AppResources.ShowToast(MyApplication.getCurrentActivity(), context.getResources().getString(R.string.you_cant_attack_your_own_company), Toast.LENGTH_SHORT);
            return;
        }

        CompnayAttack companyAttack = new CompnayAttack();
        companyAttack.attacked_company_id = id;
        companyAttack.attacked_company_name = company_name;
        companyAttack.attack_type = item.attack_type;
        // Strength is taken at launch, so units that changed since the row was drawn are counted.
        companyAttack.attack_strength = ArmyAttacksManager.getInstance().getAttackStrength(item.attack_type);

        // URI of the attack's drawable, built from the package name and the image resource id.
        String picture = "android.resource://" + MyApplication.getAppContext().getPackageName() + "/" + item.image;
        RestHttpClientUsage.initiateAttack(MyApplication.getCurrentActivity(), companyAttack, picture, item, host, is_from_war, war_id);
        // Requested right after initiateAttack returns, on every launch that passed the checks
        // above.
        AdsManager.getInstance().showInterstitial(AdsManager.TYPE_ATTACKS);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows report themselves disabled, so list item clicks do not fire and the ATTACK button
        // is the only input.
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
