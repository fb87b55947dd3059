package com.michael.tycoon_company_manager.screens;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.CountriesManager;
import com.michael.tycoon_company_manager.classes.EarningCalculationManager;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.IEarningCalculationListener;
import com.michael.tycoon_company_manager.interfaces.IMissionIncementer;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;
import com.michael.tycoon_company_manager.managers.PropertiesManager;
import java.util.Locale;

/**
 * Home screen fragment for the player's company. It implements the earning-cycle, mission and
 * timed-task listener interfaces so other managers can call back into it.
 */
public class NewMyCompanyFragment extends Fragment implements IEarningCalculationListener, IMissionIncementer, ITimedCompletionTaskListener {

    LinearLayout ceo_cash_container, ceo_tcoins_container;
    RelativeLayout header, header_srl, alliance_competition_rl;
    FrameLayout map_fl, stock_market_fl, national_cogress_fl, ceo_fl, store_fl, casino_fl, business_center_fl, sale_fl;
    ImageView map_btn, national_cogress_btn, store_btn, sale_btn, stock_market_icon, alliance_competition_icon, notification_icon, add_cash, add_gold_coins, free_coin_rv, casino_icon, world_business_center_iv, ceo_iv, level_info_btn;
    TextView gold_coins_balance, cash_balance, level_value;
    LottieAnimationView watch_animation;

    Context m_context;
    /**
     * Shrinks the header and the side buttons for small screens. Every frame and its icon are set
     * to 32dp square, and each frame gets a 10dp top margin. The bound view fields must already be
     * set, or this throws on the first line.
     */
    private void arrangeSmallScreen() {
            // Changing fields of getLayoutParams() in place does not relayout the view. That is
            // why the frames below call requestLayout() after their margins change.
            header.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 230);
            header_srl.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 190);
            map_fl.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            map_fl.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            map_btn.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            map_btn.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);

            stock_market_fl.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            stock_market_fl.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            stock_market_icon.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            stock_market_icon.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            ((ViewGroup.MarginLayoutParams)stock_market_fl.getLayoutParams()).setMargins(0,(int) Utills.dpToPx(MyApplication.getAppContext(), 10),0,0);
            stock_market_fl.requestLayout();

            national_cogress_fl.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            national_cogress_fl.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            national_cogress_btn.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            national_cogress_btn.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            ((ViewGroup.MarginLayoutParams)national_cogress_fl.getLayoutParams()).setMargins(0,(int) Utills.dpToPx(MyApplication.getAppContext(), 10),0,0);
            national_cogress_fl.requestLayout();

            ceo_fl.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            ceo_fl.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            ceo_iv.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            ceo_iv.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            ((ViewGroup.MarginLayoutParams)ceo_fl.getLayoutParams()).setMargins(0,(int) Utills.dpToPx(MyApplication.getAppContext(), 10),0,0);
            ceo_fl.requestLayout();

            store_fl.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            store_fl.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            store_btn.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            store_btn.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            ((ViewGroup.MarginLayoutParams)store_fl.getLayoutParams()).setMargins(0,(int) Utills.dpToPx(MyApplication.getAppContext(), 10),0,0);
            store_fl.requestLayout();

            casino_fl.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            casino_fl.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            casino_icon.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            casino_icon.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            ((ViewGroup.MarginLayoutParams)casino_fl.getLayoutParams()).setMargins(0,(int) Utills.dpToPx(MyApplication.getAppContext(), 10),0,0);
            casino_fl.requestLayout();

            alliance_competition_rl.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            // This container is 42dp wide while its icon stays 32dp, which leaves room beside the
            // icon.
            alliance_competition_rl.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 42);
            alliance_competition_icon.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            alliance_competition_icon.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            ((ViewGroup.MarginLayoutParams)alliance_competition_rl.getLayoutParams()).setMargins(0,(int) Utills.dpToPx(MyApplication.getAppContext(), 10),0,0);
            alliance_competition_rl.requestLayout();

            business_center_fl.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            business_center_fl.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            world_business_center_iv.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            world_business_center_iv.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            ((ViewGroup.MarginLayoutParams)business_center_fl.getLayoutParams()).setMargins(0,(int) Utills.dpToPx(MyApplication.getAppContext(), 10),0,0);
            business_center_fl.requestLayout();

            sale_fl.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            sale_fl.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            sale_btn.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            sale_btn.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            free_coin_rv.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            free_coin_rv.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 32);
            ((ViewGroup.MarginLayoutParams)level_info_btn.getLayoutParams()).setMargins(0,(int) Utills.dpToPx(MyApplication.getAppContext(), 20),5,0);
            level_info_btn.requestLayout();
            notification_icon.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 8);
            notification_icon.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 8);
            ((ViewGroup.MarginLayoutParams)sale_fl.getLayoutParams()).setMargins(0,(int) Utills.dpToPx(MyApplication.getAppContext(), 10),0,0);
            sale_fl.requestLayout();

            watch_animation.getLayoutParams().height = (int) Utills.dpToPx(MyApplication.getAppContext(), 90);
            watch_animation.getLayoutParams().width = (int) Utills.dpToPx(MyApplication.getAppContext(), 90);
            ((ViewGroup.MarginLayoutParams)level_value.getLayoutParams()).setMargins(0,(int)Utills.dpToPx(MyApplication.getAppContext(),5),0,0);
            level_value.requestLayout();

            // setTextSize(float) takes sp, so this is 26sp.
            level_value.setTextSize(26);
    }
    /**
     * Fills the cash and gold-coin counters and wires them to the store. m_context must be
     * non-null before any of these buttons is tapped, because each click builds an Intent from it.
     */
    private void setTopBar(){
        // Locale.US keeps the dollar amount independent of the device locale.
        cash_balance.setText(String.format(Locale.US,"$%s",String.valueOf(AppResources.formatAsMoney(AppResources.getMoney()))));
        gold_coins_balance.setText(String.format(Locale.US,"%s",String.valueOf(AppResources.getGoldCoinsAmount())));

        // The cash button and the cash container both open ExtraMain on the upgrades tab. The coin
        // button and the coin container both open the coins tab.
        add_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(m_context,ExtraMain.class);
                intent.putExtra("mode", ExtraMain.TAB_UPGRADES);
                startActivity(intent);
            }
        });
        ceo_cash_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(m_context,ExtraMain.class);
                intent.putExtra("mode", ExtraMain.TAB_UPGRADES);
                startActivity(intent);

            }
        });

        add_gold_coins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(m_context,ExtraMain.class);
                intent.putExtra("mode", ExtraMain.TAB_COINS);
                startActivity(intent);

            }
        });
        ceo_tcoins_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(m_context,ExtraMain.class);
                intent.putExtra("mode", ExtraMain.TAB_COINS);
                startActivity(intent);

            }
        });
    }


    /**
     * The casino is offered only from level 2 onward and only until "visited_casino" is set. A
     * missing key reads as false, so it shows on a fresh install.
     */
    private boolean shouldShowCasino() {
        return (AppResources.level > 1) && !AppResources.getSharedPrefs().getBoolean("visited_casino", false);
    }

    /**
     * Builds and shows the finance breakdown as a full-width dialog anchored to the bottom. When
     * shouldShowClickAnimation is true it also runs the tutorial step: the close button blinks,
     * and closing leads to the earning-cycle explanation.
     */
    private void showFinanceDialog(boolean shouldShowClickAnimation) {
        // The dialog is built on the current activity from MyApplication, not on the fragment's
        // own context.
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Starts from the window's existing attributes so that only width, height, gravity and
        // animation are overridden.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window features must be requested before content is added. Moving this below
        // setContentView throws at runtime.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_finance_dialog);

        TextView businessIncome = (TextView) dialog.findViewById(R.id.business_income);
        TextView businessOutcome = (TextView) dialog.findViewById(R.id.business_expenses);
        TextView transportationIncome = (TextView) dialog.findViewById(R.id.transportaiont_income);
        TextView transportationOucome = (TextView) dialog.findViewById(R.id.transportaiont_expenses);
        TextView actionIncomevalue = (TextView) dialog.findViewById(R.id.action_income);
        TextView netWorthValue = (TextView) dialog.findViewById(R.id.net_worth);
        TextView InvestmentMaintainceValue = (TextView) dialog.findViewById(R.id.investment_maintaince_value);
        TextView currentMoney = (TextView) dialog.findViewById(R.id.current_money_value);
        TextView overallExpenses = (TextView) dialog.findViewById(R.id.overall_expenses_value);
        TextView overallIncomeValue = (TextView) dialog.findViewById(R.id.overall_income);
        TextView shareValue = (TextView) dialog.findViewById(R.id.stocks_value);
        TextView investmentsExpenses = (TextView) dialog.findViewById(R.id.investments_cost_per_action_value);
        TextView armyExpenses = (TextView) dialog.findViewById(R.id.army_cost_per_action_value);
        TextView countriesIncome = (TextView) dialog.findViewById(R.id.countries_in_val);
        TextView prestigeIncome = (TextView) dialog.findViewById(R.id.prestige_income);
        LinearLayout prestige_label = (LinearLayout) dialog.findViewById(R.id.prestige_label);
        TextView economy_trends = (TextView) dialog.findViewById(R.id.economyTrendsTV);
        TextView loans_value = (TextView) dialog.findViewById(R.id.loans_val);
        TextView loan_value = (TextView) dialog.findViewById(R.id.loan_cost_per_action_value);
        TextView countries_investments_income = (TextView) dialog.findViewById(R.id.countries_investements_income);
        ImageView close_btn = (ImageView) dialog.findViewById(R.id.close_btn);
        ImageView company_iv = (ImageView) dialog.findViewById(R.id.company_iv);
        TextView properties_value = (TextView) dialog.findViewById(R.id.prop_val);
        LinearLayout prop_ll = (LinearLayout) dialog.findViewById(R.id.properties_ll);


        long bInc = AppResources.calculateBusinessIncome();
        long bOutc = AppResources.calculateBusinessOutcome();
        String bi = "$" + AppResources.formatAsMoney(bInc);
        String bo = "$" + AppResources.formatAsMoney(bOutc);
        businessIncome.setText(bi);
        businessOutcome.setText(bo);

        long tInc = AppResources.calculateTransportationIncome();
        long to = AppResources.calculateTransportationOutcome();
        String ti = "$" + AppResources.formatAsMoney(tInc);
        String top = "$" + AppResources.formatAsMoney(to);
        transportationIncome.setText(ti);
        transportationOucome.setText(top);

        // Prestige rows appear only above level 5. This method only makes them visible. At level 5
        // or below they keep whatever visibility the layout gives them.
        if (AppResources.level>5) {

            double prestige_profit = 0;
            if (AppResources.prestige_points > 0) {
                // The cast applies to tInc alone, and bInc is then widened, so the sum is done in
                // double and cannot overflow long. Each prestige point adds 0.01% of business plus
                // transportation income. For example, 500 points with 20,000 combined income gives
                // 0.05 × 20,000 = 1,000.
                prestige_profit = (AppResources.prestige_points / 10000d) * ((double) tInc + bInc);
            }
            prestige_label.setVisibility(View.VISIBLE);
            prestigeIncome.setVisibility(View.VISIBLE);
            // The cast truncates toward zero, so 999.9 shows as $999.
            prestigeIncome.setText("$" + AppResources.formatAsMoney((long) prestige_profit));
        }

        // Net gain for one action is income minus outcome plus trends, and it can be negative. For
        // example, 1,000 − 400 + 50 = 650.
        long actionIncome = AppResources.calculateIncome() - (AppResources.calculateOutcome()) + AppResources.calculateTrends();
        String actionIncomeValueText = "$" + AppResources.formatAsMoney(actionIncome);
        String netWorthText = "$" + AppResources.formatAsMoney(AppResources.calculateNetWorth());
        actionIncomevalue.setText(actionIncomeValueText);
        netWorthValue.setText(netWorthText);

        String currentMoneyText = "$" + AppResources.formatAsMoney(AppResources.getMoney());
        String InvestmanetMaintainceText = "$" + AppResources.formatAsMoney(AppResources.calcuateInvestmentsMaintaince());
        currentMoney.setText(currentMoneyText);
        InvestmentMaintainceValue.setText(InvestmanetMaintainceText);
        String overallExpensesText = "$" + AppResources.formatAsMoney(AppResources.calculateOutcome());
        overallExpenses.setText(overallExpensesText);
        String totalIncome = "$" + AppResources.formatAsMoney(AppResources.calculateIncome());
        overallIncomeValue.setText(totalIncome);
        String sharesValue = "$" + AppResources.formatAsMoney(AppResources.calcualteSharesvalue());
        shareValue.setText(sharesValue);
        String trendsValue = "$" + AppResources.formatAsMoney(AppResources.calculateTrends());
        economy_trends.setText(trendsValue);
        if (AppResources.getTotalLoans() < 0)
            loans_value.setText("$" + AppResources.formatAsMoney(AppResources.getTotalLoans()));
        else
            loans_value.setText("$" + AppResources.formatAsMoney(AppResources.getTotalLoans()));


        String loanCostValue = "$" + AppResources.formatAsMoney(AppResources.getLoansCostPerAction());
        loan_value.setText(loanCostValue);

        String investmentsValue = "$" + AppResources.formatAsMoney(AppResources.calculateStartups());
        investmentsExpenses.setText(investmentsValue);

        String armyValue = "$" + AppResources.formatAsMoney(AppResources.calculateArmyExpanses());
        armyExpenses.setText(armyValue);

        String countriesValue = "$" + AppResources.formatAsMoney(AppResources.calculateCountriesInvestements(1));
        countriesIncome.setText(countriesValue);

        String countriesCycleIncomeValue = "$" + AppResources.formatAsMoney(CountriesManager.getInstance().getCountryInvestementCycleEarnings());
        countries_investments_income.setText(countriesCycleIncomeValue);

        // The properties row is shown from level 7 and explicitly hidden below it, so the row
        // never relies on its layout default.
        if (AppResources.level >= 7) {
            prop_ll.setVisibility(View.VISIBLE);
            String propValueTxt = "$" + AppResources.formatAsMoney(PropertiesManager.getInstance().getPropertiesValue());
            properties_value.setText(propValueTxt);
        } else {
            prop_ll.setVisibility(View.GONE);
        }


        // The header icon follows the player's level.
        company_iv.setImageResource(AppResources.getCompanyMapIconByLevel(AppResources.level));


        // Tutorial path only. Dismissing the dialog by any means, not just the close button,
        // triggers the next tutorial step.
        if (shouldShowClickAnimation) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // new Handler() binds to the calling thread's looper. The dismiss callback
                    // runs on the main thread, so the 500ms delay runs there too.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This formats to "tut__lvl1_13" with a double underscore, so anything
                            // matching this analytics event name must use that exact text.
                            FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_13", "tut_"));

                            // The cycle length is divided by 1000 to show seconds. A length of
                            // 30000 reads as "Each 30 seconds".
                            showNewEarningCycleDialog("Earning cycle", "Each " + EarningCalculationManager.getInstance().getEarningCalculationLength() / 1000 + " seconds a earning cycle will complete and you will earn cash according to your business finance");

                        }
                    }, 500);
                }
            });
            // The close button starts blinking 2 seconds after the dialog opens, to point the
            // player at it.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (close_btn != null)
                        MyApplication.startBlinkAnimation(close_btn, 0);
                }
            }, 2000);
        }
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blink is stopped before dismissing, so the animation does not keep running
                // on a detached view.
                close_btn.clearAnimation();
                dialog.dismiss();
            }
        });

        // The flag is written on every open, before show(), so it is already true while the dialog
        // is on screen.
        AppResources.getSharedPrefs().edit().putBoolean("opened_finance", true).apply();
        dialog.show();
    }
}
