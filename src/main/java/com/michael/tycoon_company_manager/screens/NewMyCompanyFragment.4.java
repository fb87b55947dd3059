package com.michael.tycoon_company_manager.screens;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.AppsflyerManager;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.NewHomeActivity;
import com.michael.tycoon_company_manager.classes.RemoteConfigManager;
import com.michael.tycoon_company_manager.classes.Sale;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.IEarningCalculationListener;
import com.michael.tycoon_company_manager.interfaces.IMissionIncementer;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;
import com.michael.tycoon_company_manager.managers.ServerTimeManager;
import java.util.HashMap;

public class NewMyCompanyFragment extends Fragment implements IEarningCalculationListener, IMissionIncementer, ITimedCompletionTaskListener {

    ImageView daily_trade_lock;

    Context m_context;

    FrameLayout stock_market_fl;



    private void ShowWorldCenterSiteDialog() {
        Activity currentActivity = null;

        // A Dialog needs an activity window. With no current activity, nothing is shown.
        if(MyApplication.getCurrentActivity() != null){
            currentActivity = MyApplication.getCurrentActivity();
        }

        if(currentActivity != null){
            final Dialog dialog = new Dialog(currentActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.new_assistant_help);
            Utills.setTransperentDialog(dialog);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            AppResources.playSound(currentActivity, "social");
            //SetUI
            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText(MyApplication.getAppContext().getResources().getString(R.string.world_business_center));
            TextView subTitle = (TextView) dialog.findViewById(R.id.subtitle);
            subTitle.setText(MyApplication.getAppContext().getResources().getString(R.string.lets_check_out)+" "+ MyApplication.getAppContext().getResources().getString(R.string.world_business_center));
            TextView tut_progress_tv = (TextView) dialog.findViewById(R.id.tut_progress);
            tut_progress_tv.setVisibility(View.GONE);

            Button btn = (Button) dialog.findViewById(R.id.next_bt);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MyApplication.getCurrentActivity(),GoogleMaps.class);
                    // The map screen receives the string "yes" here, not a boolean.
                    i.putExtra("show_wbc", "yes");
                    startActivity(i);
                    dialog.dismiss();
                }
            });
            // The dialog cannot be cancelled, so the only way out is the button that opens the
            // map.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }
    }

    private void startNewNYSETutorial() {
        // Unlocking the stock market stores level 1 and the brokerage flag before the map is
        // opened, so the unlock persists even if the tutorial is left.
        AppResources.setValueToShredPrefrences("investments_stock_market_leve",1);
        AppResources.setValueToShredPrefrences("investments_brockrage_company",true);
        stock_market_fl.setVisibility(View.VISIBLE);
        daily_trade_lock.setVisibility(View.GONE);
        // The frame blinks to point the user at it until the button below clears the animation.
        MyApplication.startBlinkAnimation(stock_market_fl,200);
        Activity currentActivity = null;

        if(MyApplication.getCurrentActivity() != null){
            currentActivity = MyApplication.getCurrentActivity();
        }

        // The dialog is shown only while some activity is current. Otherwise the unlock above
        // still happens without a prompt.
        if(currentActivity != null) {
            final Dialog dialog = new Dialog(m_context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


            dialog.setContentView(R.layout.new_assistant_help);
            Utills.setTransperentDialog(dialog);
            // Without the dim, the blinking stock market frame behind the dialog stays fully
            // visible.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            AppResources.playSound(m_context,"social");
            //SetUI
            final TextView title = (TextView) dialog.findViewById(R.id.title);
            final TextView subTitle = (TextView) dialog.findViewById(R.id.subtitle);
            TextView tut_progress_tv = (TextView) dialog.findViewById(R.id.tut_progress);
            title.setText(MyApplication.getAppContext().getResources().getString(R.string.wall_street_stock_exchange));
            tut_progress_tv.setVisibility(View.GONE);
            subTitle.setText("Lets check out NYSE Stock Exchange");

            Button btn = (Button) dialog.findViewById(R.id.next_bt);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the blink started above so it does not keep running after leaving for
                    // the map.
                    stock_market_fl.clearAnimation();
                    Intent i = new Intent(MyApplication.getCurrentActivity(), GoogleMaps.class);
                    i.putExtra("show_nyse", "yes");
                    startActivity(i);
                    dialog.dismiss();
                }
            });
            // The dialog cannot be cancelled, so the user must go through the button that opens
            // the map.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();

        }


    }

    public void showNewSaleDialog() {

        final Dialog dialog = new Dialog(m_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_sale_dialog);


        Window window = dialog.getWindow();
        if (window != null) {
            // Padding is in raw pixels, not dp, so the visible margin differs between screen
            // densities.
            window.getDecorView().setPadding(100, 100, 100, 100);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }



        ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
         TextView tvCoins = (TextView) dialog.findViewById(R.id.tvCoins);
        TextView tvMoney = (TextView) dialog.findViewById(R.id.tvMoney);
        TextView tvDiscount = (TextView) dialog.findViewById(R.id.tvDiscount);
        TextView tvAmountOnly = (TextView) dialog.findViewById(R.id.tvAmountOnly);
        TextView textViewAvailable = (TextView) dialog.findViewById(R.id.tvAvailable);
        Button btnPurchase = (Button) dialog.findViewById(R.id.btnPurchase);
        final RelativeLayout ribbonRL = (RelativeLayout) dialog.findViewById(R.id.ribbonRL);
        // The current sale is dereferenced directly below, so a sale must exist before this dialog
        // is opened.
        final Sale sale = MyApplication.getCurrentSale();

        // Shown with a leading plus, e.g. 500 coins becomes "+500".
        tvCoins.setText("+" +sale.coins);
        tvMoney.setText("$" + AppResources.formatAsMoneyCutFromM(sale.money));
        tvAmountOnly.setText(MyApplication.getAppContext().getResources().getString(R.string.only)+" "+sale.localized_price);


        if (!sale.isPremiumSale){
            int usedSales = AppResources.getSharedPrefs().getInt("l" + AppResources.level + "_sale", 0);
            // Remaining count for this level, e.g. MAX_SALES_PER_LEVEL 3 with 1 used shows
            // "available 2 more times".
            int avaliableSales = MyApplication.MAX_SALES_PER_LEVEL - usedSales;
            textViewAvailable.setText("* "+ MyApplication.getAppContext().getResources().getString(R.string.available)+" " +avaliableSales+" "+MyApplication.getAppContext().getResources().getString(R.string.more_times));
        }
        else {
            textViewAvailable.setVisibility(View.GONE);
        }
        if(sale.discountAmound != null && sale.discountAmound.isEmpty() == false){
            // A discount of "30" shows as "30%" with "off" on a second line. If the discount is
            // null or empty, the layout's own text stays.
            tvDiscount.setText(sale.discountAmound+"%\noff");
        }

        // Close button click listener
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The handler posts to the current thread's looper. After 1 second it shakes the purchase
        // button even if the dialog was closed in the meantime.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation shake = AnimationUtils.loadAnimation(MyApplication.getCurrentActivity(), R.anim.shake);
                // A repeat count of 3 means the shake plays 4 times in total.
                shake.setRepeatCount(3);
                btnPurchase.startAnimation(shake);


            }
        }, 1000);


        // Purchase button click listener
        btnPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.startInAppPurchaseFlow(sale.sku, 3);
                dialog.dismiss();
            }


        });



        // The prompt time comes from server time, not the device clock, and is stored when the
        // dialog opens, whether or not the user buys.
        AppResources.getSharedPrefs().edit().putLong("sale_pr_ti", ServerTimeManager.getInstance().getTime()).apply();

        dialog.show();
    }

    private boolean shouldShowSale() {
        // The per-level counter key is built from the current level, e.g. level 3 reads "l3_sale".
        // Sales start at level 2 and stop once that level's counter reaches MAX_SALES_PER_LEVEL.
        // The same key is read in showNewSaleDialog.
        return AppResources.level >= 2 && AppResources.getSharedPrefs().getInt("l" + AppResources.level + "_sale", 0) < MyApplication.MAX_SALES_PER_LEVEL;
    }

    private void setRotateAnimation(View transParentImage) {
        // One full turn around the view's centre every 2000 ms at constant speed, repeating until
        // the animation is cleared.
        RotateAnimation r = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        r.setInterpolator(new LinearInterpolator());
        r.setRepeatCount(Animation.INFINITE);
        r.setDuration(2000);
        transParentImage.startAnimation(r);
    }

    private void showCoinsSpecialOffer(Context context) {
        // Any failure while building or showing this dialog is ignored and the offer is not shown.
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.free_offers_dialog);
            Utills.setTransperentDialog(dialog);
            Utills.setDialogFullWidth(dialog);

            Button btnNo = (Button) dialog.findViewById(R.id.no);
            Button btnYes = (Button) dialog.findViewById(R.id.yes);

            TextView title_tv = (TextView) dialog.findViewById(R.id.text);
            TextView greetingTextView = (TextView) dialog.findViewById(R.id.greetingTextView);

            greetingTextView.setText(MyApplication.getAppContext().getResources().getString(R.string.coins_for_videos));
            title_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.new_free_offer_watch_videos_and_win_gold_coins));

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Only sets a flag for free offers to be shown. This dialog opens nothing
                    // itself.
                    MyApplication.show_free_offers = true;
                }
            });
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Marked as shown before show() runs. An exception after this point is swallowed, so
            // the flag can be set without the dialog ever appearing.
            AppResources.getSharedPrefs().edit().putBoolean("coins_sp_off_d_s", true).apply();

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception ex) {
        }
    }

    private boolean elagibleForAggregatedCoinsOffer() {
        // Eligible only for non-payers when the remote flag is exactly "1", and then when either
        // the level has reached the remote start level or more than 7 days (1000*60*60*24*7 =
        // 604,800,000 ms) have passed since first entrance. A missing first-entrance time defaults
        // to 0, so the time test then always passes. The start level is parsed before the time
        // test, so a non-numeric value throws NumberFormatException even when the week has passed.
        return !AppResources.payer && RemoteConfigManager.getInstance().getString("enable_coins_special_offer").equals("1") && (AppResources.level >= Integer.valueOf(RemoteConfigManager.getInstance().getString("coins_special_start_level")) || System.currentTimeMillis() > AppResources.getSharedPrefs().getLong("APP_FIRST_ENTRENCE_TIME", 0) + (1000l * 60l * 60l * 24l * 7l));
    }

    private void showRefillDialog() {
        // The first refill is free and later ones cost 25 coins. The flag flips to "no" as soon as
        // the free dialog is built, so dismissing it without tapping Yes uses up the free refill.
        if (AppResources.getSharedPrefs() == null || AppResources.getSharedPrefs().getString("first_refill", "yes").equals("yes")) {
            AppResources.getSharedPrefs().edit().putString("first_refill", "no").apply();
            new AlertDialog.Builder(getActivity())
                    .setTitle("Fill actions")
                    .setMessage("Fill actions bar for FREE!")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Sets the actions bar to 200 outright rather than adding to the
                            // current value.
                            AppResources.setValueToShredPrefrences("actions", 200);
                            AppResources.ShowToast(getActivity(), AppResources.getPurchaseMessageByUpgradeType(0, 0), 0);
                            setUI();
                        }
                    })
                    .show();
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Fill actions")
                    .setMessage("Fill actions bar for 25 gold coins?")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            // An empty string means the 25-coin purchase is allowed. Any other
                            // text is the reason it is not, and nothing is charged.
                            String error_message = AppResources.validateBuy(0, 0, 25, false);
                            if (error_message.isEmpty() == false) {
                                AppResources.ShowToast(getActivity(), error_message, 0);
                            } else {
                                // Coins are taken before the bar is set. The bar is set to the
                                // absolute value 200, not increased by it.
                                AppResources.substractCoins(25);
                                AppResources.setValueToShredPrefrences("actions", 200);
                                AppResources.ShowToast(getActivity(), AppResources.getPurchaseMessageByUpgradeType(0, 0), 0);
                                setUI();
                            }
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .show();
        }
    }

    private void showFreeOffersDialog(Context context, final String title_str,  String subtitle) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.free_offers_dialog);
        Utills.setTransperentDialog(dialog);
        Utills.setDialogFullWidth(dialog);

        Button btnNo = (Button) dialog.findViewById(R.id.no);
        Button btnYes = (Button) dialog.findViewById(R.id.yes);

        TextView title_tv = (TextView) dialog.findViewById(R.id.text);
        TextView greetingTextView = (TextView) dialog.findViewById(R.id.greetingTextView);

        greetingTextView.setText(title_str);
        title_tv.setText(subtitle);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only the exact title "FREE OFFERS" selects free offers. Any other title,
                // including a different case or translation, selects premium offers.
                if(title_str.equals("FREE OFFERS")){
                    MyApplication.show_free_offers = true;
                }else {
                    MyApplication.show_premium_offers = true;
                }
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The prompted flag is stored when the dialog is shown, not when the user accepts, so
        // declining still counts as prompted. It uses the same title test as the Yes button.
        if(title_str.equals("FREE OFFERS")){
            AppResources.setValueToShredPrefrences("is_free_offers_prom", true);
        }else {
            AppResources.getSharedPrefs().edit().putBoolean("spec_sale_dialo_pro", true).apply();
        }

        dialog.show();
    }

    private void showChatDialog(Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_us_dialog);
        Button btnNo = (Button) dialog.findViewById(R.id.no);
        Button btnYes = (Button) dialog.findViewById(R.id.yes);
        TextView top_title_tv = (TextView) dialog.findViewById(R.id.top_titleTV);
        TextView title_tv = (TextView) dialog.findViewById(R.id.text);
        TextView greeting_tv = (TextView) dialog.findViewById(R.id.greetingTextView);

        top_title_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.chat_room));
        title_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.chat_room_onboard));
        greeting_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.chat_room));

        btnNo.setText(MyApplication.getAppContext().getResources().getString(R.string.close));
        btnYes.setText(MyApplication.getAppContext().getResources().getString(R.string.visit_cl));

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ChatRoom.class);
                startActivity(i);
                // Recorded only when the user visits the chat room. Closing the dialog leaves it
                // unset.
                AppResources.setValueToShredPrefrences("is_chat_prompted", true);
                dialog.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showJoinAllianceDialog(Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_us_dialog);
        Button btnNo = (Button) dialog.findViewById(R.id.no);
        Button btnYes = (Button) dialog.findViewById(R.id.yes);
        TextView top_title_tv = (TextView) dialog.findViewById(R.id.top_titleTV);
        TextView title_tv = (TextView) dialog.findViewById(R.id.text);
        TextView greeting_tv = (TextView) dialog.findViewById(R.id.greetingTextView);

        top_title_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.alliances));
        title_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.join_an_alliance_now_and_share_your_goals));
        greeting_tv.setText(MyApplication.getAppContext().getResources().getString(R.string.join_an_alliance));

        btnNo.setText(MyApplication.getAppContext().getResources().getString(R.string.not_now));
        btnYes.setText(MyApplication.getAppContext().getResources().getString(R.string.yes));

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewHomeActivity) getActivity()).setPagerPosition(1);
                // Recorded only when the user accepts. Closing the dialog leaves the prompt
                // eligible again.
                AppResources.setValueToShredPrefrences("is_alliance_dialog_prompted", true);
                dialog.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showNextLevelTutorialChallenge() {
        final Dialog dialog = new Dialog(m_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_on_board);
        Utills.setTransperentDialog(dialog);
        Utills.setDialogFullWidth(dialog);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        //SetUi
        AppResources.playSound(m_context, "social");
        TextView address = (TextView) dialog.findViewById(R.id.address);
        TextView assistantText = (TextView) dialog.findViewById(R.id.assistant_text);

        address.setText(MyApplication.getAppContext().getResources().getString(R.string.try_to_reach_next_level));
        assistantText.setText(AppResources.getNextLevelRequirementsString());

        Button build_BT = (Button) dialog.findViewById(R.id.build_BT);
        build_BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scale animation starts immediately. The moving animation follows 2 seconds
                // later from startBuyAssetsMessage.
                startLevelRequirementsScaleAnimation();
                startBuyAssetsMessage();
                dialog.dismiss();
            }
        });
        // The dialog cannot be cancelled, so the button is the only way to continue and start the
        // animations.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();

        // Formats to "tut__lvl1_15", with two underscores, because the argument already ends in
        // "_".
        FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_15", "tut_"));
        // Onboarding is recorded as finished when this dialog appears, before the user taps the
        // button.
        AppResources.getSharedPrefs().edit().putBoolean("finished_on_board", true).apply();
        AppsflyerManager.logEvent("af_tutorial_completion", new HashMap<>());
    }

    private void startBuyAssetsMessage() {
        Handler h = new Handler();


        // The 2000 ms delay lets the level-requirements animation play before the moving animation
        // starts. The runnable still runs if the fragment has gone.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                runMovingAnimation();


            }
        }, 2000);

    }




}
