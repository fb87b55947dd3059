/*
 * Binds a list of research items to rows and runs the purchase and finish-now dialogs for them.
 * For each row, getView asks TimedCompletionManager whether a timed task exists under the item's
 * name. If one does, the row shows a grayed image, a remaining-time countdown and a finish-now
 * button. If not, the row shows the price, the level text and a buy listener that opens
 * showDialog. A successful buy builds a TimedCompletion, registers and starts it, charges the
 * user, logs the spend and calls back into ResearchMain. The per-type level caps are written out
 * twice, in setLevelText and in showDialog, and the two copies must be kept in step.
 */
package com.michael.tycoon_company_manager.adapters;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.EarningCalculationManager;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.ResearchItem;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.VirtualCurrenySpend;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;
import com.michael.tycoon_company_manager.screens.ResearchMain;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the ListAdapter for the research screen. Rows are not selectable list items; all
 * clicks come from listeners set on views inside each row.
 */
public class ResearchItemAdapter implements ListAdapter, View.OnClickListener {
    Context context;
    /**
     * Holds the caller's list by reference, so the adapter sees changes to that list the next time
     * a row is bound.
     */
    List<ResearchItem> concessions;
    /**
     * Points at the label of whichever row was bound most recently; getView only uses it to hide
     * the label.
     */
    TextView own_label;
    public ResearchItemAdapter(Context context, List<ResearchItem> concessions) {
        this.context = context;
        this.concessions = concessions;
    }

    /**
     * Ignores the observer, so this adapter never sends data-change notifications to the list.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getCount() {
        // Treats a null list as empty so the list view draws no rows instead of failing.
        return concessions != null ? concessions.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Passes the index straight to List.get, so an out-of-range index throws.
        return concessions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Gives every row the id 0; hasStableIds returns false, so the list does not rely on these
        // ids.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        // The list reuses rows, so a recycled view still carries the visibility, text sizes, color
        // filter and listeners from its last item. Each branch below therefore resets every
        // property it depends on.
        View rowView = view;
        try {
            // Inflates only when there is no view to recycle. This is sufficient because
            // getViewTypeCount reports a single row layout.
            if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.new_business_item_row, viewGroup, false);
            }
            ResearchItem item = concessions.get(pos);

            ImageView imageView = rowView.findViewById(R.id.businessImage);
            TextView concession_name = rowView.findViewById(R.id.business_nameTV);
            TextView concession_type = rowView.findViewById(R.id.concession_type);
            TextView i_have = rowView.findViewById(R.id.i_have);
            TextView price = rowView.findViewById(R.id.businessePrice_TV);
            ImageView btn = rowView.findViewById(R.id.trade_btn);
            final Button finish_now = rowView.findViewById(R.id.finish_now_bt);
            RelativeLayout main = rowView.findViewById(R.id.mainLayoutRL);
            own_label = rowView.findViewById(R.id.own_label);
            // Hides the ownership label on every row, whatever its state.
            own_label.setVisibility(View.GONE);
            imageView.setImageResource(AppResources.getResearchImage(item.type));
            concession_name.setText(item.name);
            i_have.setTextSize(13);


            // Looks up a running timed task by the research name. A non-null result means this
            // research is in progress.
            final TimedCompletion active_construction = TimedCompletionManager.getInstance().getActiveConstruction(item.name);
            if(active_construction != null) { //researching
                // Shows the researching text in red at 15 dip, which replaces any price a recycled
                // row was showing.
                price.setText(MyApplication.getAppContext().getResources().getString(R.string.researching_theree_dots));
                price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                price.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                btn.setVisibility(View.INVISIBLE);
                // Remaining time is shown as whole minutes plus leftover seconds. For example,
                // 125,000 ms left gives 2 min and 125 - 120 = 5 sec. Once endTime has passed, it
                // is held at zero.
                long left = Math.max(0L, active_construction.endTime - ServerTimeManager.getInstance().getTime());
                // Computes the countdown text once per bind, so it only changes when the row is
                // bound again.
                concession_type.setText(""+String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes(left),
                        TimeUnit.MILLISECONDS.toSeconds(left) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(left))));
                // Captures the active completion, but asks the manager for the coin cost only at
                // click time. The cost can be -1, which finishNowdialog treats as free.
                View.OnClickListener finish_now_listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppResources.playSound(context, "buy_sell_panel");
                        finishNowdialog(item.name,active_construction,TimedCompletionManager.getInstance().getFinishNowCoinsCost(active_construction));
                    }
                };

                finish_now.setVisibility(View.VISIBLE);
                finish_now.setOnClickListener(finish_now_listener);

                i_have.setVisibility(View.GONE);
                // Grays the image of a running research to show it is unavailable.
                setLocked(imageView);
                i_have.setVisibility(View.GONE);
                // Clears the buy listeners that a recycled idle row may carry. While a research is
                // running, only the finish-now button reacts to taps.
                btn.setOnClickListener(null);
                imageView.setOnClickListener(null);
                main.setOnClickListener(null);
            }
            else {
                //showing concession data
                btn.setVisibility(View.VISIBLE);
                // Restores the views that the researching branch hides, in case this row was
                // recycled from a running research.
                i_have.setVisibility(View.VISIBLE);
                finish_now.setVisibility(View.GONE);
                i_have.setVisibility(View.VISIBLE);
                price.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.business_text_color));
                price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

                // Uses one listener for the button, the image and the whole row layout, so a tap
                // anywhere on the row opens the purchase dialog for this item and position.
                View.OnClickListener buy_listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppResources.playSound(context, "buy_sell_panel");
                        showDialog(context,item,pos);
                    }
                };
                // Undoes the grayscale and half alpha that a recycled row may still carry from the
                // researching state.
                setUnlocked(imageView);
                btn.setOnClickListener(buy_listener);
                imageView.setOnClickListener(buy_listener);
                main.setOnClickListener(buy_listener);

                //price text settings
                price.setTextSize(12);

                // A positive coin price wins over the money cost. The 12 sp size set just above
                // replaces the 18 dip set earlier, so idle prices end at 12 sp.
                if (item.gold_coins_price > 0) {
                    price.setText(item.gold_coins_price + " " + MyApplication.getAppContext().getResources().getString(R.string.coins_lc));
                } else {
                    //show money
                    price.setText("$" + AppResources.formatAsMoney(item.cost));
                }
                //set the information texts
                //set current level
                setLevelText(item,concession_type);
                // Shows the improvement field in the i_have view. The level text was written into
                // the concession_type view by setLevelText just before.
                i_have.setText(item.improvement_field);
            }

        } catch (Exception e) {
            // Any failure while binding is only printed. The row is returned as far as it was
            // filled, so one bad item does not stop the list.
            e.printStackTrace();
        }
        // Returns the same view that was passed in when it was recycled, or the newly inflated one
        // otherwise.
        return rowView;
    }

    /**
     * Writes the level caption for a row. Mode 0 items are one-time purchases that read "bought!"
     * once owned and are blank before that. Mode 1 items show the next level, which is the current
     * level plus one, until the current level passes the cap for their type. For example, type 0
     * at level 14 shows "Level 15", and at level 15 it shows the max text.
     */
    private void setLevelText(ResearchItem item,TextView tv){
        // A mode 0 item that is not owned skips this branch and the mode 1 branch, and ends in the
        // final else with blank text.
        if(item.is_own && item.mode == 0) {
            tv.setText(MyApplication.getAppContext().getResources().getString(R.string.bought) + "!");
        } else if(item.mode == 1) {
            int level = AppResources.getLevelByResearchType(item.type);
            // The caps must match those in showDialog, otherwise the row and the dialog disagree
            // about whether a research is maxed.
            if(item.type == 0) {
                if(level <= 14) {
                    tv.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + (level + 1));
                } else {
                    tv.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
                }
            }
            else if(item.type == 50) {
                if(level <= 29) {
                    tv.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + (level + 1));
                } else {
                    tv.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
                }
            }
            else if(item.type == 51) {
                if(level <= 20) {
                    tv.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + (level + 1));
                } else {
                    tv.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
                }
            }
            else if (item.type == 33
            || item.type == 34
            || item.type == 35
            || item.type == 41) {

                // Types 33, 34, 35 and 41 have no cap here, so they always show the next level.
                tv.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + (level + 1));
            }
            else if(item.type == 67){
                if(level <= 19) {
                    tv.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + (level + 1));
                } else {
                    tv.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
                }
            }
            else if(item.type == 68){
                if(level <= 19) {
                    tv.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + (level + 1));
                } else {
                    tv.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
                }
            }
            else if(item.type == 69 || item.type == 70 || item.type == 71){
                if(level <= 9) {
                    tv.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + (level + 1));
                } else {
                    tv.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
                }
            }
            else if(item.type == 60 || item.type == 61){
                if(level <= 15) {
                    tv.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + (level + 1));
                } else {
                    tv.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
                }
            }
            //type 52 has no level text
            else if(item.type != 52) {
                // Every type without its own branch is capped here at level 4.
                if(level <= 4) {
                    tv.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + (level + 1));
                } else {
                    tv.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
                }
            }
            else {
                // Type 52 is explicitly blanked so a recycled row does not keep another item's
                // level text.
                tv.setText("");
            }
        } else {
            tv.setText("");
        }
    }

    //method to show the research purchase dialog
    public void showDialog(Context con, final ResearchItem item,final int position) {
        // Builds the purchase dialog for one item. It fills the money, price, level and next-bonus
        // texts, disables buying at the type's cap or once researched, and on buy starts the timed
        // research. The position is stored on the completion as ui_index.
        final Dialog dialog = new Dialog(con);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_dialog_research);

        final TextView money_tv = (TextView) dialog.findViewById(R.id.curr_money_TV);
        TextView current_features = (TextView) dialog.findViewById(R.id.current_features);
        ImageView selected_image = (ImageView) dialog.findViewById(R.id.selected_image);
        TextView price = (TextView) dialog.findViewById(R.id.price);
        TextView title_tv = (TextView) dialog.findViewById(R.id.title);
        TextView name = (TextView) dialog.findViewById(R.id.name);
        TextView desc_tv = (TextView) dialog.findViewById(R.id.desc);
        Button sell_bt = (Button) dialog.findViewById(R.id.sell_BT);
        final Button buy_tv = (Button) dialog.findViewById(R.id.buy);
        ImageButton close_button =  (ImageButton) dialog.findViewById(R.id.close);
        TextView level  = dialog.findViewById(R.id.level);
        TextView income_label  = dialog.findViewById(R.id.income_label);

        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Shows the player's current money for comparison with the price.
        money_tv.setText("$" + AppResources.formatAsMoney(AppResources.getMoney()));
        // Sets a provisional price text that the coin or money branch further down always
        // replaces.
        price.setText(AppResources.formatAsMoney(item.cost) + "$");
        title_tv.setText(item.name);
        name.setText(item.name);

        // Reads the player's current level for this research type; the level caption, the buy
        // button and the bonus text below all depend on it.
        int curr_level = AppResources.getLevelByResearchType(item.type);
        // One-time purchases show no level. Their buy button is disabled further down only if the
        // research is already owned.
        if(item.mode == 0) {
            level.setText("");
        }
        else if(item.type == 0) {
            if(curr_level <= 14) {
                level.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + (curr_level + 1));
            } else {
                level.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
                // Disables buying at the cap, so a maxed research cannot be started again from
                // this dialog.
                buy_tv.setEnabled(false);
            }
        }
        else if(item.type == 50) {
            if(curr_level <= 29) {
                level.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + (curr_level + 1));
            } else {
                level.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
                buy_tv.setEnabled(false);
            }
        }
        else if(item.type == 51) {
            if(curr_level <= 20) {
                level.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + (curr_level + 1));
            } else {
                level.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
                buy_tv.setEnabled(false);
            }
        }
        else if (   item.type == 33
                    || item.type == 34
                ||  item.type == 35
                || item.type == 41) {

            //dont change.everyone has the same max level
            level.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + (curr_level + 1));

        }
        else if (item.type == 60){
            if(curr_level <= 15) {
                level.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + (curr_level + 1));
            } else {
                level.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
                buy_tv.setEnabled(false);
            }
        }
        else if(item.type == 61){
            if(curr_level <= 15) {
                level.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + (curr_level + 1));
            } else {
                level.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
                buy_tv.setEnabled(false);
            }
        }

        else if (item.type == 67) {
            if(curr_level <= 19) {
                level.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + (curr_level + 1));
            } else {
                level.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
                buy_tv.setEnabled(false);
            }
        }

        else if (item.type == 68) {
            if(curr_level <= 19) {
                level.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + (curr_level + 1));
            } else {
                level.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
                buy_tv.setEnabled(false);
            }
        }

        else if (item.type == 69 || item.type == 70 || item.type == 71) {
            if(curr_level <= 9) {
                level.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + (curr_level + 1));
            } else {
                // This group and the default branch show the max_reached text instead of the max
                // text used above.
                level.setText(MyApplication.getAppContext().getResources().getString(R.string.max_reached));
                buy_tv.setEnabled(false);
            }
        }
        //type 52 leaves the level text unchanged
        else if (item.type != 52) {
            //for all levels under degree it will print actual level
            if(curr_level <= 4) {
                level.setText(MyApplication.getAppContext().getResources().getString(R.string.level) + " " + (curr_level + 1));
            } else {
                level.setText(MyApplication.getAppContext().getResources().getString(R.string.max_reached));
                buy_tv.setEnabled(false);
            }
        }

        current_features.setText(item.description);
        selected_image.setImageResource(AppResources.getResearchImage(item.type));
        if (item.gold_coins_price > 0) {
            price.setText(item.gold_coins_price + " " +  MyApplication.getAppContext().getResources().getString(R.string.coins_lc));
        } else {
            // When expet_accountents_level equals 6, the shown money price is the fixed value
            // 50,000,000 instead of item.cost.
            if(AppResources.expet_accountents_level == 6) {
                price.setText("$" + AppResources.formatAsMoney(50000000L));
            } else {
                price.setText("$" + AppResources.formatAsMoney(item.cost));
            }
        }
        // Starts with the item description; for mode 1 items, the block below replaces it with the
        // bonus the next level gives.
        desc_tv.setText(item.description);//the next bonus

        if(item.mode == 1) {
            if(item.type == 0) {
                // For type 0 the label changes to next-level deal size and the value comes from
                // AppResources.getNextMaxDealSize while below the cap.
                income_label.setText(MyApplication.getAppContext().getResources().getString(R.string.next_level_deal_size));
                if(curr_level <= 14) {
                    desc_tv.setText("$" + AppResources.formatAsMoney(AppResources.getNextMaxDealSize()));
                } else {
                    desc_tv.setText(item.description);
                }
            }
            //percents
            else if(item.type == 50) {
                if(curr_level <= 29) {
                    desc_tv.setText("+5%");
                } else {
                    desc_tv.setText(item.description);
                }
            }
            //projected income
            else if(item.type == 51) {
                if(curr_level <= 20) {
                    // For type 51 the shown gain comes from EarningCalculationManager as extra max
                    // offline earnings for the next level.
                    desc_tv.setText("+$" + AppResources.formatAsMoney(EarningCalculationManager.getInstance().getNextCEOLevelExtraEarninigs()) + " " + MyApplication.getAppContext().getResources().getString(R.string.max_offline_earnings));
                } else {
                    desc_tv.setText(item.description);
                }
            }
            else if(item.type == 52) {
                //keeps the description
            }
            else if (item.type == 61){
                if(curr_level <= 15) {
                    desc_tv.setText("-5% " + MyApplication.getAppContext().getResources().getString(R.string.production_time));
                } else {
                    desc_tv.setText(item.description);
                }
            } else if (item.type == 60){
                if(curr_level <= 15) {
                    desc_tv.setText("+5% " + MyApplication.getAppContext().getResources().getString(R.string.production_capacity));
                } else {
                    desc_tv.setText(item.description);
                }
            }
            //don't change.all levels.its counter.
            else if(item.type == 33
             || item.type == 34
            || item.type == 35
            || item.type == 41) {
                desc_tv.setText("+5%");
            }
            else if(item.type == 67) {
                desc_tv.setText("+5%");
            }
            else if(item.type == 68) {
                desc_tv.setText("+1%");
            }
            else {
                //for all levels under degree it will print actual level
                if(curr_level <= 4) {
                    desc_tv.setText("+5%");
                } else {
                    desc_tv.setText(item.description);
                }
            }
        }

        //set sold status
        if (AppResources.isReserchedByKey(item.type)) {
            buy_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.bought) + "!");
            buy_tv.setEnabled(false);
        }

        buy_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty result means the purchase is allowed; any other string is the message
                // shown to the player. The same constant 5 is passed here, to getTimeForFinish and
                // to the TimedCompletion constructor.
                final String result = AppResources.validateBuy(item.cost, 5, item.gold_coins_price,false);
                final long total_cost = item.cost;
                if (result.equals("")) {
                    // The end time is the current server time plus a duration derived by the
                    // manager from the item's cost, so costlier research takes longer to finish.
                    TimedCompletion completion = new TimedCompletion(
                            item.name,
                            1,
                            ServerTimeManager.getInstance().getTime(),
                            ServerTimeManager.getInstance().getTime() + TimedCompletionManager.getInstance().getTimeForFinish(5,total_cost),
                            5,AppResources.getKeyByResearchType(item.type));
                    // Copies the row position, business key, research type and item level onto the
                    // completion so the manager has them when it handles the task.
                    completion.ui_index = position;
                    completion.business_key = AppResources.getKeyByResearchType(item.type);
                    completion.research_type = item.type;
                    completion.research_item_level = item.level;

                    // Any mode other than 0 is stored as 1.
                    if(item.mode == 0) {
                        completion.research_mode = 0;
                    } else {
                        completion.research_mode = 1;
                    }

                    // Registers the task before starting it. The user is charged only after both
                    // steps, with the money cost and the coin price together.
                    TimedCompletionManager.getInstance().addTimedTask(completion);
                    completion.start();
                    AppResources.substractUser(total_cost,0,item.gold_coins_price);

                    // The spend is logged on every purchase, even when the coin price is 0. After
                    // that, con is cast to ResearchMain to report the purchase, so this dialog
                    // must be opened with that activity as its context.
                    VirtualCurrenySpend spend = new VirtualCurrenySpend("coins", item.gold_coins_price, item.name, "general_research", "research");
                    FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(spend);

                    ((ResearchMain) con).onAssetPurchase();
                    AppResources.playSound(con, "buy");

                    // Closes the dialog only on success. On failure it stays open and a toast
                    // shows the reason.
                    dialog.dismiss();
                } else {
                    // Passes 1, which is the value of Toast.LENGTH_LONG.
                    AppResources.ShowToast(con, result, 1);
                }
            }
        });


        dialog.show();
    }

    @Override
    public boolean isEmpty() {
        // Always reports the adapter as non-empty, whatever getCount returns.
        return false;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public int getItemViewType(int i) {
        // There is one row layout, so every recycled view can be rebound for any item.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Along with isEnabled, this makes every row non-selectable. Taps are handled only by the
        // listeners set in getView.
        return false;
    }

    @Override
    public boolean isEnabled(int i) {
        return false;
    }

    private void setLocked(ImageView img) {
        // A saturation of 0 turns the image gray. An alpha of 128 of 255 makes it about half
        // transparent.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        img.setColorFilter(new ColorMatrixColorFilter(matrix));                     // set  grayscale
        img.setImageAlpha(128);                                                // set alpha or brightness
    }

    private void setUnlocked(ImageView img) {
        // Clears the filter and restores full alpha; this is required because recycled rows may
        // still be locked.
        img.setColorFilter(null);
        img.setImageAlpha(255);
    }

    /**
     * Confirms finishing a running research at once. A price of -1 means the finish is free, and
     * the button text and the accounting change to match. Any other price is charged in coins. The
     * dialog is attached to the current activity rather than the adapter's context.
     */
    private void finishNowdialog(final String name, final TimedCompletion tc, final int price){
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.finish_now_dialog);

        ImageView close_button = (ImageView) dialog.findViewById(R.id.closeBT);
        TextView text = (TextView) dialog.findViewById(R.id.text);
        Button yes = (Button) dialog.findViewById(R.id.yes);

        // The free case removes the coin icon from the button and uses fixed button text.
        if(price == -1) {
            text.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_researching)+" " +tc.buildingType+" " + MyApplication.getAppContext().getResources().getString(R.string.for_free)+"?");
            yes.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            yes.setText("FINISH NOW FOR FREE");
        } else {
            text.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_researching)+" " + tc.buildingType + " " +  MyApplication.getAppContext().getResources().getString(R.string.for_str) + " " + price + " " + MyApplication.getAppContext().getResources().getString(R.string.coins_lc) + "?");
            yes.setText( MyApplication.getAppContext().getResources().getString(R.string.finish_now) + " " +price);
        }

        //listener for the yes button
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks only the coin price; no money cost applies to finishing.
                final String result = AppResources.validateBuy(0L, 0, price,false);
                if (result.equals("")) {
                    // Marks the task as ended now, before the manager's finish handler runs, so
                    // the handler sees a completed task.
                    tc.endTime = ServerTimeManager.getInstance().getTime();
                    tc.isFinished = true;

                    // Subtracts coins straight from shared preferences. For example, 120 stored
                    // coins with a price of 30 leaves 90. The -1 free case is already excluded by
                    // price > 0.
                    if(price > 0 && price != -1) {
                        AppResources.getSharedPrefs().edit().putInt("gold_coins", AppResources.getSharedPrefs().getInt("gold_coins", 0) - price).apply();
                    }

                    TimedCompletionManager.getInstance().onResearchFinish(tc);
                    //if it was a free one then add that to the counter
                    if(price == -1) {
                        // Counts each free finish in its own preference so the number of free uses
                        // is tracked.
                        int curr = AppResources.getSharedPrefs().getInt("free_finish_now_used",0);
                        AppResources.getSharedPrefs().edit().putInt("free_finish_now_used",curr + 1).apply();
                    } else {
                        VirtualCurrenySpend spend = new VirtualCurrenySpend("coins", price, name, "hurry_finish", "research");
                        FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(spend);
                    }
                    // Counts every finish, paid or free, in fin_now_num.
                    int times = AppResources.getSharedPrefs().getInt("fin_now_num", 0);
                    AppResources.getSharedPrefs().edit().putInt("fin_now_num", times + 1).apply();
                    dialog.dismiss();
                } else {
                    // On failure the dialog stays open and the reason is shown as a long toast.
                    AppResources.ShowToast(MyApplication.getCurrentActivity(), result, Toast.LENGTH_LONG);
                }
            }
        });

        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }
}
