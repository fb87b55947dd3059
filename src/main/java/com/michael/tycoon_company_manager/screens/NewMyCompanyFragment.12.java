package com.michael.tycoon_company_manager.screens;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.ActionsAdapter;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.EarningCalculationManager;
import com.michael.tycoon_company_manager.classes.Help;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.NewHomeActivity;
import com.michael.tycoon_company_manager.classes.TimedCompletion;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.IEarningCalculationListener;
import com.michael.tycoon_company_manager.interfaces.IMissionIncementer;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;
import com.michael.tycoon_company_manager.managers.SoundUtills;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class NewMyCompanyFragment extends Fragment implements IEarningCalculationListener, IMissionIncementer, ITimedCompletionTaskListener {


    Context m_context;

    RelativeLayout buy_business_rl;
    private boolean blink_transport = false;

    //Actions bar

    ProgressBar action_precent_bar;
    long current_cycle_income=0;

    TextView actionsCountDown;
    private long timeLeftForCycle = 0;

    RelativeLayout actions_panel_rl;

    //ACTION DIALOG
    Dialog actionsDialog ;

    TextView levelProgressTV;

    //Scrollview
    ScrollView scrollView;

    //Brand - prestige
    RelativeLayout brand_rl;
    TextView prestige_TV;

    Handler assistant_anim_handler;

    TextView actions_bar_income;
    TextView actions_bar_text;

    TextView cash_balance,gold_coins_balance;
    TextView net_Worth_TV;
    ImageView notification_icon;

    @Override
    public long onCalculationTick(long timeForCicle) {

        timeLeftForCycle = timeForCicle;
        // Percent of the cycle already elapsed, e.g. a 60000 ms cycle with 15000 ms left gives
        // (45000*100)/60000 = 75.
        int precent_cycle = (int) ((double) ((EarningCalculationManager.getInstance().getEarningCycleLength() - timeForCicle) * 100) / EarningCalculationManager.getInstance().getEarningCycleLength());

        // Over a minute the seconds shown are what remains after whole minutes, e.g. 125000 ms
        // gives "2 min, 5 sec"; shorter times give "45 sec" for 45000 ms.
        if(timeForCicle>60000)
            actionsCountDown.setText(""+ String.format("%d min, %d sec",
                    TimeUnit.MILLISECONDS.toMinutes(timeForCicle),
                    TimeUnit.MILLISECONDS.toSeconds(timeForCicle) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeForCicle))
            ));
        else
            actionsCountDown.setText(""+ String.format("%d sec",
                    TimeUnit.MILLISECONDS.toSeconds(timeForCicle) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeForCicle))
            ));

        action_precent_bar.setProgress(precent_cycle);

        return 0;
    }

    @Override
    public void onCalculationFinish() {

        action_precent_bar.setProgress(100);
        long total_worth = AppResources.calculateNetWorth();
        // Subtracting this cycle's revenues gives the worth before the cycle, so the animation
        // counts up from it, e.g. 5000 worth and 300 revenue animates 4700 to 5000.
        long prev_worth = total_worth - AppResources.calculateCycleRevenues();

        Utills.startNumerAnimation(prev_worth, total_worth, net_Worth_TV,true,"","");

        //check if level up
        checkIfLevelUp();
        // Computed after checkIfLevelUp so the bar reflects the level as it stands after that
        // check.
        int new_level = calculateProgressToNextLevel();
        setLevelsProgressBar(new_level, true);
        if (levelProgressTV!=null) levelProgressTV.setText(new_level+"%");
    }

    @Override
    public void onCalculatioStartinish() {

    }

    @Override
    public void onOfflineEarningsReceived() {
        //refresh user's balance
        cash_balance.setText("$"+ AppResources.formatAsMoney(AppResources.getMoney()));
        net_Worth_TV.setText("$"+ AppResources.formatAsMoney(AppResources.calculateNetWorth()));
    }


    private void runMovingAnimation() {

    }


    @Override
    public void onStop() {
        super.onStop();
        // A null token removes every pending callback, so no assistant animation step runs after
        // the fragment stops.
        if(assistant_anim_handler !=null)
            assistant_anim_handler.removeCallbacksAndMessages(null);
    }



    public static Intent newFacebookIntent(PackageManager pm) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/examplecommunity/"));
    }



    public void onPrizedGiven() {

        ((NewHomeActivity) Objects.requireNonNull(getActivity())).onPrizeGranted();
    }

    @Override
    public void incrementMissionCountr() {

        setMissionsCompletedText();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Views may not be created yet when the hint arrives, hence the null checks before
        // touching them.
        if(isVisibleToUser){


            // One-shot flags are cleared before acting so each tutorial or dialog is shown only
            // once.
            if(MyApplication.afterArmyIntro) {
                MyApplication.afterArmyIntro = false;

                onTutorialFinish();

                AppResources.showHelpDailog(m_context, "Brand points!", Help.prestige);

            }

            if(buy_business_rl!=null && scrollView !=null){

                buy_business_rl.setVisibility(View.GONE);

                scrollView.setAlpha(1f);

            }



            if(MyApplication.show_nyse_site){
                MyApplication.show_nyse_site = false;

                SoundUtills.playSoundWithDelay(R.raw.stock_market,500);

                startNewNYSETutorial();

            }

            setMissionsCompletedText();


            if(NewHomeActivity.choCom && !AppResources.is_company_name_chosen){

                //Play "Your company generate income"

                SoundUtills.playSound(R.raw.income_is_generate_on);

                // The length is in milliseconds, e.g. 60000 is shown as "60 seconds".
                showNewEarningCycleDialog("Earning cycle", "Each " + (EarningCalculationManager.getInstance().getEarningCalculationLength()/1000) + " seconds a earning cycle will complete and you will earn money according to your business finance");
            }



            if (cash_balance!=null) cash_balance.setText(String.format(Locale.US, "$%s", AppResources.formatAsMoney(AppResources.getMoney())));
            if(gold_coins_balance!=null) gold_coins_balance.setText(String.format(Locale.US, "%s", AppResources.getGoldCoinsAmount()));
            if(net_Worth_TV!=null) net_Worth_TV.setText("$"+AppResources.formatAsMoney(AppResources.calculateNetWorth()));
            if(notification_icon!=null) checkAndUpdateNewSalesIcon();

            // The brand panel appears only from level 10 upward.
            if(AppResources.level>9 && prestige_TV!=null){
                brand_rl.setVisibility(View.VISIBLE);
                prestige_TV.setText(""+AppResources.prestige_points);
            }

            if(MyApplication.showCEOTutorial){

                MyApplication.showCEOTutorial = false;

                startCEOTutorial();
            }
            else if(MyApplication.isAfterAllianceTut){
                MyApplication.isAfterAllianceTut = false;

                showtutorialDialog("Communication","Communication is now open",21);
            }


        }
    }

    public void showNewSaleDialogWithDelay(){

        // Handler() binds to the calling thread's looper, so this must be called from the UI
        // thread; the dialog appears after 1500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showNewSaleDialog();
            }
        },1500);

    }

    private int getLevelUpAnimationByLevel(int level){

        // Levels 2 to 6 have their own values; every other level, including 1, returns 15.
        if(level==2)
            return 5;
        else if(level==3)
            return 8;
        else if (level==4)
            return 9;
        else if(level==5)
            return 11;
        else if(level==6)
            return 13;
        else
            return 15;

    }

    /**
     * pos_for_blink of -1 means no item is highlighted, and position of -1 means no scrolling.
     * While blink_transport is set it takes priority and always highlights item 1.
     */
    public void openActionsPanel(final int pos_for_blink, int position) {

        actions_panel_rl.clearAnimation();

        actionsDialog = new Dialog(MyApplication.getCurrentActivity());

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        // Starts from the dialog's current attributes so only width, height, gravity and animation
        // are changed.
        wmlp.copyFrom(actionsDialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.BOTTOM;
        wmlp.windowAnimations = R.style.DialogAnimation;
        actionsDialog.getWindow().setAttributes(wmlp);

        actionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionsDialog.getWindow().setDimAmount(0f);

        // Must run before setContentView; requesting a window feature after content is added
        // throws.
        actionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);




        actionsDialog.setContentView(R.layout.actions_dialog);

        Utills.setTransperentDialog(actionsDialog);
        Utills.setDialogLocationAndSize(actionsDialog,1f,0.5f);

        ImageView x_btn = (ImageView) actionsDialog.findViewById(R.id.x_btn);

        final GridView actionsGrid =(GridView) actionsDialog.findViewById(R.id.actions_grid);

        x_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionsDialog.dismiss();

            }
        });


        actionsGrid.setAdapter(new ActionsAdapter(m_context, getResources().getStringArray(R.array.actions),actionsDialog));

        if(blink_transport){

            // Waits 500 ms so the grid has laid out its children first. getChildAt indexes only
            // the children currently shown, so items not yet on screen return null and are
            // skipped; index 1 is the transport action, which blinks while every other shown
            // button is disabled.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    MyApplication.startBlinkAnimation(actionsGrid.getChildAt(1), 100);

                    for(int a=0;a<actionsGrid.getAdapter().getCount();a++){
                        if(a!=1){
                            if(actionsGrid.getChildAt(a)!=null){
                                ImageButton im = (ImageButton)actionsGrid.getChildAt(a).findViewById(R.id.action_button);
                                im.setEnabled(false);
                            }
                        }

                    }

                }
            },500);

            // While an item is highlighted, back and outside touches cannot close the dialog; it
            // closes only through x_btn or code that dismisses it.
            actionsDialog.setCancelable(false);
            actionsDialog.setCanceledOnTouchOutside(false);
        }
        else if(pos_for_blink>-1){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    MyApplication.startBlinkAnimation(actionsGrid.getChildAt(pos_for_blink), 100);

                    for(int a=0;a<actionsGrid.getAdapter().getCount();a++){
                        if(a!=pos_for_blink){
                            if(actionsGrid.getChildAt(a)!=null){
                                ImageButton im = (ImageButton)actionsGrid.getChildAt(a).findViewById(R.id.action_button);
                                im.setEnabled(false);
                            }
                        }

                    }

                }
            },500);

            actionsDialog.setCancelable(false);
            actionsDialog.setCanceledOnTouchOutside(false);
        }

        actionsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // Clearing the flag here makes the next open show the normal panel without the
                // transport highlight.
                blink_transport = false;

            }
        });

        if(position > -1)
            actionsGrid.smoothScrollToPosition(position);

        actionsDialog.show();



    }



    @Override
    public void onFinish(TimedCompletion task) {

        // Net income for the cycle, e.g. 1000 income, 400 outcome and 50 trends give 650.
        current_cycle_income = (AppResources.calculateIncome() - AppResources.calculateOutcome() + AppResources.calculateTrends());
        if (current_cycle_income>=0)
            actions_bar_income.setText("$"+ AppResources.formatAsMoney(current_cycle_income));
        else
            actions_bar_income.setText("$"+AppResources.formatAsMoney(current_cycle_income));

        //highlight while a revenue boost is active
        if(AppResources.getSharedPrefs().getBoolean("rev_boost",false) && AppResources.getSharedPrefs().getLong("revenue_boost_finish_time",0)>ServerTimeManager.getInstance().getTime()) {
            actions_bar_income.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));
            actions_bar_text.setText("REV BOOST!");
            actions_bar_text.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.red));


        }else{
            actions_bar_text.setTextColor(MyApplication.getAppContext().getResources().getColor(R.color.green));
        }

    }

    @Override
    public void onTick(TimedCompletion task, long time) {


    }
}
