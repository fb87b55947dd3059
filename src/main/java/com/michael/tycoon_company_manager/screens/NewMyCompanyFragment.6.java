package com.michael.tycoon_company_manager.screens;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AdsManager;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.CountryCodes;
import com.michael.tycoon_company_manager.classes.CountryRewardsManager;
import com.michael.tycoon_company_manager.classes.EarningCalculationManager;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.NewHomeActivity;
import com.michael.tycoon_company_manager.classes.RemoteConfigManager;
import com.michael.tycoon_company_manager.classes.ResolutionsManager;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.classes.WarsManager;
import com.michael.tycoon_company_manager.interfaces.IEarningCalculationListener;
import com.michael.tycoon_company_manager.interfaces.IMissionIncementer;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;
import com.michael.tycoon_company_manager.managers.LevelsBonusManager;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;
import com.michael.tycoon_company_manager.managers.SoundUtills;
import com.michael.tycoon_company_manager.managers.SpecialItmesManager;

import java.util.ArrayList;
import java.util.Locale;

public class NewMyCompanyFragment extends Fragment implements IEarningCalculationListener, IMissionIncementer, ITimedCompletionTaskListener {


    public static int onResumeCount = 0;
    ImageView notification_icon, map_btn;
    RelativeLayout assistant_text_rl;
    boolean showPremiumOffers = false;
    LottieAnimationView watch_animation;
    TextView gold_coins_balance;
    Context m_context;
    Handler assistant_anim_handler;
    private static boolean consentCheckInSession;
    boolean assistant_bubble_blinking = false;

    private BroadcastReceiver updateGoldCoins=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            gold_coins_balance.setText(AppResources.getGoldCoinsAmount()+"");
            cash_balance.setText(AppResources.getMoney()+"");

        }
    };

    private void showRevenuesBoostDialog() {
        final Dialog dialog = new Dialog(m_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_asset_granted);
        // The end time uses server time plus 15*60*1000 = 900000 ms, matching the "15 minutes"
        // text below.
        AppResources.getSharedPrefs().edit().putLong("revenue_boost_finish_time", ServerTimeManager.getInstance().getTime()+(15*60*1000)).apply();
        AppResources.getSharedPrefs().edit().putBoolean("rev_boost", true).apply();
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView subtitle = (TextView) dialog.findViewById(R.id.subtitle);
        Button confirm = (Button) dialog.findViewById(R.id.confirmBT);

        title.setText("REVENUES BOOST ACTIVATED!");
        subtitle.setText("double revenues for 15 minutes");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_33", "tut_"));
                // setUI runs after both preferences above are written, so the refreshed screen
                // sees the boost as active.
                setUI();
                SoundUtills.playSound(R.raw.good_luck);
                AppResources.ShowToast(MyApplication.getCurrentActivity(), "Good luck!", Toast.LENGTH_SHORT);
                dialog.dismiss();
            }
        });

        // Confirming and any other dismissal both end up here, so onTutorialFinish runs exactly
        // once per dialog whichever way it closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onTutorialFinish();
            }
        });

        dialog.show();
    }

    private void showChooseCountryDialog() {
        final Dialog dialog = new Dialog(m_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.country_select_dialog);

        final AutoCompleteTextView country_name = (AutoCompleteTextView) dialog.findViewById(R.id.country_name);
        Button confirm = (Button) dialog.findViewById(R.id.country_confirm);
        setOptionsForAutoComplete(country_name, CountryCodes.countriesStr);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(country_name.getText()==null || country_name.getText().toString().isEmpty()){
                    AppResources.ShowToast(MyApplication.getCurrentActivity(),MyApplication.getAppContext().getResources().getString(R.string.please_choose_country),Toast.LENGTH_SHORT);
                    return;
                }
                else{
                    CountryCodes codes=new CountryCodes();
                    // "Not found" is the value getCode returns for a name that is not in the list.
                    // It is also used in onResume.
                    if(codes.getCode(country_name.getText().toString()).equals("Not found")){
                        AppResources.ShowToast(MyApplication.getCurrentActivity(),MyApplication.getAppContext().getResources().getString(R.string.country_is_not_valid),Toast.LENGTH_SHORT);
                    }
                    else{
                        // The country is saved before the server call. If that call throws, the
                        // preference keeps the new value while the dialog stays open for another
                        // try.
                        AppResources.setValueToShredPrefrences("player_country", country_name.getText().toString());
                        try {
                            RestHttpClientUsage.updateUserLocation(MyApplication.getCurrentActivity());
                            dialog.dismiss();
                        }catch(Exception e){

                        }
                    }
                }
            }
        });
        // The dialog cannot be cancelled. It closes only after a known country is saved and
        // updateUserLocation returns without throwing.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }

    private void setOptionsForAutoComplete(AutoCompleteTextView comp, String optionsStr) {
        // The list is comma-separated and entries are used exactly as split. Spaces around commas
        // stay in the option text.
        String[] options = optionsStr.split(",");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (getActivity(),
                        android.R.layout.simple_list_item_1, options);
        comp.setAdapter(adapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The receiver refreshes the gold and cash text whenever an "UpdateGoldCoins" local
        // broadcast is sent while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateGoldCoins, new IntentFilter("UpdateGoldCoins"));

        watch_animation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppResources.getSharedPrefs().edit().putBoolean("company_icon_clicked", true).apply();
                AppResources.playSound(m_context, "general_button_click");
                watch_animation.clearAnimation();
                showFinanceDialog(false);
            }
        });

        // The interstitial is skipped on the first resume since the process started (onResumeCount
        // is static and only incremented further down), right after a purchase, and during a
        // tutorial. isAfterIAP is cleared here so only the very next resume skips the ad.
        if (MyApplication.isAfterIAP || onResumeCount <= 0 || MyApplication.in_onngoing_tut) {
            MyApplication.isAfterIAP = false;
        } else {
            AdsManager.getInstance().showInterstitial(AdsManager.TYPE_MY_COMPANY);
        }
        AppResources.stopallSounds(m_context);

        setUI();
        if(MyApplication.afterPropertiesTut){
            MyApplication.afterPropertiesTut = false;
            onTutorialFinish();
        }
        if(MyApplication.afterSpaceTut){
            MyApplication.afterSpaceTut = false;
            onTutorialFinish();
        }
        if(MyApplication.afterResearchTut){
            MyApplication.afterResearchTut = false;
            // This step ends with the boost dialog. Its dismissal calls onTutorialFinish, so it is
            // not called directly here.
            showRevenuesBoostDialog();
        }
        EarningCalculationManager.getInstance().setListener(this);
        setMissionsCompletedText();
        setNewNewsText();
        ((NewHomeActivity) getActivity()).setincementerLisener(this);
        if(MyApplication.after_congress_intro){
            MyApplication.after_congress_intro = false;
            // Asks for a country when none was ever stored ("UNDEFINED") or when the stored name
            // is not in the country list.
            if(AppResources.getCountry().equals("UNDEFINED") || new CountryCodes().getCode(AppResources.getCountry()).equals("Not found")){
                showChooseCountryDialog();
            }
        }

        // The three managers are initialised before the dialog so the congress screens opened from
        // it have their data.
        if(AppResources.level>=10 && RemoteConfigManager.getInstance().getString(RemoteConfigManager.ENABLE_CONGRESS).equals("1") && !AppResources.getSharedPrefs().getBoolean("nationa_congress_tutorial_shown", false)) {
            //show national congress info
            WarsManager.getInstance().init();
            ResolutionsManager.getInstance().init();
            CountryRewardsManager.getInstance().init();

            SoundUtills.playSoundWithDelay(R.raw.national_congress, 250);
            showtutorialDialog("NATIONAL CONGRESS!", "You can now enter your country national congress!", 2);
        }
        // The fragment listens only to timed completions with ids 0 and 1.
        ArrayList<Integer> completionsToListen = new ArrayList<>();
        completionsToListen.add(0);
        completionsToListen.add(1);
        TimedCompletionManager.getInstance().setListeners(this, completionsToListen);

        // Incremented after the ad check so the check above sees 0 on the first resume.
        onResumeCount++;
        checkAndUpdateNewSalesIcon();


        // Only one branch of this chain runs per resume. Each branch clears its flag before
        // showing anything, so the step is not replayed on the next resume.
        if (MyApplication.showFinance) {
            SoundUtills.playSoundWithDelay(R.raw.revenue_cycle, 500);
            // The cycle length is in milliseconds and integer-divided to whole seconds, for
            // example 60000 gives "60 seconds".
            showNewEarningCycleDialog("Earning cycle", "Each " + EarningCalculationManager.getInstance().getEarningCalculationLength() / 1000 + " seconds a earning cycle will complete and you will earn cash according to your business finance");
            MyApplication.showFinance = false;
        } else if (MyApplication.startInvestementsTut) {
            MyApplication.startInvestementsTut = false;
            // Set so the screen opened from this dialog can continue the tutorial.
            MyApplication.showSubsidiariesTut = true;
            showtutorialDialog("Subsidiaries", "Let's check out the Subsidiaries screen", 11);

        } else if (MyApplication.showResearchTutorial) {
            showtutorialDialog("Research", "Let's check out the Research screen", 18);
        } else if (MyApplication.after_mining_tut) {
            MyApplication.after_mining_tut = false;
            // The tutorial dialog is posted 200 ms later instead of being shown during resume.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showtutorialDialog("Resources", "We can sell the oil we found in the resources screen", 12);

                }
            }, 200);
        } else if (MyApplication.resources_tut_finished) {
            MyApplication.resources_tut_finished = false;
            onTutorialFinish();
        } else if (MyApplication.isAfterProductionTutorial) {

            MyApplication.isAfterProductionTutorial = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SoundUtills.playSoundWithDelay(R.raw.sell_products_at_the_marketplace, 500);

                    showtutorialDialog("Marketplace", "After manufacturing products, you can sell them at the Marketplace", 14);
                }
            }, 200);
        } else if (MyApplication.isAfterMarketPlaceTut) {
            MyApplication.startBlinkAnimation(map_btn, 100);
            SoundUtills.playSoundWithDelay(R.raw.you_can_also_sell_at_the_world_map, 500);
            showtutorialDialog("Products sites on the world map", "You can also sell products at the world sites", 15);
            MyApplication.isAfterMarketPlaceTut = false;
        } else if (MyApplication.afterStocksTut) {
            MyApplication.afterStocksTut = false;
            onTutorialFinish();

        } else if (MyApplication.after_mega_projects_tut) {
            MyApplication.after_mega_projects_tut = false;

            SoundUtills.playSoundWithDelay(R.raw.ipo, 500);

            showtutorialDialog("new feature - IPO", "Let's checkout the IPO screen", 1);
        } else if (MyApplication.after_nyse_tut) {
            MyApplication.after_nyse_tut = false;
            SoundUtills.playSoundWithDelay(R.raw.business_center, 500);

            ShowWorldCenterSiteDialog();
        } else if (MyApplication.afterwbc) {
            MyApplication.afterwbc = false;
            onTutorialFinish();

        } else if (MyApplication.afterCommTut) {
            MyApplication.afterCommTut = false;
            onTutorialFinish();


        } else if (MyApplication.afterMarketPlacesTut) {
            MyApplication.afterMarketPlacesTut = false;
            onTutorialFinish();
        }else if(MyApplication.afterCountryTutorial){
            MyApplication.afterCountryTutorial = false;
            onTutorialFinish();
        }


        // This runs outside the chain above, so it can fire on the same resume as one of those
        // tutorial steps.
        if (MyApplication.showGoodLuck) {

            onTutorialFinish();
            MyApplication.after_media = false;
            MyApplication.showGoodLuck = false;
        }

        int appEntranceCounter = AppResources.getSharedPrefs().getInt("app_entrance_counter", 0);
        // The consent form is checked at most once per process because the flag is static, and not
        // before the entrance counter reaches 2.
        if (appEntranceCounter >= 2 && !consentCheckInSession) {
            AdsManager.getInstance().checkConsentForm();
            consentCheckInSession = true;
        }
        // The sale dialog shows only after a timestamp has been stored (0 means none) and more
        // than one day has passed since it on server time. For example, a sale stored at T shows
        // from T + Utills.DAY_MILLIS onward.
        if (shouldShowSale()) {
            long SALE_DURATION = Utills.DAY_MILLIS;
            long SaleTImestamp = AppResources.getSharedPrefs().getLong("sale_pr_ti", 0);
            if (SaleTImestamp != 0 && ServerTimeManager.getInstance().getTime() > SaleTImestamp + SALE_DURATION) {
                showNewSaleDialog();
            }
        }
    }

    private void onTutorialFinish() {
        LevelsBonusManager.getInstance().showLevelUpBonusDialog(AppResources.level, this);

    }

    private void showCompsationDialog(int compensationCoins) {
        final Dialog dialog = new Dialog(m_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yes_no_dialog);
        Button noBT = (Button) dialog.findViewById(R.id.noBT);
        // The no button is hidden, so the yes/no layout acts as a single-confirm notice.
        noBT.setVisibility(View.GONE);
        TextView text = (TextView) dialog.findViewById(R.id.header);
        text.setText("We have increased the cool-down of the world brand sites . As a result you might be effected\n\nAs compensation you are granted with " + compensationCoins + " gold coins!");
        Button yesBT = (Button) dialog.findViewById(R.id.yesBT);
        yesBT.setText("CONFIRM");
        yesBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The coins are granted when the dialog is built, not on confirm. The only button just
        // dismisses it.
        int currentCoins = AppResources.getGoldCoinsAmount();
        currentCoins += compensationCoins;
        AppResources.setValueToShredPrefrences("gold_coins", currentCoins);
        gold_coins_balance.setText(String.format(Locale.US, "%s", String.valueOf(currentCoins)));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void checkAndUpdateNewSalesIcon() {
        // Reset first so the icon and premium-offers flag are always hidden unless a new special
        // sale is found at level 4 or above.
        notification_icon.setVisibility(View.GONE);
        showPremiumOffers = false;
        if (AppResources.level < 4) {
            return;
        }


        boolean isNewSpecialSaleAvailable = SpecialItmesManager.getInstance().isNewSpecialSaleAvailable();
        if (isNewSpecialSaleAvailable) {
            notification_icon.setVisibility(View.VISIBLE);
            showPremiumOffers = true;
        }
        else{
            notification_icon.setVisibility(View.GONE);
        }
    }

    private int pxToDp(int px) {
        // Multiplies by the density after truncating it to an int. For example, a density of 2.75
        // becomes 2, so 10 returns 20.
        return px * (int) MyApplication.getAppContext().getResources().getDisplayMetrics().density;
    }

    // Toggles the assistant bubble blinking every 5 seconds
    private void startIntervaledBlinkAnimation() {
        assistant_text_rl.clearAnimation();
        if (assistant_anim_handler == null)
            assistant_anim_handler = new Handler();

        assistant_anim_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Alternates between stopping and starting the blink. The first run, 5 s after the
                // call, starts it.
                if (assistant_bubble_blinking) {
                    assistant_text_rl.clearAnimation();
                } else
                    MyApplication.startBlinkAnimation(assistant_text_rl, 1000);

                assistant_bubble_blinking = !assistant_bubble_blinking;
                // The runnable reposts itself every 5 s with no stop condition in this method.
                assistant_anim_handler.postDelayed(this, 5000);
            }
        }, 5000);
    }
}
