/*
 * Binds a list of concession offers to rows and drives the buy, sell and finish-now flows for
 * them. getView shows each row as owned or not using static ownership flags in AppResources. If
 * TimedCompletionManager holds an active task under the concession's name, the row instead shows a
 * locked image, the remaining time and a finish-now button. Row taps open showConcessionDialog:
 * buying charges the user and starts a TimedCompletion, and selling clears the ownership
 * preference and refunds half the price. finishNowdialog spends coins to end a running task at
 * once. Both dialogs cast their context to Consessions, so the adapter must be hosted by that
 * activity.
 */
package com.michael.tycoon_company_manager.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.ConcessionItem;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.VirtualCurrenySpend;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;
import com.michael.tycoon_company_manager.screens.Consessions;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A hand-written ListAdapter rather than a BaseAdapter subclass, so every interface method is
 * defined here. It serves one row layout and attaches its own click listeners to the views inside
 * each row.
 */
public class ConcessionItemAdapter implements ListAdapter, View.OnClickListener
{
    boolean tut_mode =false;
    Context context;
    List<ConcessionItem> concessions;
    /**
     * The screen that owns this adapter; it is called only from the tutorial branch of the buy
     * button, to report the free Commerce purchase.
     */
    Consessions consessions;


    /**
     * The list is kept by reference, not copied, so changes the caller makes to it show up the
     * next time the ListView asks for a view.
     */
    public ConcessionItemAdapter(Context context, List<ConcessionItem> concessions,boolean tut_mode,Consessions consessions)
    {
        this.context=context;
        this.concessions=concessions;
        this.tut_mode=tut_mode;
        this.consessions=consessions;
    }

    @Override
    public void onClick(View v)
    {

    }

    /**
     * No observer is stored, so this adapter never tells the ListView about data changes itself;
     * rows show new state only when the list asks for views again.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    /**
     * A null list is treated as empty, so the ListView can be built before the concessions are
     * loaded.
     */
    @Override
    public int getCount()
    {
        if (concessions!=null)
        {
           return concessions.size();
        }
        else
        {
            return 0;
        }

    }

    @Override
    public Object getItem(int position)
    {
        return concessions.get(position);
    }

    /**
     * Every row reports id 0 and hasStableIds returns false, so the ListView cannot use ids to
     * match rows across data changes.
     */
    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Binds one row and returns it. Because rows are recycled, each branch below resets
     * visibility, click listeners, text size, colour and the image filter, so state from a row
     * previously shown in another mode does not carry over. Any exception during binding is
     * printed and the row is still returned, whether or not it was fully bound.
     */
    @Override
    public View getView(final int pos, View convertView, ViewGroup parent)
    {
        View row = convertView;

        try
        {

            // Only a fresh row is inflated; a recycled convertView already has the same layout,
            // since getViewTypeCount reports a single type.
            if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

                row = inflater.inflate(R.layout.concession_item_content, parent, false);

            }


            // pos is taken from the ListView and must be below getCount, otherwise get throws and
            // the catch below swallows the error.
            final ConcessionItem concession = concessions.get(pos);

            ImageView concession_image = (ImageView) row
                    .findViewById(R.id.concession_image);
            concession_image.setImageResource(AppResources.getConcessionImage(concession.name));

            TextView concession_title = (TextView) row.findViewById(R.id.concession_title);
            concession_title.setText(concession.name);

            TextView is_own = (TextView) row.findViewById(R.id.is_own);
            Button finish_now_bt = (Button) row.findViewById(R.id.finish_now_bt);
            TextView temp_val = (TextView) row.findViewById(R.id.temp_val);


            LinearLayout mainll = (LinearLayout) row.findViewById(R.id.mainll);

            // The ownership label is chosen by exact, case-sensitive name matching against the
            // static AppResources flags, each name paired with its own flag; an owned concession
            // shows the localized "own" string and an unowned one shows an empty label.
            if (concession.name.equals("Ground Transport")) {
                if (AppResources.is_have_ground_lines_concession) {
                    is_own.setText(MyApplication.getAppContext().getResources().getString(R.string.own));
                }
                else
                {
                    is_own.setText("");
                }

            }
            else if (concession.name.equals("Commerce")) {
                if (AppResources.is_have_commerce_concession) {
                    is_own.setText(MyApplication.getAppContext().getResources().getString(R.string.own));
                }
                else
                {
                    is_own.setText("");
                }

            }
            else if (concession.name.equals("Leisure"))
            {
                if (AppResources.is_have_lesure_concession)
                {
                    is_own.setText(MyApplication.getAppContext().getResources().getString(R.string.own));
                }
                else
                {
                    is_own.setText("");
                }

            }

            else if (concession.name.equals("Air Lines")) {
                if (AppResources.is_have_air_transportaion_concession) {
                    is_own.setText(MyApplication.getAppContext().getResources().getString(R.string.own));
                }
                else
                {
                    is_own.setText("");
                }


            }

            else  if (concession.name.equals("Sea Lines")) {
                if (AppResources.is_have_sea_concession) {
                    is_own.setText(MyApplication.getAppContext().getResources().getString(R.string.own));
                }
                else
                {
                    is_own.setText("");
                }


            }

            else if (concession.name.equals("Real Estate")) {
                if (AppResources.is_have_real_estate_concession) {
                    is_own.setText(MyApplication.getAppContext().getResources().getString(R.string.own));
                }
                else
                {
                    is_own.setText("");
                }

            }
            else if (concession.name.equals("War Industry")) {
                if (AppResources.is_have_war_concession) {
                    is_own.setText(MyApplication.getAppContext().getResources().getString(R.string.own));
                }
                else
                {
                    is_own.setText("");
                }

            }
            else if (concession.name.equals("Space"))
            {
                if (AppResources.is_have_space_concession)
                {
                    is_own.setText(MyApplication.getAppContext().getResources().getString(R.string.own));
                }
                else
                {
                    is_own.setText("");
                }

            }
            else if (concession.name.equals("Robotics"))
            {
                if (AppResources.is_have_robotics_concession)
                {
                    is_own.setText(MyApplication.getAppContext().getResources().getString(R.string.own));
                }
                else
                {
                    is_own.setText("");
                }
            }
            else if (concession.name.equals("Nuclear"))
            {
                if (AppResources.is_have_nuclear_concession)
                {
                    is_own.setText(MyApplication.getAppContext().getResources().getString(R.string.own));
                }
                else
                {
                    is_own.setText("");
                }
            }
            else if (concession.name.equals("Advanced war"))
            {
                if (AppResources.is_have_advances_war_concession)
                {
                    is_own.setText(MyApplication.getAppContext().getResources().getString(R.string.own));
                }
                else
                {
                    is_own.setText("");
                }
            }


            else if (concession.name.equals("Health And Fitness") || concession.name.equals("Culinaria") || concession.name.equals("Entertainment and fun") || concession.name.equals("Gambling"))
            {
                is_own.setText(MyApplication.getAppContext().getResources().getString(R.string.own));
            }


            // The price is shown first as formatted money and may be overwritten twice: by PREMIUM
            // for the four premium names, and by the buying text when a timed task is running.
            final TextView price_TV = (TextView) row.findViewById(R.id.concession_price);
             price_TV.setText("$"+AppResources.formatAsMoney(concession.price));

            if (concession.name.equals("Health And Fitness") || concession.name.equals("Culinaria") || concession.name.equals("Entertainment and fun") || concession.name.equals("Gambling"))
            {
                price_TV.setText("PREMIUM");
            }


            ImageView trade_BT = (ImageView) row.findViewById(R.id.trade_btn);

            // A non-null result means a purchase of this concession is still running, so the row
            // switches to timer mode instead of offering buy and sell.
            TimedCompletion timedCompletion = TimedCompletionManager.getInstance().getActiveConstruction(concession.name);

            if (timedCompletion != null) {

                // Timer mode hides the ownership label and trade button, shows the finish-now
                // button and remaining time, and removes the row's other click listeners so that a
                // recycled row cannot still open the trade dialog.
                is_own.setVisibility(View.GONE);
                trade_BT.setVisibility(View.GONE);
                finish_now_bt.setVisibility(View.VISIBLE);
                temp_val.setVisibility(View.VISIBLE);

                trade_BT.setOnClickListener(null);
                concession_image.setOnClickListener(null);

                mainll.setOnClickListener(null);

                // In timer mode the price field becomes a "buying <type>..." caption in a smaller,
                // red font; the else branch restores size 18 and the normal colour.
                price_TV.setText(MyApplication.getAppContext().getResources().getString(R.string.buying) + " " + timedCompletion.buildingType + "...");

                price_TV.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);

                price_TV.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                // Remaining time is split into whole minutes plus leftover seconds. For example,
                // endTime minus now = 125000 ms gives 2 min and 125 - 120 = 5 sec. Past the end
                // time it is held at zero.
                long left = Math.max(0L, timedCompletion.endTime - ServerTimeManager.getInstance().getTime());
                // The time text is computed once per bind, so it changes only when the ListView
                // asks for this row again, not on its own.
                temp_val.setText("" + String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes(left), TimeUnit.MILLISECONDS.toSeconds(left) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(left))));

                finish_now_bt.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        AppResources.playSound(context, "buy_sell_panel");
                        // The coin cost is read from the manager when the button is pressed, not
                        // when the row was bound, so it reflects the time left at that moment.
                        finishNowdialog(concession.name,timedCompletion,TimedCompletionManager.getInstance().getFinishNowCoinsCost(timedCompletion));
                    }
                });
                // Greys out and dims the image while the purchase is pending; setUnlocked in the
                // other branch undoes both changes when the row is recycled.
                setLocked(concession_image);
            }


            else
            {
                // Normal mode restores the views hidden in timer mode, so a row whose timer has
                // finished goes back to the buy and sell layout.
                is_own.setVisibility(View.VISIBLE);
                trade_BT.setVisibility(View.VISIBLE);
                finish_now_bt.setVisibility(View.GONE);
                temp_val.setVisibility(View.GONE);

                price_TV.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.business_text_color));
                price_TV.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);


                // The trade button, the image and the whole row layout all open the same
                // non-tutorial dialog, so a tap anywhere on the row works.
                trade_BT.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        AppResources.playSound(context, "buy_sell_panel");
                        showConcessionDialog(context,concession,pos,false);
                    }
                });




                concession_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppResources.playSound(context, "buy_sell_panel");

                        showConcessionDialog(context,concession,pos,false);
                    }
                });

                mainll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        AppResources.playSound(context, "buy_sell_panel");
                        showConcessionDialog(context,concession,pos,false);
                    }
                });
                // Clears any grey filter and dimming left by timer mode on a recycled row.
                setUnlocked(concession_image);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return row;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * One view type means every convertView passed to getView can be reused as it is.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Every position reports disabled, so ListView item clicks and selection never fire; rows
     * respond only through the listeners set in getView.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }



    /**
     * Shows a long toast on the adapter's context; the dialogs use AppResources.ShowToast instead.
     */
    public void showToast(String text)
    {
        Toast.makeText(context,text, Toast.LENGTH_LONG).show();
    }




    /**
     * Builds and shows the trade dialog for one concession. con must be a Consessions activity,
     * because both button handlers cast it to call onAssetPurchase. pos is only used as ui_index
     * on a newly created timed task. With is_tut set, the price shows FREE, the purchase skips
     * validation and charging, and the dialog can only be left by pressing a button.
     */
    public void showConcessionDialog(final Context con, final ConcessionItem concession,final int pos,final boolean  is_tut)
    {

        final Dialog dialog = new Dialog(con);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_dialog_concession);

        final TextView money_tv = (TextView) dialog.findViewById(R.id.curr_money_TV);
        final TextView percentage_TV = (TextView) dialog.findViewById(R.id.current_features);
        final ImageView concession_iv = (ImageView) dialog.findViewById(R.id.selected_image);

        final TextView price_TV = (TextView) dialog.findViewById(R.id.price);
        TextView type_tv = (TextView) dialog.findViewById(R.id.title);
        TextView concession_title = (TextView) dialog.findViewById(R.id.concession_title);
        TextView info = (TextView) dialog.findViewById(R.id.desc);

        Button sell_BT = (Button) dialog.findViewById(R.id.sell_BT);
        Button buy_BT = (Button) dialog.findViewById(R.id.buy_BT);
        ImageButton close_TV = (ImageButton) dialog.findViewById(R.id.close);

        close_TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // Shows the player's current money so it can be compared with the price below.
        money_tv.setText("$"+AppResources.formatAsMoney(AppResources.getMoney()));


        concession_iv.setImageResource(AppResources.getConcessionImage(concession.name));


        // The price shown in the dialog puts the dollar sign after the amount, unlike the row,
        // where it comes first.
        price_TV.setText(AppResources.formatAsMoney(concession.price) + "$");

        if (concession.name.equals("Health And Fitness") || concession.name.equals("Culinaria") || concession.name.equals("Entertainment and fun") || concession.name.equals("Gambling"))
        {
            price_TV.setText("PREMIUM");
        }


        type_tv.setText(concession.name+" "+MyApplication.getAppContext().getResources().getString(R.string.concession));

        concession_title.setText(concession.name);

        // Checked after the PREMIUM override, so in the tutorial FREE replaces both the money
        // price and PREMIUM.
        if (is_tut)
        {
            price_TV.setText("FREE");
        }


        // For each ownable concession, exactly one button is dimmed to half opacity and disabled:
        // buy when the matching AppResources flag says it is owned, sell when it is not. The two
        // description texts come from string resources.
        if (concession.name.equals("Ground Transport")) {
            if (AppResources.is_have_ground_lines_concession) {
                buy_BT.setEnabled(false);
                buy_BT.setAlpha(0.5f);

            } else {
                sell_BT.setEnabled(false);
                sell_BT.setAlpha(0.5f);
            }

           percentage_TV.setText(MyApplication.getAppContext().getResources().getString(R.string.operating_ground_transportation));
           info.setText(MyApplication.getAppContext().getResources().getString(R.string.taxis_busses_trans));
        }
       else if (concession.name.equals("Commerce")) {
            if (AppResources.is_have_commerce_concession) {
                buy_BT.setEnabled(false);
                buy_BT.setAlpha(0.5f);

            } else {
                sell_BT.setEnabled(false);
                sell_BT.setAlpha(0.5f);
            }

            percentage_TV.setText(MyApplication.getAppContext().getResources().getString(R.string.operating_commerce_business));
            info.setText(MyApplication.getAppContext().getResources().getString(R.string.commerce_units));
        }
        else if (concession.name.equals("Leisure")) {
            if (AppResources.is_have_lesure_concession) {
                buy_BT.setEnabled(false);
                buy_BT.setAlpha(0.5f);

            } else {
                sell_BT.setEnabled(false);
                sell_BT.setAlpha(0.5f);
            }

            percentage_TV.setText(MyApplication.getAppContext().getResources().getString(R.string.operating_leisure_sites));
            info.setText(MyApplication.getAppContext().getResources().getString(R.string.leisure_sites));
        }
        else if (concession.name.equals("Air Lines")) {
            if (AppResources.is_have_air_transportaion_concession) {
                buy_BT.setEnabled(false);
                buy_BT.setAlpha(0.5f);

            } else {
                sell_BT.setEnabled(false);
                sell_BT.setAlpha(0.5f);
            }

            percentage_TV.setText(MyApplication.getAppContext().getResources().getString(R.string.operating_air_lines));
            info.setText(MyApplication.getAppContext().getResources().getString(R.string.air_lines_units));
        }
        else  if (concession.name.equals("Sea Lines")) {
            if (AppResources.is_have_sea_concession) {
                buy_BT.setEnabled(false);
                buy_BT.setAlpha(0.5f);

            } else {
                sell_BT.setEnabled(false);
                sell_BT.setAlpha(0.5f);
            }

            percentage_TV.setText(MyApplication.getAppContext().getResources().getString(R.string.operating_sea_lines));
            info.setText(MyApplication.getAppContext().getResources().getString(R.string.sea_lines_units));
        }
        else if (concession.name.equals("Real Estate")) {
            if (AppResources.is_have_real_estate_concession) {
                buy_BT.setEnabled(false);
                buy_BT.setAlpha(0.5f);

            } else {
                sell_BT.setEnabled(false);
                sell_BT.setAlpha(0.5f);
            }

            percentage_TV.setText(MyApplication.getAppContext().getResources().getString(R.string.buy_real_estate_buildings));
            info.setText(MyApplication.getAppContext().getResources().getString(R.string.real_estate_units));
        }
        else if (concession.name.equals("War Industry")) {
            if (AppResources.is_have_war_concession) {
                buy_BT.setEnabled(false);
                buy_BT.setAlpha(0.5f);

            } else {
                sell_BT.setEnabled(false);
                sell_BT.setAlpha(0.5f);
            }

            percentage_TV.setText(MyApplication.getAppContext().getResources().getString(R.string.buy_military_units_concession));
            info.setText(MyApplication.getAppContext().getResources().getString(R.string.military_concession_units));
        }

        else if (concession.name.equals("Space")) {
            if (AppResources.is_have_space_concession) {
                buy_BT.setEnabled(false);
                buy_BT.setAlpha(0.5f);

            } else {
                sell_BT.setEnabled(false);
                sell_BT.setAlpha(0.5f);
            }

            percentage_TV.setText(MyApplication.getAppContext().getResources().getString(R.string.space_sateelites_concession));
            info.setText(MyApplication.getAppContext().getResources().getString(R.string.space_concession_units));
        }

        else if (concession.name.equals("Robotics")) {
            if (AppResources.is_have_robotics_concession) {
                buy_BT.setEnabled(false);
                buy_BT.setAlpha(0.5f);
            } else {
                sell_BT.setEnabled(false);
                sell_BT.setAlpha(0.5f);
            }

            percentage_TV.setText(MyApplication.getAppContext().getResources().getString(R.string.produce_advanced_robots));
            info.setText(MyApplication.getAppContext().getResources().getString(R.string.robotics_units));
        }

        else if (concession.name.equals("Nuclear")) {
            if (AppResources.is_have_nuclear_concession) {
                buy_BT.setAlpha(0.5f);
                buy_BT.setEnabled(false);

            } else {
                sell_BT.setEnabled(false);
                sell_BT.setAlpha(0.5f);
            }

            percentage_TV.setText(MyApplication.getAppContext().getResources().getString(R.string.nuclear_concession));
            info.setText(MyApplication.getAppContext().getResources().getString(R.string.nuclear_units));
        }
        else if (concession.name.equals("Advanced war")) {
            if (AppResources.is_have_advances_war_concession) {
                buy_BT.setAlpha(0.5f);
                buy_BT.setEnabled(false);
            } else {
                sell_BT.setEnabled(false);
                sell_BT.setAlpha(0.5f);
            }

            percentage_TV.setText(MyApplication.getAppContext().getResources().getString(R.string.produce_the_next_generation_battle_units));
            info.setText(MyApplication.getAppContext().getResources().getString(R.string.advanced_war_units));
        }


        else if (concession.name.equals("Culinaria")) {

             // The premium concessions can never be bought here, so buy is always disabled for
             // them. Their descriptions are hard-coded English text rather than string resources.
             buy_BT.setAlpha(0.5f);
            buy_BT.setEnabled(false);

            percentage_TV.setText("Operating Culinaria and Food business");
            info.setText("Unlocks Chef Restaurants, Chocolatier Shop and Wineries");
        }

        else if (concession.name.equals("Health And Fitness")) {

          buy_BT.setAlpha(0.5f);
          buy_BT.setEnabled(false);

            percentage_TV.setText("Operating Health And fitness business");
            info.setText("Unlocks Gyms, Crossfit Studios and Spa Clubs");
        }


        else if (concession.name.equals("Entertainment and fun")) {

             buy_BT.setAlpha(0.5f);
             buy_BT.setEnabled(false);

            percentage_TV.setText("Operating Entertainment business");
            info.setText("Unlocks Theaters, Pool halls and Escape Rooms");
        }


        else if (concession.name.equals("Gambling")) {

              buy_BT.setAlpha(0.5f);
               buy_BT.setEnabled(false);

            percentage_TV.setText("Operating Gambling business");
            info.setText("Unlocks Casino Hotels and Lottery Shops");
        }


        // Buying goes through validateBuy, which returns an empty string to approve the purchase
        // or a message that is then shown as a toast. In the tutorial the result is forced to
        // empty, so the purchase always goes ahead.
        buy_BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long cash_price = concession.price;


                // The 10 and 0 passed here match the amounts taken by substractUser below, so
                // validation and charging use the same figures.
                String buy_approved_str = AppResources.validateBuy(cash_price, 10, 0,false);

                if (is_tut)
                {
                    buy_approved_str="";
                }

                if (buy_approved_str.equals("")) {

                    // A real purchase does not set the ownership flag. It charges the user and
                    // registers a TimedCompletion whose name is concession.name, the same key
                    // getView uses with getActiveConstruction, so the row switches to timer mode
                    // on its next bind.
                    if (!is_tut)
                    {
                        AppResources.substractUser(cash_price, 10, 0);
                        String name = concession.name;
                        long start_futile = ServerTimeManager.getInstance().getTime();
                        // The end time is the current server time plus the duration the manager
                        // computes from the price. For example, if getTimeForFinish returns 60000
                        // ms at time T, the task ends at T + 60000.
                        long total_time = ServerTimeManager.getInstance().getTime() +
                                TimedCompletionManager.getInstance().getTimeForFinish(3, concession.price);
                        String building_type = AppResources.getKeyByConcessionName(concession.name);
                        TimedCompletion completion = new TimedCompletion(name,  0, start_futile, total_time, 3, building_type);
                        // Stores the list position so the running task can be linked back to this
                        // row.
                        completion.ui_index = pos;
                        // The task is registered with the manager before start is called on it.
                        TimedCompletionManager.getInstance().addTimedTask(completion);
                        completion.start();

                    }
                    else
                    {
                        // The tutorial path grants Commerce directly: it sets the preference,
                        // stops the blinking started at the bottom of this method, and tells the
                        // owning screen the tutorial purchase is done.
                        AppResources.setValueToShredPrefrences("is_have_commerce_concession",true);
                        buy_BT.clearAnimation();
                        consessions.afterCommercePurchase();
                    }
                  ((Consessions)con).onAssetPurchase();
                    // Reached after both real and tutorial purchases; the cast above requires con
                    // to be a Consessions activity.
                    AppResources.playSound(con, "buy");
                    AppResources.ShowToast(con, MyApplication.getAppContext().getResources().getString(R.string.bought_successfully), Toast.LENGTH_SHORT);

                } else
                {
                    AppResources.ShowToast(con, buy_approved_str, Toast.LENGTH_SHORT);
                }

                // The dialog closes whether the purchase was approved or rejected, so a rejected
                // buyer sees only the toast.
                dialog.dismiss();

            }
        });
        sell_BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Selling uses the same empty-string-means-approved rule as buying.
                String sell_approved_vlaidate = AppResources.validateSell(10);

                if (sell_approved_vlaidate.equals("")) {
                    // Clears ownership through the preference key mapped from the concession name;
                    // the static flags read by getView and this dialog are not changed here.
                    AppResources.setValueToShredPrefrences(AppResources.getKeyByConcessionName(concession.name),false);
                    // The refund is half the price with integer division, so a price of 1000001
                    // gives 500000.
                    AppResources.addToUser(concession.price / 2, false);
                    AppResources.substractUser(0L,10,0);

                    ((Consessions) con).onAssetPurchase();
                    AppResources.playSound(con,"sell");
                    AppResources.ShowToast(con, MyApplication.getAppContext().getResources().getString(R.string.sold_succesfully), Toast.LENGTH_SHORT);
                    dialog.dismiss();

                } else
                {
                    AppResources.ShowToast(con, sell_approved_vlaidate, Toast.LENGTH_SHORT);
                    dialog.dismiss();
                }

            }
        });


        // In tutorial mode the back key, taps outside and the close button are all disabled, and
        // buy blinks every 500 ms, so the dialog can only be left through a button that dismisses
        // it.
        if (is_tut)
        {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            close_TV.setVisibility(View.GONE);
            MyApplication.startBlinkAnimation(buy_BT,500L);
        }


        dialog.show();
    }


    /**
     * Saturation 0 turns the image grey, and image alpha 128 out of 255 draws it at about half
     * opacity.
     */
    private void setLocked(ImageView v)
    {

            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            v.setColorFilter(filter);
            v.setImageAlpha(128);

    }

    /**
     * Removes the filter and restores full alpha of 255, undoing both effects of setLocked.
     */
    private void setUnlocked(ImageView v)
    {
        v.setColorFilter(null);
        v.setImageAlpha(255);
    }


    /**
     * Offers to end a running purchase at once for gold_coins_cost coins. A cost of -1 means the
     * finish is free: the text says so, the coin icon is removed, and a separate counter of free
     * finishes is incremented.
     */
    private void finishNowdialog(final String type2, final TimedCompletion timedCompletion, final int gold_coins_cost)
    {

        // Built on the current activity, not on the adapter's context, so it appears over whatever
        // screen is in front when the button is pressed.
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.finish_now_dialog);


        ImageView closeBT = (ImageView) dialog.findViewById(R.id.closeBT);
        TextView textTV = (TextView) dialog.findViewById(R.id.text);
        Button yes_BT = (Button) dialog.findViewById(R.id.yes);
        if (gold_coins_cost==-1)
        {
            textTV.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_buying) + " " + timedCompletion.buildingType + " " +
                    MyApplication.getAppContext().getResources().getString(R.string.for_free));
            // Clearing all four compound drawables removes the coin icon, since a free finish has
            // no coin cost.
            yes_BT.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            yes_BT.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_now));
        }
        else
        {
            textTV.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_buying) + " " + timedCompletion.buildingType + " " +
                    MyApplication.getAppContext().getResources().getString(R.string.for_str)+" " + gold_coins_cost+" "+ MyApplication.getAppContext().getResources().getString(R.string.coins_lc) +"?");
            yes_BT.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_now)+" " + gold_coins_cost);
        }


        // Unlike the trade dialog, this one stays open when validation fails, so the user can read
        // the toast and close it.
        yes_BT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String finish_now_str = AppResources.validateBuy(0L, 0, gold_coins_cost,false);
                if (finish_now_str.equals("")) {
                    // The task's end time is moved to now and it is marked finished before the
                    // manager's onConceFinish runs, so the manager sees a completed task.
                    timedCompletion.endTime = ServerTimeManager.getInstance().getTime();
                    timedCompletion.isFinished = true;

                    // Coins are deducted directly from the gold_coins preference, and only for a
                    // positive cost, so a free finish or a cost of 0 changes nothing. For example,
                    // 50 coins with a cost of 12 leaves 38. Each paid finish is also logged as a
                    // spend.
                    if (gold_coins_cost > 0 && gold_coins_cost != -1) {
                        int old_gold_coins = AppResources.getSharedPrefs().getInt("gold_coins", 0);
                        AppResources.getSharedPrefs().edit().putInt("gold_coins", old_gold_coins - gold_coins_cost).apply();
                        VirtualCurrenySpend spend = new VirtualCurrenySpend("coins", gold_coins_cost, type2, "hurry_finish", "concessions");
                        FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(spend);
                    }

                    TimedCompletionManager.getInstance().onConceFinish(timedCompletion);

                    if (gold_coins_cost==-1)
                    {
                        int free_finish_used = AppResources.getSharedPrefs().getInt("free_finish_now_used", 0);
                        AppResources.getSharedPrefs().edit().putInt("free_finish_now_used",free_finish_used+1).apply();
                    }
                    // Counts every successful finish-now, free or paid, in a preference of its
                    // own.
                    int finnow_num = AppResources.getSharedPrefs().getInt("fin_now_num",0);
                    AppResources.getSharedPrefs().edit().putInt("fin_now_num",finnow_num+1).apply();
                    dialog.dismiss();
                } else

                {
                    AppResources.ShowToast(MyApplication.getCurrentActivity(),finish_now_str, Toast.LENGTH_LONG);

                }

            }
        });


        // Closing simply dismisses the dialog; the timed task keeps running.
        closeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    private void deleteItem(int pos)
    {



    }

    /**
     * Opens the tutorial dialog for every item named Commerce, using the current activity as the
     * context, which must be a Consessions. The position 3 is only stored on a new timed task,
     * which the tutorial path never creates, so it has no effect here.
     */
    public void openTutorialUnit()
    {
        if (concessions!=null)
        {
            for (ConcessionItem concession:concessions)
            {
                if (concession.name.equals("Commerce"))
                {
                    showConcessionDialog(MyApplication.getCurrentActivity(),concession,3,true);
                }
            }

        }
    }

    /**
     * Starts or stops a 200 ms blink on the row for position. The visible range runs from the
     * first visible position to that position plus the child count minus one. For example, first
     * visible 4 with 6 children gives 4 to 9, and position 7 maps to child index 7 - 4 = 3.
     */
    public void animateRow(int position,ListView listView,boolean make_animate)
    {
        if (concessions!=null)
        {
            // First get the first and last visible item
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisibleItem = firstVisiblePosition + listView.getChildCount() - 1;

            View cell=null;
            //item is off screen: build a fresh view for it
            if (position < firstVisiblePosition || position > lastVisibleItem)
            {
                // An off-screen position has no child view, so a new row is built through the
                // list's adapter. That view is not attached to the ListView.
                cell = listView.getAdapter().getView(position, null, listView);
            }
            //get the item normally
            else
            {
                Log.d(AppResources.TAG, "getViewByPosition returning position 2");
                // For a visible position, the child index is the position minus the first visible
                // position.
                cell = listView.getChildAt(position - firstVisiblePosition);
            }

            // Passing false clears a blink started by an earlier call that used the same cell.
            if (make_animate)
            {
                MyApplication.startBlinkAnimation(cell,200L);
            }
            else
            {
                cell.clearAnimation();
            }

        }

    }

}
