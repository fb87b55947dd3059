/*
 * Fills each list row with one startup (image, name, description, amount invested and amount
 * earned) and opens a trade dialog from its invest or sell button. The constructor fixes the most
 * one purchase may take, from the maximum deal size and half the given action income, and the
 * invest dialog's slider uses it as its upper bound. Both dialogs share the currentTrade field:
 * the slider writes it, and the trade button reads it, validates through AppResources, updates the
 * startup's invested amount, saves it to shared preferences and asks the hosting StartUpActivity
 * to refresh. Rows stay locked until the player reaches StartUpActivity.STARTUPS_ALLOWED_LEVEL.
 */
package com.michael.tycoon_company_manager.adapters;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.StartUp;
import com.michael.tycoon_company_manager.screens.StartUpActivity;

import java.util.ArrayList;
import java.util.List;

public class StartUpItemAdapter implements ListAdapter, View.OnClickListener {

    Context context;
    List<StartUp> startUpsList = null;
    /**
     * Amount picked on the open dialog's slider; it is reset to 0 each time a dialog opens and is
     * read by that dialog's trade button.
     */
    int currentTrade;
    /**
     * Income figure passed in by the caller; only half of it counts toward the purchase limit.
     */
    long actionIncome;
    String country;
    /**
     * Computed once in the constructor, so a later change to the deal size or income takes effect
     * only in a new adapter.
     */
    int maxAllowedInveststment;

    public StartUpItemAdapter(Context context,ArrayList<StartUp> startUpsList,long actionIncome, String country) {

        this.context = context;
        this.startUpsList = startUpsList;
        this.actionIncome= actionIncome;
        this.country = country;
        maxAllowedInveststment = getMaxInvestementAllowed();
    }

    /**
     * Takes the smaller of the maximum deal size and half the action income, then caps it at
     * Integer.MAX_VALUE because SeekBar.setMax takes an int. For example, a deal size of 1,000,000
     * and an income of 600,000 give 300,000, while a deal size of 5,000,000,000 and an income of
     * 12,000,000,000 give 2,147,483,647.
     */
    private int getMaxInvestementAllowed() {

        long result_long = AppResources.getMaxDealSize();
        long actionIncomePennies = actionIncome / 2;

        result_long = result_long > actionIncomePennies ? actionIncomePennies : result_long;

        if (result_long > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }

        return (int) result_long;
    }

    @Override
    public int getCount() {
        return startUpsList != null ? startUpsList.size() : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Object getItem(int arg0) {
        return startUpsList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getItemViewType(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null if inflation fails, and the catch at the end then lets getView return null.
        View rowView = null;
        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.startup_row_item, parent, false);
            } else {
                rowView = convertView;
            }

            // Final so the button listeners can capture this row's startup; listeners are set
            // again on every call since recycled rows would otherwise trade the startup they last
            // showed.
            final StartUp temp_item = startUpsList.get(position);

            RelativeLayout mainLayoutRL = (RelativeLayout) rowView.findViewById(R.id.mainLayoutRL);

            final TextView investBT = (TextView) rowView.findViewById(R.id.investBT);
            TextView sellBT = (TextView) rowView.findViewById(R.id.sellBT);
            ImageView businessImage = (ImageView) rowView.findViewById(R.id.businessImage);

            businessImage.setImageResource(temp_item.getImageId());

            investBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppResources.playSound(context,"buy_sell_panel");
                    itemDialog(context,temp_item,v,true);
                }
            });

            // Selling is offered only when something is invested; otherwise the sell button is
            // hidden.
            if (temp_item.getInvested() > 0) {
                sellBT.setVisibility(View.VISIBLE);
                sellBT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppResources.playSound(context,"buy_sell_panel");
                        itemDialog(context,temp_item,v,false);
                    }
                });
            } else {
                sellBT.setVisibility(View.GONE);
            }

            // Below the required level, the invest button fills the row, shows the level needed
            // and is disabled. The sell button is hidden even if money is invested, overriding the
            // choice above.
            if (AppResources.level < StartUpActivity.STARTUPS_ALLOWED_LEVEL) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1.0f;
                investBT.setLayoutParams(params);
                investBT.setText(MyApplication.getAppContext().getResources().getString(R.string.require_level) + " " + StartUpActivity.STARTUPS_ALLOWED_LEVEL);
                investBT.setEnabled(false);
                sellBT.setVisibility(View.GONE);
            } else {
                investBT.setEnabled(true);
            }

            TextView name = (TextView) rowView.findViewById(R.id.business_nameTV);
            name.setText(temp_item.getName());

            TextView investing_value = (TextView) rowView.findViewById(R.id.investingVal);
            investing_value.setText(AppResources.formatAsMoney(temp_item.getInvested()));

            TextView incomeValue = (TextView) rowView.findViewById(R.id.earnedVal);
            incomeValue.setText(AppResources.formatAsMoney(temp_item.getEarned()));

            TextView desc_tv = (TextView) rowView.findViewById(R.id.concession_type);
            desc_tv.setText(temp_item.getDesc());

        } catch (Exception e) {
            // Any binding failure is only printed, so other rows still draw.
            e.printStackTrace();
        }
        return rowView;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The con argument must be a StartUpActivity, since a successful trade casts it to call
     * updateUI; any other context throws ClassCastException after the new amount has already been
     * saved.
     */
    public void itemDialog(Context con, final StartUp item, View view, boolean isInvest) {

        // the amount starts at 0 in every new dialog
        currentTrade = 0;
        final Dialog dialog = new Dialog(con);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.trade_layout);
        // The slider's position is the trade amount itself, from 0 up to its maximum, not a
        // percentage.
        final SeekBar seekbar = (SeekBar) dialog.findViewById(R.id.amountSK);
        TextView descTV = (TextView) dialog.findViewById(R.id.descTV);
        TextView propertyName = (TextView) dialog.findViewById(R.id.propertyNameTV);
        descTV.setText(item.getDesc());
        propertyName.setVisibility(View.GONE);

        final TextView returnTV = (TextView) dialog.findViewById(R.id.returnTV);
        returnTV.setText("" + 0);

        final Button tradeBT = (Button) dialog.findViewById(R.id.tradeBT);
        ImageView colleagueImage = (ImageView) dialog.findViewById(R.id.ImageIV);
        colleagueImage.setImageResource(item.getImageId());
        if(isInvest){
            // Buying is bounded by the limit computed in the constructor, whatever the startup
            // already holds.
            seekbar.setMax(maxAllowedInveststment);
            seekbar.setProgress(0);

            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                int progressChanged = 0;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progess, boolean fromUser) {
                    progressChanged = progess;
                    // Every slider move, by touch or by setProgress, overwrites the shared amount
                    // and mirrors it in returnTV.
                    currentTrade = progess;
                    returnTV.setText("" + currentTrade);
                    tradeBT.setText(MyApplication.getAppContext().getResources().getString(R.string.buy));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            tradeBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A zero amount only shows a toast and keeps the dialog open; any other amount
                    // closes the dialog whether or not validation passes.
                    if (currentTrade != 0) {
                        String result = AppResources.validateBuy(currentTrade, 5, 0,true);
                        // validateBuy returns an empty string when the trade may go ahead, and
                        // otherwise a message that is shown as a toast.
                        if (!result.isEmpty()) {
                            AppResources.ShowToast(con, result, Toast.LENGTH_LONG);
                        } else {
                            // On success, the flag "start_up_invested" is set and the amount is
                            // added to the startup. The new total is saved under the country code,
                            // "_", the field key and "_st_in", substractUser is called with the
                            // amount, and the activity redraws; for example, 1,000 invested plus
                            // 500 saves 1,500.
                            AppResources.getSharedPrefs().edit().putBoolean("start_up_invested", true).apply();
                            item.setInvested(item.getInvested() + currentTrade);
                            AppResources.getSharedPrefs().edit().putLong(item.getCountryCode() + "_" + AppResources.getStartUpFieldKey(item.getName()) + "_st_in", item.getInvested()).apply();
                            AppResources.substractUser(currentTrade, 5, 0);
                            AppResources.playSound(con, "buy");
                            AppResources.ShowToast(con, MyApplication.getAppContext().getResources().getString(R.string.invested_successfully), 1500);
                            ((StartUpActivity) con).updateUI();
                        }
                        dialog.dismiss();
                    } else {
                        AppResources.ShowToast(con, MyApplication.getAppContext().getResources().getString(R.string.please_select_amount_to_invest), Toast.LENGTH_SHORT);
                    }
                }
            });
        }
        else{
            tradeBT.setText(MyApplication.getAppContext().getResources().getString(R.string.sell));
            // The slider maximum is the amount invested, clamped to Integer.MAX_VALUE; with
            // 3,000,000,000 invested, the slider stops at 2,147,483,647, so one sale cannot exceed
            // that.
            if(item.getInvested() >= Integer.MAX_VALUE){
                seekbar.setMax(Integer.MAX_VALUE);
            }
            else{
                seekbar.setMax((int)item.getInvested());
            }

            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                int progressChanged = 0;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progess, boolean fromUser) {
                    progressChanged = progess;
                    currentTrade = progess;
                    returnTV.setText("" + currentTrade);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            tradeBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTrade != 0) {
                        // Validation here, and the later substractUser call, pass an amount of 0,
                        // while addToUser receives the sold amount.
                        String result = AppResources.validateBuy(0L, 5, 0,true);
                        if (!result.isEmpty()) {
                            AppResources.ShowToast(con, result, Toast.LENGTH_LONG);
                        } else {
                            // The amount is removed from the startup and the new total is saved
                            // under the same key used when investing, so a later load reads the
                            // reduced figure; 1,500 invested minus 400 saves 1,100.
                            item.setInvested(item.getInvested() - currentTrade);
                            AppResources.getSharedPrefs().edit().putLong(item.getCountryCode() + "_" + AppResources.getStartUpFieldKey(item.getName()) + "_st_in", item.getInvested()).apply();
                            AppResources.addToUser(currentTrade, false);
                            AppResources.substractUser(0L, 5, 0);
                            AppResources.playSound(con, "buy");
                            AppResources.ShowToast(con, MyApplication.getAppContext().getResources().getString(R.string.performed_successfully), 1500);
                            ((StartUpActivity) con).updateUI();
                        }
                        dialog.dismiss();
                    } else {
                        AppResources.ShowToast(con, MyApplication.getAppContext().getResources().getString(R.string.please_select_amount_to_invest), Toast.LENGTH_SHORT);
                    }
                }
            });
        }

        // A transparent window background lets only what trade_layout draws show, without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    private void deleteItem(int position) {
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int arg0) {
        // With every position disabled, the list does not treat rows as clickable, so only the
        // invest and sell buttons respond.
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver arg0) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver arg0) {

    }

}
