package com.michael.tycoon_company_manager.screens;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.michael.tycoon_company_manager.ClientServerCommunication.RestHttpClientUsage;
import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.NewHomeActivity;
import com.michael.tycoon_company_manager.classes.RemoteConfigManager;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.interfaces.IEarningCalculationListener;
import com.michael.tycoon_company_manager.interfaces.IMissionIncementer;
import com.michael.tycoon_company_manager.interfaces.ITimedCompletionTaskListener;
import com.michael.tycoon_company_manager.managers.SoundUtills;

import org.json.JSONException;

/**
 * Company screen fragment. It shows the level-up, company-name, tutorial, earning-cycle, rate-us
 * and referral dialogs.
 */
public class NewMyCompanyFragment extends Fragment implements IEarningCalculationListener, IMissionIncementer, ITimedCompletionTaskListener {
    Context m_context;
    ScrollView scrollView;
    TextView company_name;
    LottieAnimationView watch_animation;
    LinearLayout ceo_cash_container;
    RelativeLayout actions_panel_rl;
    TextView level_desc;
    TextView level_value;
    RelativeLayout networth_rl;
    RelativeLayout ranking_rl;
    RelativeLayout progress;
    /**
     * Set to true only when the last step of the first tutorial closes its dialog.
     */
    private boolean blink_transport =false;
    /**
     * Static, so the tutorial step is shared by every instance of this fragment and kept when a
     * new instance is made in the same process. The first tutorial uses -1, 0, 1, 6, 2 and -99.
     * The earning-cycle dialog uses 4 and 5.
     */
    private static int current_tutorial_mode = 0;

    /**
     * Opens a level-up dialog that cannot be cancelled. Its parts appear one per second. Proceed
     * is the only way out, so showNewUpLevelDesc always runs before the dialog closes.
     */
    private void showTestLevelUpAnimation() {

        final Dialog dialog = new Dialog(m_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.test_level_up);
        dialog.setTitle("Level Up!");

        Button share = (Button) dialog.findViewById(R.id.Share);
        TextView level_number = (TextView) dialog.findViewById(R.id.level_number);
        final TextView level_desc = (TextView) dialog.findViewById(R.id.level_desc);
        final TextView level_up_label = (TextView) dialog.findViewById(R.id.level_up_label);
        final LinearLayout bottom_panel = (LinearLayout) dialog.findViewById(R.id.bottom_panel);
        final LottieAnimationView watch_animation = (LottieAnimationView) dialog.findViewById(R.id.watch_animation);


        level_number.setText(MyApplication.getAppContext().getResources().getString(R.string.level_UC) + " " + AppResources.level);
        level_desc.setText(AppResources.getLevelDescOnly(false));


        // The animation plays further for higher levels, capped at frame 350
        int startFrame = getLevelUpAnimationByLevel(AppResources.level);
        // Each level step adds 23 frames. A start value of 10 gives 230, and 16 gives 368, which
        // the next line cuts to 350.
        int maxFrame = startFrame*23;
        maxFrame=maxFrame>350 ? 350:maxFrame;
        watch_animation.setMaxFrame(maxFrame);


        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appStoreURL = MyApplication.getAppStoreURL();

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "I leveled up to " + AppResources.getLevelDescOnly(false) + " in Tycoon Business game! Check it out here " + appStoreURL);
                sendIntent.setType("text/plain");
                // Logged before the chooser opens, so the event counts even if the player backs
                // out of the chooser.
                FireBaseAnalyticsManager.getInstance().logEvent("game_share_level_up");
                Intent shareIntent = Intent.createChooser(sendIntent, null);
                startActivity(shareIntent);
            }
        });


        Button proceed = (Button) dialog.findViewById(R.id.proceed);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewUpLevelDesc();
                dialog.dismiss();
            }
        });

        final Animation animFadeIn = AnimationUtils.loadAnimation(MyApplication.getAppContext(), R.anim.anim_fade_in);
        // A no-argument Handler posts to the looper of the calling thread. All delays are measured
        // from this moment, so the reveals land at 1, 2 and 3 seconds.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            public void run() {
                AppResources.playSound(m_context, "screen_slide");
                level_up_label.setVisibility(View.VISIBLE);
                level_up_label.startAnimation(animFadeIn);
            }

        }, 1000);

        final Animation aniSlide = AnimationUtils.loadAnimation(MyApplication.getAppContext(), R.anim.slide_down);
        handler.postDelayed(new Runnable() {
            public void run() {
                AppResources.playSound(m_context, "screen_slide");
                level_number.setVisibility(View.VISIBLE);
                level_number.startAnimation(aniSlide);
            }
        }, 2000);

        final Animation aniSlide2 = AnimationUtils.loadAnimation(MyApplication.getAppContext(), R.anim.slide_down);
        handler.postDelayed(new Runnable() {
            public void run() {
                AppResources.playSound(m_context, "screen_slide");
                level_desc.setVisibility(View.VISIBLE);
                level_desc.startAnimation(aniSlide2);
            }
        }, 3000);

        // Replacing the handler does not cancel the runnables already posted. Both handlers use
        // the same looper, so the earlier reveals still fire.
        handler = new Handler();
        final Animation animFadeIn2 = AnimationUtils.loadAnimation(MyApplication.getAppContext(), R.anim.anim_fade_in);
        // The share button starts shaking only after the bottom panel has finished fading in,
        // which is a little after 4 seconds.
        animFadeIn2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MyApplication.startShakeAnimation(share, 500, 5);
            }
        });

        handler.postDelayed(new Runnable() {
            public void run() {
                AppResources.playSound(m_context, "screen_slide");
                bottom_panel.startAnimation(animFadeIn2);
                bottom_panel.setVisibility(View.VISIBLE);
            }
        }, 4000);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // setUI runs right after show(), not when the dialog closes.
        setUI();

    }

    
    /**
     * Asks for a company name. The name is saved and registration is started only through Proceed
     * with non-empty text.
     */
    public void showChooseCompanyDialog(){
        final Dialog dialog = new Dialog(m_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.choose_company);

        Utills.setTransperentDialog(dialog);
        Utills.setDialogFullWidth(dialog);

        TextView company_name_title = (TextView)dialog.findViewById(R.id.company_name);
        company_name_title.setText("Good luck!\n\nChoose Company Name");

        final EditText choose_company = (EditText) dialog.findViewById(R.id.choose_company_name);

        Button proceed = (Button) dialog.findViewById(R.id.proceed);
        proceed.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Only an empty string is rejected. Text made only of spaces is accepted because
                // it is not trimmed.
                if(choose_company.getText().toString().isEmpty()){
                    AppResources.ShowToast(m_context, "Please enter Company Name", 3000);
                }else
                {
                    AppResources.playSound(m_context, "general_button_click");

                    AppResources.setValueToShredPrefrences("is_company_name_chosen",true);
                    AppResources.setValueToShredPrefrences("company_name",choose_company.getText().toString());
                    company_name.setText(AppResources.company_name);
                    if(!AppResources.is_registered){
                        try {
                            // Set before the request is sent. The back-key path below does not set
                            // this flag.
                            AppResources.is_in_registration_process =true;

                            RestHttpClientUsage.registerUser(m_context);
                           // Shown as soon as registerUser returns without throwing.
                           AppResources.ShowToast(MyApplication.getCurrentActivity(), MyApplication.getAppContext().getResources().getString(R.string.company_name_updated_successfully),0);
                        } catch (JSONException e) {
                        }
                    }
                    dialog.dismiss();
                }
                

            }
        });

        // On back, an unregistered player is still registered, but with no name chosen. Returning
        // false leaves the key unconsumed, so the dialog's default cancel handling sees it too.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if(!AppResources.is_registered){
                        try {
                            RestHttpClientUsage.registerUser(m_context);
                        } catch (JSONException e) {
                        }
                    }

                    dialog.dismiss();
                }
                return false;
            }

        });
        
        dialog.show();
        FireBaseAnalyticsManager.getInstance().logEvent("choose_company_name");
    }
    
    /**
     * First tutorial dialog, step 1 of 9. Nothing is shown when there is no current activity. The
     * scroll view stays at 0.9 alpha until the last step restores it.
     */
    public void showAssistantTestDialog( String title,String subTitle) {
        if(MyApplication.getCurrentActivity()==null){
            return;
        }
        if(scrollView!=null){
            scrollView.setAlpha((float)0.9);
        }

        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_assistant_help);
        Utills.setTransperentDialog(dialog);
        // Dimming is turned off so the views blinking behind the dialog stay visible.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
 
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		AppResources.playSound(m_context,"social");
  


        final TextView titleTV = (TextView) dialog.findViewById(R.id.title);
        final TextView subtitleTV = (TextView) dialog.findViewById(R.id.subtitle);
		final Button next_bt = (Button) dialog.findViewById(R.id.next_bt);
		final TextView tutorial_progressTV = (TextView) dialog.findViewById(R.id.tut_progress);
        titleTV.setText(title);
        subtitleTV.setText(subTitle);
        tutorial_progressTV.setText("1/9");

        SoundUtills.playSound(R.raw.main_company_screen);
        // Starting at -1 makes the first click go to step 2/9. Calling this method again restarts
        // the sequence.
        current_tutorial_mode=-1;


        // Tutorial steps run in the order -1, 0, 1, 6, 2, then the final step
		next_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppResources.playSound(m_context,"general_button_click");


                   if(current_tutorial_mode==-1){
                       next_bt.clearAnimation();
                       titleTV.setText(MyApplication.getAppContext().getResources().getString(R.string.main_company_screen));
                       subtitleTV.setText(MyApplication.getAppContext().getResources().getString(R.string.here_you_can_see_general_details_about_your_company));
                       tutorial_progressTV.setText("2/9");
                       current_tutorial_mode = 0;
                       // The format gives "tut__lvl1_2", with a double underscore, because the
                       // argument already ends in "_".
                       FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_2","tut_"));
                   }
					else if(current_tutorial_mode==0){
                       next_bt.clearAnimation();
                       dialog.getWindow().setGravity(Gravity.TOP);
                       WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();



                       // From here on the dialog sits 150 dp below the top of the screen instead
                       // of near the bottom.
                       wmlp.y = Utills.dpToPx(150.0F);
                       dialog.getWindow().setAttributes(wmlp);
                       titleTV.setText("COMPANY CASH");
					   subtitleTV.setText("On the top bar you can see your company current cash balance");
					   tutorial_progressTV.setText("3/9");
					   current_tutorial_mode = 1;
                       FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_3","tut_"));

                       // Each step stops the highlight started by the previous step before it
                       // starts its own.
                       MyApplication.startBlinkAnimation(ceo_cash_container,200);

					} else if(current_tutorial_mode==1){
                       next_bt.clearAnimation();
                       ceo_cash_container.clearAnimation();

                       titleTV.setText(MyApplication.getAppContext().getResources().getString(R.string.net_worth));
					   subtitleTV.setText("COMPANY WORTH is the total value of your company");
					   tutorial_progressTV.setText("4/9");
                       current_tutorial_mode = 6;
                       MyApplication.startBlinkAnimation(networth_rl,200);
                       FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_4","tut_"));

				   }
					else if(current_tutorial_mode==6){
                       next_bt.clearAnimation();
                       networth_rl.clearAnimation();
                       titleTV.setText("WORLD RANKING");
					   subtitleTV.setText("In Business Tycoon you compete against players from all around the world\n\nThis is your current ranking");
					   tutorial_progressTV.setText("5/9");
                       current_tutorial_mode = 2;
                       MyApplication.startBlinkAnimation(ranking_rl,200);
                       FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_5","tut_"));

				   }

					else if(current_tutorial_mode==2){
                       next_bt.clearAnimation();
                       ranking_rl.clearAnimation();
						titleTV.setText("START MAKING MONEY");
						subtitleTV.setText("Let's checkout the \"Actions\" panel and switch to the transportation screen");
						tutorial_progressTV.setText("6/9");
						// No branch tests -99, so the next click falls through to the final else.
						// So does any value outside -1, 0, 1, 6 and 2.
						current_tutorial_mode = -99;
                       FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_6","tut_"));


					}


					else{
                        // The actions panel is left blinking after the dialog closes.
                        MyApplication.startBlinkAnimation(actions_panel_rl,200);
                        FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_7","tut_"));


                        if (scrollView != null) {
                            scrollView.setAlpha((float) 1.0);
                        }
                        blink_transport = true;
                        dialog.dismiss();
                    }

				}
			});




        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

                // Starting position is 50 dp above the bottom edge. Step 0 moves the dialog to the
                // top.
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                wmlp.y = Utills.dpToPx(50.0F);
                dialog.getWindow().setAttributes(wmlp);
        dialog.show();
        FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_1","tut_"));
    }

   
    /**
     * Last tutorial dialog, shown as step 9/9. The first click moves from mode 4 to mode 5. The
     * second click ends the tutorial and opens the next challenge.
     */
    public void showNewEarningCycleDialog( String title,String subTitle) {
        if(MyApplication.getCurrentActivity()==null){
            return;
        }

        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());


        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_assistant_help);
        Utills.setTransperentDialog(dialog);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        AppResources.playSound(m_context,"social");



        final TextView titleTV = (TextView) dialog.findViewById(R.id.title);
        final TextView subtitleTV = (TextView) dialog.findViewById(R.id.subtitle);
        final Button next_bt = (Button) dialog.findViewById(R.id.next_bt);
        final TextView tutorial_progressTV = (TextView) dialog.findViewById(R.id.tut_progress);
        titleTV.setText(title);
        subtitleTV.setText(subTitle);
        tutorial_progressTV.setText("9/9");

        current_tutorial_mode = 4;

        next_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppResources.playSound(m_context,"general_button_click");


               if(current_tutorial_mode==4){
                   next_bt.clearAnimation();
                   progress.clearAnimation();
                   tutorial_progressTV.setVisibility(View.GONE);
                   titleTV.setVisibility(View.GONE);
                   SoundUtills.playSound(R.raw.good_luck);

                   subtitleTV.setText(MyApplication.getAppContext().getResources().getString(R.string.we_are_all_counting_on_you_good_luck));
                   current_tutorial_mode = 5;
                   FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_14","tut_"));

               }else {
                   // Both tutorial flags are cleared before the next challenge is shown.
                   NewHomeActivity.choCom =false;
                   MyApplication.is_in_tut = false;
                   showNextLevelTutorialChallenge();
                   dialog.dismiss();
               }

            }
        });




        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // This offset is 50 pixels. It is not converted from dp as in the first tutorial dialog.
        wmlp.y = 50;
        dialog.getWindow().setAttributes(wmlp);
        dialog.show();
        FireBaseAnalyticsManager.getInstance().logEvent("earning_cycle_ex");

        // The earning progress view keeps blinking until the first click on next clears it.
        MyApplication.startBlinkAnimation(progress,200);

    }
    

    /**
     * Clears any running animation on the view. After delay ms it starts the shake, repeating it
     * repeat more times. For example, repeat 5 plays it 6 times.
     */
    private void startShakeAnimation(final View view,final long delay,final int repeat)
    {
        if(view!=null){
        view.clearAnimation();
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                final Animation animShake = AnimationUtils.loadAnimation(MyApplication.getCurrentActivity(), R.anim.shake);                animShake.setRepeatCount(repeat);
                view.startAnimation(animShake);
            }
        }, delay);
    }

    private void startLevelRequirementsScaleAnimation(){
        Animation anim;
        // Scales from 70% to 100% of size around a point at 70% of the view's width and height.
        // Each cycle takes 2 s and it repeats forever. setAnimation only schedules it, so it
        // starts when the view is next drawn.
        anim = new ScaleAnimation(0.7f, 1f, 0.7f, 1f, Animation.RELATIVE_TO_SELF, 0.7f, Animation.RELATIVE_TO_SELF, 0.7f);
        anim.setDuration(2000);
        anim.setRepeatCount(Animation.INFINITE);
        if(level_value!=null){
        level_value.setAnimation(anim);
        }
    }



    public void CheckForNewMessages() {
        // Only shown from level 4 up. The flag is cleared only when the dialog is shown, so below
        // level 4 the messages stay pending.
        if(AppResources.is_have_new_messages && AppResources.level>=4){
           AppResources.showNewMessagesDialog(m_context,"New messages!","You have new messages!", "Check the communication tab for more details");
            AppResources.is_have_new_messages=false;
        }


    }


   
    private void CheckForAttacks() {
        if(AppResources.is_attacked){
            AppResources.showNewMessagesDialog(m_context,"We are under attack","We have been attacked!", "Check the foreign tab for more details!");
            // Clearing the flag makes one attack report show only once.
            AppResources.is_attacked = false;
        }


    }

    /**
     * The dialog is built on m_context, while the store link is opened on mContext. The reward
     * text from remote config is inserted exactly as received.
     */
    private void showRateDialog(final Context mContext) {
        final Dialog dialog = new Dialog(m_context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_us_dialog);
        Button no = (Button) dialog.findViewById(R.id.no);
        Button yes = (Button) dialog.findViewById(R.id.yes);
        TextView top_title = (TextView) dialog.findViewById(R.id.top_titleTV);
        TextView text = (TextView) dialog.findViewById(R.id.text);

        String prize =  RemoteConfigManager.getInstance().getString("reward_for_rate_us");
        top_title.setText(prize+" "+MyApplication.getAppContext().getResources().getString(R.string.gold_coins_for_free)+"!");
        text.setText(MyApplication.getAppContext().getResources().getString(R.string.rate_us_5_stars_and_receive)+" "+prize+" "+MyApplication.getAppContext().getResources().getString(R.string.gold_coins_for_free)+"!");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag, the start time in epoch milliseconds and the prompted preference are
                // all recorded before the store opens.
                AppResources.is_in_rate_us =true;
                AppResources.rate_us_started_time =System.currentTimeMillis();
                AppResources.setValueToShredPrefrences("is_rate_me_prompted", true);
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
                dialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void showReferralDialog(final Context context) {

        AppResources.showNewMessagesDialog(context,"Get free gold coins!","Bring your friends!", "refer players to the game and earn 5 gold coins for each referral!\nTo enter referral switch to coins shop screen -> \"enter a referral\" button\n\nTo show your referral code click on device options button -> \"My company details\"");
        // Saved as soon as the dialog is shown, whatever the player then does in it.
        AppResources.setValueToShredPrefrences("is_referral_prompted", true);
    }

    /**
     * Same endless 2 s scale effect as startLevelRequirementsScaleAnimation. v must not be null.
     */
    private void startScaleAnimation(View v){
        Animation anim;
        anim = new ScaleAnimation(0.7f, 1f, 0.7f, 1f, Animation.RELATIVE_TO_SELF, 0.7f, Animation.RELATIVE_TO_SELF, 0.7f);
        anim.setDuration(2000);
        anim.setRepeatCount(Animation.INFINITE);
        v.setAnimation(anim);
    }

}
