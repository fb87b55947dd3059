/*
 * Shows a list of production research items for ProductionGeneralTechScreen. getView binds each
 * ResearchItem to a recycled row, with two states. If TimedCompletionManager holds an active task
 * under the item's name, the row is greyed out and shows a countdown and a finish-now button.
 * Otherwise it shows the price and level and opens showDialog when tapped. A validated buy in
 * showDialog creates, registers and starts a TimedCompletion, charges the player, logs the spend
 * and asks the screen to refresh. The finish-now path ends a running task at once, for gold coins
 * or as a free use. The per-type level caps are repeated in setLevelText and showDialog and must
 * be kept in step.
 */
package com.michael.tycoon_company_manager.adapters;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.michael.tycoon_company_manager.screens.ProductionGeneralTechScreen;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements ListAdapter directly rather than extending BaseAdapter, so every adapter callback is
 * written out here; the class-level onClick is empty because rows get their own anonymous
 * listeners.
 */
public class ProductionResearchItemAdapter implements ListAdapter, OnClickListener {

    /**
     * Context used to inflate rows and to play sounds; showDialog also builds its Dialog on the
     * context it is passed.
     */
    Context context;
    /**
     * Backing list read by position in getCount, getItem and getView; a null list is reported as
     * zero rows, so no positions are ever requested from it.
     */
    List<ResearchItem> concessions;
    /**
     * Reassigned to the current row's label on every getView call and always hidden, so it only
     * ever points at the most recently bound row.
     */
    TextView own_label;
    /**
     * Screen whose setUI is called after a successful purchase so the list is redrawn with the new
     * researching state.
     */
    ProductionGeneralTechScreen screen;

    public ProductionResearchItemAdapter(Context context, List<ResearchItem> businesses,  ProductionGeneralTechScreen screen) {
        this.context = context;
        this.concessions = businesses;
        this.screen = screen;
    }

    /**
     * Returning false here and from isEnabled keeps the list from treating rows as selectable;
     * taps are handled by the listeners set on the image, button and layout inside each row.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getCount() {
        if (null != concessions) {
            return concessions.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return concessions.get(position);
    }

    /**
     * Ids are not meaningful (always 0), which matches hasStableIds returning false.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        View rowView = convertView;
        if (rowView == null) {
            try {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.new_business_item_row,
                        parent, false);
            } catch (Exception e) {
                e.printStackTrace();
                // If inflation throws, the exception is printed and rowView is returned as it
                // stands, without binding any data.
                return rowView;
            }
        }

        try {
            final ResearchItem item = concessions.get(pos);
            ImageView image = (ImageView) rowView
                    .findViewById(R.id.businessImage);
            TextView itemeName = (TextView) rowView
                    .findViewById(R.id.business_nameTV);
            TextView businesseType = (TextView) rowView
                    .findViewById(R.id.concession_type);

            TextView businessPrice = (TextView) rowView
                    .findViewById(R.id.businessePrice_TV);
            ImageView trade_btn = (ImageView) rowView.findViewById(R.id.trade_btn);
            final Button finishNow = (Button) rowView.findViewById(R.id.finish_now_bt);
            final RelativeLayout mainLayout = (RelativeLayout) rowView.findViewById(R.id.mainLayoutRL);
            own_label = (TextView) rowView.findViewById(R.id.own_label);
            own_label.setVisibility(View.GONE);
            final TextView improvementType = (TextView) rowView
                    .findViewById(R.id.i_have);
            // Set on every bind because the row layout is shared with other lists and this adapter
            // wants 13dip text for the improvement field.
            improvementType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

            image.setImageResource(AppResources.getResearchImage(item.type));
            itemeName.setText(item.name);
            // The lookup is by item.name, the same name showDialog passes to the TimedCompletion
            // constructor, which ties a row to its running research.
            final TimedCompletion timedCompletion = TimedCompletionManager.getInstance().getActiveConstruction(item.name);
            if(timedCompletion != null){
                businessPrice.setText(MyApplication.getAppContext().getResources().getString(R.string.researching_theree_dots));
                businessPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                businessPrice.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
                trade_btn.setVisibility(View.INVISIBLE);
                // Remaining milliseconds are clamped at zero, so a task whose end time has already
                // passed by server time shows "0 min, 0 sec" rather than negative values.
                long left = Math.max(0L, timedCompletion.endTime - ServerTimeManager.getInstance().getTime());
                // Splits the remaining time into whole minutes and leftover seconds. For example,
                // left = 125000 ms gives 2 minutes, and 125 − 120 = 5 seconds, so the text is "2
                // min, 5 sec".
                businesseType.setText("" + String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes(left),
                        TimeUnit.MILLISECONDS.toSeconds(left) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(left))));

                // The finish-now cost is asked of TimedCompletionManager at click time rather than
                // at bind time, so the dialog reflects the cost when the player taps, not when the
                // row was drawn.
                final OnClickListener finishNowBtListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppResources.playSound(context, "buy_sell_panel");
                        finishNowdialog(item.name,
                                timedCompletion,
                                TimedCompletionManager.getInstance().getFinishNowCoinsCost(timedCompletion));

                    }
                };
                finishNow.setVisibility(View.VISIBLE);
                finishNow.setOnClickListener(finishNowBtListener);
                improvementType.setVisibility(View.GONE);
                // Greys the image while research runs. The idle branch calls setUnlocked, so a
                // recycled row does not keep the grey look.
                setLocked(image);
                improvementType.setVisibility(View.GONE);
                // Clears the research listeners so a running item cannot be bought again from the
                // row; only the finish-now button stays active.
                trade_btn.setOnClickListener(null);
                image.setOnClickListener(null);
                mainLayout.setOnClickListener(null);

            }    else {
                trade_btn.setVisibility(View.VISIBLE);
                improvementType.setVisibility(View.VISIBLE);
                // Hides the finish-now button that a recycled row may still show from the
                // researching state.
                finishNow.setVisibility(View.GONE);
                improvementType.setVisibility(View.VISIBLE);
                businessPrice.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.business_text_color));
                businessPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
                OnClickListener researchBtListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppResources.playSound(context, "buy_sell_panel");
                        showDialog(context, item, pos);
                    }

                };

                setUnlocked(image);
                trade_btn.setOnClickListener(researchBtListener);
                image.setOnClickListener(researchBtListener);
                mainLayout.setOnClickListener(researchBtListener);
                businessPrice.setTextSize(12);
                // A positive gold coin price wins over the cash cost. For example,
                // gold_coins_price = 25 shows "25  coins", while 0 shows "$" followed by the
                // formatted cost.
                if(item.gold_coins_price > 0){
                    businessPrice.setText("" + item.gold_coins_price + "  " + MyApplication.getAppContext().getResources().getString(R.string.coins_lc));
                } else {
                    businessPrice.setText("$" + AppResources.formatAsMoney(item.cost));
                }

                // Fills the type line with "Bought!", the next level or the max label, depending
                // on mode and the current level.
                setLevelText(item, businesseType);
                improvementType.setText(item.improvement_field);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowView;
    }

    /**
     * Chooses the row's level caption. In mode 0 an owned item reads "Bought!". In mode 1 the
     * caption is "Level n+1" until the type's cap and the max label after it. Any other case is
     * left blank.
     */
    private void setLevelText(ResearchItem item, TextView businesseType) {
        // A mode 0 item that is not owned, or any item with a mode other than 0 or 1, falls
        // through to the final else and gets empty text.
        if (item.is_own && item.mode == 0){
            businesseType.setText(MyApplication.getAppContext().getResources().getString(R.string.bought) + "!");
        } else if(item.mode == 1){
            // The level comes from AppResources by research type, not from the item, so every row
            // of the same type shows the same level.
            int level = AppResources.getLevelByResearchType(item.type);
            if (item.type == 0) {
                // For type 0, levels 0 to 14 show the next level. For example, level 14 shows
                // "Level 15" and level 15 shows the max label.
                if (level <= 14){
                    businesseType.setText( MyApplication.getAppContext().getResources().getString(R.string.level) +" " +(level + 1));
                } else {
                    businesseType.setText( MyApplication.getAppContext().getResources().getString(R.string.max));

                }
            } else if (item.type == 60) {
                // For type 60 the cap is 15. Level 15 shows "Level 16" and level 16 shows max.
                if (level <= 15) {
                    businesseType.setText( MyApplication.getAppContext().getResources().getString(R.string.level) +" " + (level+1));
                }else {
                    businesseType.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
                }
            } else if (item.type == 61) {
                // For type 61 the cap is 10. Level 10 shows "Level 11" and level 11 shows max.
                if (level <= 10) {
                    businesseType.setText( MyApplication.getAppContext().getResources().getString(R.string.level) +" " + (level+1));

                } else {
                    businesseType.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
                }
            }
            else if (item.type == 50) {
                // For type 50 the cap is 19. Level 19 shows "Level 20" and level 20 shows max.
                if (level <= 19) {
                    businesseType.setText( MyApplication.getAppContext().getResources().getString(R.string.level) +" " + (level+1));
                } else {
                    businesseType.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
                }
            }
            else if (item.type == 51) {
                // For type 51 the cap is 9. Level 9 shows "Level 10" and level 10 shows max.
                if (level <= 9) {
                    businesseType.setText( MyApplication.getAppContext().getResources().getString(R.string.level) +" " + (level+1));

                } else {
                    businesseType.setText(MyApplication.getAppContext().getResources().getString(R.string.max));

                }
            }
            else if (item.type == 52) {
                // no level text for this research type
                businesseType.setText("");
            }
            else if (item.type == 33 ||
                    item.type == 34 ||
                    item.type == 35 ||
                    item.type == 41        ) {
                // These four types have no cap here, so they always show the next level number.
                businesseType.setText( MyApplication.getAppContext().getResources().getString(R.string.level) +" " + (level+1));

            }
            else {
                // Every other mode 1 type caps at 4. Level 4 shows "Level 5" and level 5 shows
                // max.
                if (level <= 4) {
                    businesseType.setText( MyApplication.getAppContext().getResources().getString(R.string.level) +" " + (level+1));

                }else {
                    businesseType.setText(MyApplication.getAppContext().getResources().getString(R.string.max));

                }
            }
        } else {
            businesseType.setText("");
        }
    }

    @Override
    public void onClick(View v) {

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
        return false;
    }

    /**
     * Builds and shows the purchase dialog for one item. The dialog shows the player's coin
     * balance, the item's price and level, and the effect of the next level. Its buy button
     * validates the purchase and, if it passes, starts a timed research task. The position is
     * stored on that task as ui_index.
     */
    public void showDialog(final Context context, final ResearchItem researchItem, final int position) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_dialog_research);
        TextView curr_money_TV = (TextView) dialog.findViewById(R.id.curr_money_TV);
        TextView current_features = (TextView) dialog.findViewById(R.id.current_features);
        ImageView selected_image = (ImageView) dialog.findViewById(R.id.selected_image);
        TextView price = (TextView) dialog.findViewById(R.id.price);
        TextView titlE = (TextView) dialog.findViewById(R.id.title);
        TextView nameTV = (TextView) dialog.findViewById(R.id.name);
        final TextView text = (TextView) dialog.findViewById(R.id.desc);

        Button sell = (Button) dialog.findViewById(R.id.sell_BT);
        Button buy = (Button) dialog.findViewById(R.id.buy);
        ImageButton close = (ImageButton) dialog.findViewById(R.id.close);
        final TextView level = (TextView)  dialog.findViewById(R.id.level);
        final TextView income_label = (TextView)  dialog.findViewById(R.id.income_label);

        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        // setCompoundDrawables uses the drawable's own bounds, so the icon is given a 60 by 60 box
        // first; without bounds it would not be drawn.
        curr_money_TV.setText(""+AppResources.getGoldCoinsAmount());
        Drawable icon = MyApplication.getAppContext().getResources().getDrawable(R.drawable.gold_coins_bunch);
        icon.setBounds(0,0, 60, 60);
        curr_money_TV.setCompoundDrawables(icon, null, null, null);
        price.setText(AppResources.formatAsMoney(researchItem.cost) + "$");

        titlE.setText(researchItem.name);

        nameTV.setText(researchItem.name);
        // Level caps below match setLevelText. Reaching a cap also disables the buy button, so a
        // maxed item cannot be purchased from this dialog.
        int real_level = AppResources.getLevelByResearchType(researchItem.type);

        // Mode 0 items show no level line, whatever their type.
        if (researchItem.mode == 0) {
            level.setText("");
        } else if(researchItem.type == 0){
            if (real_level <= 14) {
                level.setText( MyApplication.getAppContext().getResources().getString(R.string.level) +" " + (real_level + 1));

            }else {
                level.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
                buy.setEnabled(false);
            }
        } else if(researchItem.type == 50){
            if (real_level <= 19) {

                level.setText( MyApplication.getAppContext().getResources().getString(R.string.level) +" " + (real_level + 1));
            }else {
                level.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
                buy.setEnabled(false);

            }
        }
        else if(researchItem.type == 51){
            if (real_level <= 9) {
                level.setText( MyApplication.getAppContext().getResources().getString(R.string.level) +" " + (real_level + 1));
            }else {
                level.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
                buy.setEnabled(false);

            }
        } else if(researchItem.type == 52){

        } else if(researchItem.type == 33 ||
                researchItem.type == 34 ||
                researchItem.type == 35 ||
                researchItem.type == 41){

            level.setText( MyApplication.getAppContext().getResources().getString(R.string.level) +" " + (real_level+1));

        }
        else if(researchItem.type == 61){
            if (real_level <= 10) {
                level.setText( MyApplication.getAppContext().getResources().getString(R.string.level) +" " + (real_level + 1));
            }else {
                level.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
                buy.setEnabled(false);
            }

        }else if(researchItem.type == 60){
            if (real_level <= 15) {
                level.setText( MyApplication.getAppContext().getResources().getString(R.string.level) +" " + (real_level + 1));
            }else {
                level.setText(MyApplication.getAppContext().getResources().getString(R.string.max));
                buy.setEnabled(false);
            }

        }else {
            // The default branch uses the max_reached string, whereas setLevelText uses max for
            // the same case.
            if (real_level <= 4) {
                level.setText( MyApplication.getAppContext().getResources().getString(R.string.level) +" " + (real_level + 1));
            }else {
                level.setText(MyApplication.getAppContext().getResources().getString(R.string.max_reached));
                buy.setEnabled(false);
            }
        }

        current_features.setText(researchItem.description);
        selected_image.setImageResource(AppResources.getResearchImage(researchItem.type));

        // Overwrites the price set earlier from cost. A positive gold coin price is shown in
        // coins; otherwise a cash price is shown.
        if(researchItem.gold_coins_price > 0){
            price.setText(researchItem.gold_coins_price + " " + MyApplication.getAppContext().getResources().getString(R.string.coins_lc));
        } else {
            // When AppResources.expet_accountents_level equals 6, the dialog shows a fixed cash
            // price of 50,000,000 instead of the item's cost.
            if (AppResources.expet_accountents_level == 6) {
                price.setText("$" + AppResources.formatAsMoney(50000000L));
            } else {
                price.setText("$" + AppResources.formatAsMoney(researchItem.cost));
            }
        }
        // The description is the default body text; the mode 1 block below replaces it with the
        // next-level effect while the type is under its cap.
        text.setText(researchItem.description);

        if(researchItem.mode == 1){
            // For type 0 the label changes to the next-level deal size, and the body shows the
            // deal size from AppResources.getNextMaxDealSize until level 14 is passed.
            if (researchItem.type == 0) {
                income_label.setText(MyApplication.getAppContext().getResources().getString(R.string.next_level_deal_size));
                if (real_level <= 14) {
                    text.setText("$" + AppResources.formatAsMoney(AppResources.getNextMaxDealSize()));
                } else {
                    text.setText(researchItem.description);
                }
            } else if (researchItem.type == 50) {
                if (real_level <= 19) {
                    text.setText("+5%");
                } else {
                    text.setText(researchItem.description);
                }
            } else if (researchItem.type == 51) {
                // For type 51 the body shows the extra offline earnings the next CEO level would
                // add, as computed by EarningCalculationManager.
                if (real_level <= 9) {
                    text.setText("+$" + AppResources.formatAsMoney(EarningCalculationManager.getInstance().getNextCEOLevelExtraEarninigs())
                            + " " + MyApplication.getAppContext().getResources().getString(R.string.max_offline_earnings));
                } else {
                    text.setText(researchItem.description);
                }
            }  else if (researchItem.type == 52) {

            } else if (researchItem.type == 61) {
                if (real_level <= 10) {
                    text.setText("-5% " + MyApplication.getAppContext().getResources().getString(R.string.production_time));
                } else {
                    text.setText(researchItem.description);
                }
            } else if (researchItem.type == 60) {
                if (real_level <= 15) {
                    text.setText("+5% " + MyApplication.getAppContext().getResources().getString(R.string.production_capacity));
                } else {
                    text.setText(researchItem.description);
                }
            } else if (researchItem.type == 33 ||
                    researchItem.type == 34 ||
                    researchItem.type == 35 ||
                    researchItem.type == 41) {
                text.setText("+5%");

            } else if (researchItem.type == 33 ||
                    researchItem.type == 34 ||
                    researchItem.type == 35 ||
                    researchItem.type == 41) {
                text.setText("+5%");

            } else {
                // Types without their own branch show "+5%" up to level 4 and fall back to the
                // description after that, matching the cap of 4 in setLevelText.
                if (real_level <= 4) {
                    text.setText("+5%");
                } else {
                    text.setText(researchItem.description);
                }
            }
        }

        // An item already researched under its type's key is marked "Bought!" and its button
        // disabled, even if the level branches above left it enabled.
        if (AppResources.isReserchedByKey(researchItem.type)) {

            buy.setText(MyApplication.getAppContext().getResources().getString(R.string.bought) + "!");
            buy.setEnabled(false);
        }

        buy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty message means the purchase passed validation; any other text is shown
                // to the player as a long toast, and nothing is charged or started.
                String message = AppResources.validateBuy(researchItem.cost, 5, researchItem.gold_coins_price, false);
                long mycost = researchItem.cost;

                if (message.equals("")) {
                    // The task runs from the current server time to that time plus the duration
                    // TimedCompletionManager computes from the cost. The same 5 passed to
                    // validateBuy is used for that duration and for the task.
                    TimedCompletion timedCompletion = new TimedCompletion(researchItem.name,1,
                            ServerTimeManager.getInstance().getTime(), ServerTimeManager.getInstance().getTime() + TimedCompletionManager.getInstance().getTimeForFinish(
                            5, mycost), 5,
                            AppResources.getKeyByResearchType(researchItem.type)
                    );
                    // Copies row position, business key, type and item level onto the task so the
                    // code that later completes it has what it needs without this adapter.
                    timedCompletion.ui_index = position;
                    timedCompletion.business_key = AppResources.getKeyByResearchType(researchItem.type);
                    timedCompletion.research_type = researchItem.type;
                    timedCompletion.research_item_level = researchItem.level;
                    // Any mode other than 0 is stored as research mode 1.
                    if(researchItem.mode == 0){
                       timedCompletion.research_mode = 0;
                    } else {
                        timedCompletion.research_mode = 1;
                    }

                    // The task is registered with the manager before it is started and before the
                    // player is charged, so the refreshed list below finds it by name and draws
                    // the row as researching.
                    TimedCompletionManager.getInstance().addTimedTask(timedCompletion);
                    timedCompletion.start();
                    // Deducts the cash cost and the gold coin price together, after validation has
                    // passed.
                    AppResources.substractUser(mycost, 0, researchItem.gold_coins_price);
                    VirtualCurrenySpend virtualCurrenySpend = new VirtualCurrenySpend("coins",
                            researchItem.gold_coins_price,
                            researchItem.name,
                            "production_research",
                            "production");

                    FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(virtualCurrenySpend);
                    // Redraws the screen so this item's row switches to the researching state
                    // before the dialog closes.
                    screen.setUI();
                    AppResources.playSound(context, "buy");
                    dialog.dismiss();
                } else {
                    AppResources.ShowToast(context, message, Toast.LENGTH_LONG);
                }
            }
        });

        dialog.show();
    }



    /**
     * Draws the image in greyscale (saturation 0) at half opacity (alpha 128 of 255) to mark a
     * running research.
     */
    private void setLocked(ImageView image) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        image.setColorFilter(filter);
        image.setImageAlpha(128);

    }

    /**
     * Undoes setLocked by clearing the filter and restoring full opacity; rows are recycled, so
     * this must run on every idle bind.
     */
    private void setUnlocked(ImageView image) {
        image.setColorFilter(null);
        image.setImageAlpha(255);

    }
    /**
     * Confirms finishing a running research early. A cost of -1 selects the free path; any other
     * value is a price in gold coins. The dialog is built on MyApplication's current activity
     * rather than the adapter's context.
     */
    private void finishNowdialog(final String name,
                                 final TimedCompletion timedCompletion,
                                 final int gold_coins_cost) {
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.finish_now_dialog);

        ImageView closeBT = (ImageView) dialog.findViewById(R.id.closeBT);
        TextView text = (TextView) dialog.findViewById(R.id.text);
        Button yes = (Button) dialog.findViewById(R.id.yes);
        // The free variant removes the button's compound icon and uses the free wording, so a
        // recycled layout does not show a coin price.
        if(gold_coins_cost == -1){
            text.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_researching) +
                    " "+ timedCompletion.buildingType +
                    " " + MyApplication.getAppContext().getResources().getString(R.string.for_free) + "?");
            yes.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            yes.setText( MyApplication.getAppContext().getResources().getString(R.string.finish_now_for_free));

        } else {
            text.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_researching) +
                    " "+ timedCompletion.buildingType +
                    " " + MyApplication.getAppContext().getResources().getString(R.string.for_str)
                    + " " + gold_coins_cost + " " + MyApplication.getAppContext().getResources().getString(R.string.coins_lc) + "?");
            yes.setText(MyApplication.getAppContext().getResources().getString(R.string.finish_now) + " " + gold_coins_cost);

        }

        yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validates only the gold coin cost, with no cash amount; an empty message lets
                // the finish go ahead.
                String message = AppResources.validateBuy(0L, 0, gold_coins_cost, false);
                if (message.equals("")) {

                    // The end time and finished flag are set before onResearchFinish is called, so
                    // the manager sees a task that ended now.
                    timedCompletion.endTime = ServerTimeManager.getInstance().getTime();
                    timedCompletion.isFinished = true;

                    // Coins are taken straight from the shared-preference balance. For example, a
                    // stored 100 with a cost of 30 becomes 70.
                    if(gold_coins_cost > 0 && gold_coins_cost != -1){
                        AppResources.getSharedPrefs().edit().putInt("gold_coins", AppResources.getSharedPrefs().getInt("gold_coins", 0) -  gold_coins_cost).apply();
                    }

                    TimedCompletionManager.getInstance().onResearchFinish(timedCompletion);
                    // Free finishes bump the free-use counter, while paid ones are logged as a
                    // hurry_finish spend; both paths then increment fin_now_num.
                    if(gold_coins_cost == -1) {
                        int free_finish_now_used = AppResources.getSharedPrefs().getInt("free_finish_now_used", 0);
                        AppResources.getSharedPrefs().edit().putInt("free_finish_now_used", free_finish_now_used + 1).apply();
                    } else {
                        VirtualCurrenySpend virtualCurrenySpend = new VirtualCurrenySpend("coins",
                                gold_coins_cost,
                                name,
                                "hurry_finish",
                                "production");

                        FireBaseAnalyticsManager.getInstance().LogVirtualCurrencySpend(virtualCurrenySpend);
                    }
                    int finNowNum = AppResources.getSharedPrefs().getInt("fin_now_num", 0);
                    AppResources.getSharedPrefs().edit().putInt("fin_now_num", finNowNum + 1).apply();
                    dialog.dismiss();
                } else {
                    // On failed validation the dialog stays open and the task keeps running.
                    AppResources.ShowToast(MyApplication.getCurrentActivity(),
                            message, Toast.LENGTH_LONG);
                }
            }
        });

        closeBT.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
