/*
 * Runs a roulette mini-game that stakes the player's company money. onCreate caps the playable
 * balance and bet size from remote config. It also wires the bet spinners, the bet button, the
 * spin button and the cash-out controls, and shows a one-time intro dialog. The bet choices live
 * in bet_color, bet_number and current_bet, which UpdateBetText and the spin handler both read. A
 * spin plays a six-second rotation, and when it ends currentNumber turns the final angle into a
 * pocket. The payout is then computed, and session_earnings, current_balance and
 * AppResources.addToUser all receive the same net result. The bet controls and spin button stay
 * disabled from animation start to end, so the stake cannot change mid-spin.
 */
package com.michael.tycoon_company_manager.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AdsManager;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.RemoteConfigManager;
import com.michael.tycoon_company_manager.classes.Utills;

import java.util.Random;

public class RouletteActivity extends Activity {

    Button btn_spin;
    ImageView wheelRoul;
    Spinner spinner_colors, spinner_numbers;
    /**
     * An empty string means no selection of that kind. The spinner listeners map the placeholder
     * items "COLOR BET" and "NUMBER BET" to empty.
     */
    String bet_color = "", bet_number = "";
    Random r;

    /**
     * spins_counter counts finished spins toward an interstitial ad. spins_for_int starts at 4 and
     * is replaced from remote config at the end of onCreate.
     */
    int spins_counter = 0, spins_for_int = 4;

    /**
     * degree is the target angle of the last spin (720–1079). degree_old is that value mod 360 and
     * becomes the next animation's start angle, so the wheel resumes where the previous spin
     * stopped.
     */
    int degree = 0, degree_old = 0;

    /**
     * Payout multipliers: a 100 bet that hits its colour returns (long)(100*2.2)=220, and a number
     * hit returns 4000. Both are halved when colour and number are bet together.
     */
    private final static double COLOR_WIN_MULTI =2.2;
    private final static double NUMBER_WIN_MULTI =40;
    /**
     * Half the width of one wheel slot: the ranges in currentNumber start at this value and step
     * by about 9.4736 degrees.
     */
    private final static float FACTOR = 4.7368f;
    /**
     * max_bet is a twentieth of the playable balance, and current_bet moves in steps of
     * max_bet/20. current_balance is the playable balance, capped by remote config, and changes by
     * the net result of each spin.
     */
    private int max_bet, current_bet;
    private int current_balance;
    /**
     * Net winnings since the screen opened, shown in the cash-out dialog. It goes negative after
     * net losses.
     */
    private long session_earnings;
    TextView result_str, cash_out, bet_text;
    ImageView back_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_activity_roulette);

        btn_spin = (Button) findViewById(R.id.btn_spin);
        wheelRoul = (ImageView) findViewById(R.id.Roulette);
        spinner_colors = (Spinner) findViewById(R.id.spinner_colors);
        spinner_numbers = (Spinner) findViewById(R.id.spinner_numbers);
        result_str = (TextView) findViewById(R.id.result_str);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        TextView total_coins = (TextView) findViewById(R.id.total_coins);
        cash_out = (TextView) findViewById(R.id.cash_out);
        bet_text = (TextView) findViewById(R.id.bet_text);
        r = new Random();

        // Integer.parseInt throws NumberFormatException if the remote value is not an integer
        // string. Example: with a cap of 100000 and money of 250000, the cap applies, so max_bet
        // is 5000 and current_balance is 100000. With money of 40000 both values come from money,
        // giving a max_bet of 2000.
        int casino_site_max_coins = Integer.parseInt(RemoteConfigManager.getInstance().getString("casino_site_max_coins"));
        if(AppResources.getMoney()>=casino_site_max_coins){
            max_bet = casino_site_max_coins/20;
            current_balance = casino_site_max_coins;
        }else{
            max_bet = ((int)AppResources.getMoney())/20;
            current_balance = (int)AppResources.getMoney();
        }
        session_earnings = 0;
        total_coins.setText(MyApplication.
                getAppContext().getResources().getString(R.string.total_coins)+": $"+AppResources.formatAsMoney(current_balance));

        result_str.setText("");

        // Each selection change rewrites bet_number and redraws the bet label. Choosing the
        // placeholder item clears the number bet.
        spinner_numbers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Object item = parentView.getItemAtPosition(position);
                bet_number = String.valueOf(item);
                if(String.valueOf(item).equals("NUMBER BET")){
                    bet_number = "";
                }
                UpdateBetText();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // Same flow for the colour. Any item text other than the placeholder is stored, but only
        // RED or BLACK counts as a colour bet in UpdateBetText.
        spinner_colors.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Object item = parentView.getItemAtPosition(position);
                bet_color = String.valueOf(item);
                if(String.valueOf(item).equals("COLOR BET")){
                    bet_color = "";
                }
                UpdateBetText();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

       // The back arrow, the cash-out label and the Back key all open the same confirmation
       // instead of leaving directly.
       back_btn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               String msg = "EARNINGS: $"+ AppResources.formatAsMoney(session_earnings);
               String msg2 = "Cash out and leave?";
               showCashOutDialog(msg,msg2);
           }
       });
       cash_out.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               String msg = "EARNINGS: $"+AppResources.formatAsMoney(session_earnings);
               String msg2 = "Cash out and leave?";
               showCashOutDialog(msg,msg2);
           }
       });

        btn_spin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two checks run in order: a colour or number must be selected, then the stake
                // must fit current_balance. Either failure shows a toast and leaves the wheel
                // untouched.
                String errorString = validateSpin();
                if(!errorString.isEmpty()){
                    AppResources.ShowToast(MyApplication.getCurrentActivity(),errorString,Toast.LENGTH_SHORT);
                    return;
                }
                if(current_bet > current_balance){
                    AppResources.ShowToast(MyApplication.getCurrentActivity(),"Not enough balance for this bet",Toast.LENGTH_SHORT);
                    return;
                }
                AppResources.playSound(MyApplication.getAppContext(),"general_button_click");

                // Example: if the last spin ended at degree 800, the next animation starts at 80.
                // Because the start is at most 359 and the target at least 720, every spin turns
                // more than one full revolution.
                degree_old = degree % 360;
                degree = r.nextInt(360) + 720;
                RotateAnimation rotate = new RotateAnimation(degree_old, degree,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                        0.5f);
                // setFillAfter keeps the wheel drawn at its final angle after the animation ends,
                // which matches the degree_old start used by the next spin.
                rotate.setDuration(6000);
                rotate.setFillAfter(true);
                rotate.setInterpolator(new DecelerateInterpolator());
                rotate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Locks the spinners, the spin button and the bet button while the wheel
                        // turns, so the fields read in onAnimationEnd still describe the stake
                        // being played.
                        result_str.setText(MyApplication.
                                getAppContext().getResources().getString(R.string.rolling));
                        spinner_colors.setEnabled(false);
                        spinner_numbers.setEnabled(false);
                        btn_spin.setEnabled(false);
                        findViewById(R.id.bet_val).setEnabled(false);
                        AppResources.playSound(MyApplication.getAppContext(),"roulette_wheel");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Converts the final angle into the pointer's position on the wheel image.
                        // For example, degree 800 gives 800%360=80, so 360-80=280, which
                        // currentNumber maps to "22 BLACK". The argument is always between 1 and
                        // 360. The result is split at its first space into number_result and
                        // color_result.
                        String casino_result = currentNumber(360 - ( degree % 360 ));
                        String number_result = casino_result.substring(0,casino_result.indexOf(" "));
                        String color_result = casino_result.substring(casino_result.indexOf(" ")+1,casino_result.length());
                        String resultStr;
                        long total_win = 0;
                        boolean is_double_bet = false;

                        //set boolean for double bet
                        if(!bet_number.equals("") && (bet_color.equals("RED") || bet_color.equals("BLACK"))){
                            is_double_bet = true;
                        }

                        // The colour is matched exactly against the pocket text. The zero pockets
                        // carry NO_COLOR or no_color, so they never pay a RED or BLACK bet, and an
                        // empty bet_color never matches.
                        if(color_result.equals(bet_color)){
                            double win_multi = COLOR_WIN_MULTI; //multiply win factor for color win
                            // The cast to long truncates: a bet of 7 wins (long)(7*2.2)=15.
                            total_win+=(long) (current_bet*win_multi);
                            // Split bet: 100 on RED plus a number returns 110 instead of 220 when
                            // only the colour hits.
                            if(is_double_bet){
                                total_win = total_win/2;
                            }
                        }

                        if(number_result.equals(bet_number)){
                            // Persists that a number bet has hit at least once. Nothing in this
                            // screen clears the flag.
                            AppResources.getSharedPrefs().edit().putBoolean("casino_number_win",true).apply();
                            double win_multi = NUMBER_WIN_MULTI; //multiply win factor for number win
                            // Example: a 100 bet on a number pays 4000, or 2000 when it is split
                            // with a colour.
                            long number_win = (long) (current_bet*win_multi);
                            if(is_double_bet){
                                number_win = number_win/2;
                            }
                            total_win+=number_win;
                        }

                        // Any positive payout counts toward the stored casino_bet_win total and
                        // plays the win sound.
                        if(total_win>0) {
                            int bet_win_int = AppResources.getSharedPrefs().
                                    getInt("casino_bet_win",0);
                            bet_win_int++;

                            AppResources.getSharedPrefs().edit().putInt("casino_bet_win",
                                    bet_win_int).apply();

                            AppResources.playSound(MyApplication.getCurrentActivity(),"level_up");

                            resultStr = "WIN $" + AppResources.formatAsMoney(total_win) + "!";
                        }else{
                            resultStr = " NO WIN";
                        }
                        // The final label is the number, the upper-cased colour, then the win or
                        // no-win text.
                        resultStr = number_result+" "+color_result.toUpperCase()+" "+resultStr;
                        result_str.setText(resultStr);
                        // The stake is only charged here, after the spin, and not when the spin
                        // starts. A 100 bet that wins 220 adds 120, and a losing 100 bet subtracts
                        // 100. The same net change goes to AppResources.addToUser.
                        session_earnings += (total_win-current_bet);
                        current_balance += (total_win-current_bet);
                        total_coins.setText(MyApplication.
                                getAppContext().getResources().getString(R.string.total_coins)+": $"+AppResources.formatAsMoney(current_balance));
                        AppResources.addToUser((total_win-current_bet),false);
                        FireBaseAnalyticsManager.getInstance().logEvent("casino_bet");
                        spinner_colors.setEnabled(true);
                        spinner_numbers.setEnabled(true);
                        btn_spin.setEnabled(true);
                        findViewById(R.id.bet_val).setEnabled(true);

                        // After every spins_for_int finished spins an interstitial is requested
                        // and the count restarts. The counter is an instance field, so it starts
                        // again from 0 whenever the activity is recreated.
                        spins_counter++;
                        if(spins_counter>=spins_for_int){
                            AdsManager.getInstance().showInterstitial(AdsManager.TYPE_ROULETTE);
                            spins_counter = 0;
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                wheelRoul.startAnimation(rotate);
            }
        });

        // Called once with the bet button to turn its layout text into the first stake and draw
        // the bet label. It must run after max_bet is set above.
        updateBet(findViewById(R.id.bet_val));

        //check for first entry
        if(!AppResources.getSharedPrefs().getBoolean("visited_casino",false)) {
            // Shown only on the first visit. The flag is written right after the dialog is shown.
            String titleStr = "Roulette game";
            String messageStr = "You can bet your company money on the casino\nYou can bet on color, number or both its your choice";
            showDialog(titleStr, messageStr);
            AppResources.getSharedPrefs().edit().putBoolean("visited_casino",true).apply();
        }

        FireBaseAnalyticsManager.getInstance().logEvent("casino_opened");

        // Replaces the default of 4. Integer.valueOf throws if the remote value is not numeric.
        spins_for_int = Integer.valueOf(RemoteConfigManager.getInstance().getString("spins_for_int"));
    }

    /**
     * A bottom-anchored message dialog used for one-time hints, dismissed only by its button. The
     * title goes into the view with id address and the body into assistant_text.
     */
    private void showDialog(String titleStr, String messageStr) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_on_board);
        Utills.setTransperentDialog(dialog);
        Utills.setDialogFullWidth(dialog);

        AppResources.playSound(MyApplication.getAppContext(),"social");
        TextView end = (TextView)dialog.findViewById(R.id.address);
        end.setText(titleStr);

        TextView assistant_text = (TextView)dialog.findViewById(R.id.assistant_text);
        assistant_text.setText(messageStr);

        Button build_BT = (Button)dialog.findViewById(R.id.build_BT);
        build_BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Does not call super, so Back never closes the screen on its own. Leaving goes through the
     * cash-out confirmation.
     */
    @Override
    public void onBackPressed() {
        String msg = "Earnings: $"+AppResources.formatAsMoney(session_earnings);
        String msg2 = "Cash out and leave?";
        showCashOutDialog(msg, msg2);
    }

    /**
     * Rebuilds the bet label from bet_number, bet_color and current_bet. A split bet shows each
     * side with integer halving: a stake of 101 shows 50 and 50 plus the full 101. With no number
     * and no RED or BLACK choice, the label shows "NO BET!".
     */
    private void UpdateBetText(){

            boolean is_double_bet = false;
            boolean bet_color_def = false, bet_num_def = false;
            //set boolean for double bet
            if(!bet_number.equals("") && (bet_color.equals("RED") || bet_color.equals("BLACK"))){
                is_double_bet = true;
            }

            if(!bet_number.equals("")){
                bet_num_def = true;
            }

            if(bet_color.equals("RED") || bet_color.equals("BLACK")){
                bet_color_def = true;
            }



            if(!(bet_num_def || bet_color_def)){
                bet_text.setText("NO BET!");
            }else if(is_double_bet){
                bet_text.setText(MyApplication.getAppContext().getResources()
                        .getString(R.string.bet_on)+" "+bet_number+" (" +
                        "$"+AppResources.
                        formatAsMoney((current_bet)/2)+") "+bet_color+" (" +
                        "$"+AppResources.
                        formatAsMoney((current_bet)/2)+
                        ") "+MyApplication.getAppContext().getResources().getString(R.string.for_str)+
                        " $"+AppResources.formatAsMoney(current_bet));
            }else{
                bet_text.setText(MyApplication.getAppContext().getResources()
                        .getString(R.string.bet_on)+" "+bet_number+" "+bet_color+
                        " "+MyApplication.getAppContext().getResources().getString(R.string.for_str)+
                        " $"+AppResources.formatAsMoney(current_bet));
            }

            // The split-bet notice appears once. The preference defaults to true and is set to
            // false after the dialog is shown.
            if(is_double_bet){
                if (AppResources.getSharedPrefs().getBoolean("first_double_bet",true)) {
                    String titleStr = "SPLIT BET";
                    String messageStr = "NOTICE: When setting both color and number bet, your bet is split between the both";
                    showDialog(titleStr,messageStr);
                    AppResources.getSharedPrefs().edit().putBoolean("first_double_bet",false).apply();
                }
            }

    }

    /**
     * Reads the spinners directly rather than the bet fields. It returns an empty string when at
     * least one real choice is selected. Otherwise it blinks both spinners, stops the blink after
     * 3000 ms and returns the message.
     */
    private String validateSpin() {
        String errorString = "";
        String bet_color = spinner_colors.getSelectedItem().toString();
        String bet_num = spinner_numbers.getSelectedItem().toString();
        if(bet_color.equals("COLOR BET") && bet_num.equals("NUMBER BET")) {

            errorString = "Please bet on color or number";
            long animation_high_time = 50;
            MyApplication.startBlinkAnimation(spinner_colors,animation_high_time);
            MyApplication.startBlinkAnimation(spinner_numbers,animation_high_time);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    spinner_colors.clearAnimation();
                    spinner_numbers.clearAnimation();
                }
            }, 3000);
        }

        return errorString;
    }

    /**
     * Each tap advances the stake by one step of max_bet/20 and wraps back to one step after
     * reaching max_bet/20*20. Example: a max_bet of 1000 gives a step of 50, so 950 becomes 1000
     * and 1000 becomes 50. If max_bet is below 20, the step is 0 and the stake stays 0. The view
     * must be a Button whose text parses as an int, or a ClassCastException or
     * NumberFormatException is thrown.
     */
    public void updateBet(View view){
        AppResources.playSound(MyApplication.getAppContext(),"general_button_click");
        Button button = (Button)view;
        String str_bet = button.getText().toString();
        int int_bet = Integer.valueOf(str_bet);
        int new_bet;
        if(int_bet>=max_bet/20*20){
            new_bet = max_bet/20;
            current_bet = new_bet;
        }else{
            new_bet = int_bet+max_bet/20;
            current_bet = new_bet;
        }
        button.setText(current_bet+"");

        UpdateBetText();
    }

    /**
     * Confirming settles a spin still running, then finishes the activity; closing with the X keeps
     * playing. Balances are updated on each spin.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showCashOutDialog(String msg, String msg2) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.world_bank_dialog);
        Utills.setTransperentDialog(dialog);
        Utills.setDialogFullWidth(dialog);

        ImageView x_btn = (ImageView) dialog.findViewById(R.id.close);
        Button bank_site = (Button)dialog.findViewById(R.id.yes);
        TextView mesg = (TextView)dialog.findViewById(R.id.text);
        TextView earnings = (TextView)dialog.findViewById(R.id.greetingTextView);

        mesg.setText(msg2);
        earnings.setText(msg);


        bank_site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing a running spin fires its onAnimationEnd, which settles the stake.
                wheelRoul.clearAnimation();
                finish();
                dialog.dismiss();
            }
        });
        x_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    // maps the wheel angle to the pocket under the pointer
    private String currentNumber(int degrees) {

        // Thirty-eight ranges of about 9.4736 degrees in wheel order, starting at FACTOR. Each
        // range includes its lower bound and excludes its upper one. Earlier branches win, so the
        // final branch only receives angles nothing else matched. With the spin handler's 1–360
        // input, 180 gives "0 NO_COLOR", 5 gives "27 RED", and 1 to 4 or 360 reach "0 no_color".
        // Every int from 0 to 364 matches some branch, so the empty default is never returned for
        // that input.
        String result = "";

        if(degrees >= FACTOR && degrees  < 14.210401f) result = "27 RED";
        else if(degrees >= 14.210401f && degrees < 23.684002f) result = "10 BLACK";
        else if(degrees >= 23.684002f && degrees < 33.1576f) result = "25 RED";
        else if(degrees >= 33.1576f && degrees < 42.631203f) result = "29 BLACK";
        else if(degrees >= 42.631203f && degrees < 52.1048f) result = "12 RED";
        else if(degrees >= 52.1048f && degrees < 61.578403f) result = "8 BLACK";
        else if(degrees >= 61.578403f && degrees < 71.052f)  result = "19 RED";
        else if(degrees >= 71.052f && degrees < 80.525604f)  result = "31 BLACK";
        else if(degrees >= 80.525604f && degrees < 89.99921f)  result = "18 RED";
        else if(degrees >= 89.99921f && degrees < 99.4728f)  result = "6 BLACK";
        else if(degrees >= 99.4728f && degrees < 108.9464f)  result = "21 RED";
        else if(degrees >= 108.9464f && degrees < 118.420006f)  result = "33 BLACK";
        else if(degrees >= 118.420006f && degrees < 127.89361f)  result = "16 RED";
        else if(degrees >= 127.89361f && degrees < 137.3672f)  result = "4 BLACK";
        else if(degrees >= 137.3672f && degrees < 146.8408f)  result = "23 RED";
        else if(degrees >= 146.8408f && degrees < 156.3144f)  result = "35 BLACK";
        else if(degrees >= 156.3144f && degrees < 165.78801f)  result = "14 RED";
        else if(degrees >= 165.78801f && degrees < 175.26161f)  result = "2 BLACK";
        else if(degrees >= 175.26161f && degrees < 184.73521f)  result = "0 NO_COLOR";
        else if(degrees >= 184.73521f && degrees < 194.2088f)  result = "28 BLACK";
        else if(degrees >= 194.2088f && degrees < 203.6824f)  result = "9 RED";
        else if(degrees >= 203.6824f && degrees < 213.1560f)  result = "26 BLACK";
        else if(degrees >= 213.1560f && degrees < 222.62961f)  result = "30 RED";
        else if(degrees >= 222.62961f && degrees < 232.10321f)  result = "11 BLACK";
        else if(degrees >= 232.10321f && degrees < 241.57681f)  result = "7 RED";
        else if(degrees >= 241.57681f && degrees < 251.05042f)  result = "20 BLACK";
        else if(degrees >= 251.05042f && degrees < 260.52402f)  result = "32 RED";
        else if(degrees >= 260.52402f && degrees < 269.99762f)  result = "17 BLACK";
        else if(degrees >= 269.99762f && degrees < 279.47122f)  result = "5 RED";
        else if(degrees >= 279.47122f && degrees < 288.94482f)  result = "22 BLACK";
        else if(degrees >= 288.94482f && degrees < 298.41843f)  result = "34 RED";
        else if(degrees >= 298.41843f && degrees < 307.8920f)  result = "15 BLACK";
        else if(degrees >= 307.8920f && degrees < 317.3656f)  result = "3 RED";
        else if(degrees >= 317.3656f && degrees < 326.8392f)  result = "24 BLACK";
        else if(degrees >= 326.8392f && degrees < 336.3128f)  result = "36 RED";
        else if(degrees >= 336.3128f && degrees < 345.7864f)  result = "13 BLACK";
        else if(degrees >= 345.7864f && degrees < 355.2600f)  result = "1 RED";
        else if((degrees >= 355.2600f && degrees < 360 )|| (degrees >= 0 && degrees < 364.7336f))  result = "0 no_color";
        return result;

    }


}
