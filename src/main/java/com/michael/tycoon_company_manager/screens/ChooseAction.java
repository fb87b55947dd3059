/*
 * Hosts the game's grid of actions and walks the player through a chain of tutorial steps on it.
 * Steps are triggered by static flags on MyApplication and by one shared preference. They are
 * checked when the fragment becomes visible (setUserVisibleHint) and again in onResume. A step
 * opens a tutorial dialog in showNewTutorialDialog, which blinks one grid cell; the dialog's
 * button launches the matching screen. Results from request code 55 or the mega-projects code come
 * back through onActivityResult, which switches the host's action bar navigation item. Most flags
 * are cleared once read so their step fires once, and the grid only exists after
 * onActivityCreated, so earlier callbacks must tolerate a null grid.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.ActionsAdapter;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.NewHomeActivity;
import com.michael.tycoon_company_manager.classes.Utills;

/**
 * Grid cells are addressed by child index, so the tutorial steps depend on the order of entries in
 * the actions string array.
 */
public class ChooseAction extends Fragment {

    /**
     * Null until onActivityCreated. getChildAt indexes only the cells currently laid out, so it
     * returns null for cells not yet drawn or scrolled away, hence the many null checks.
     */
    private GridView actionsGrid;
    /**
     * onActivityResult matches this code; the other launches use the literals 55, 56 and 58.
     */
    private static final int REQUEST_CODE_MEGA_PROJ_TUT =101;
    ActionsAdapter adapter;
    /**
     * These mode values are passed to showNewTutorialDialog and compared with ==. Each must stay
     * distinct because it picks the screen launched, the cell blinked, the dialog gravity and
     * whether the progress label shows.
     */
    private final int TUT_MODE_FIRST_TIME = 0;
    private final int TUT_MODE_CONCESSIONS = 1;
    private final int TUT_MODE_AFTER_RESOURCES = 2;
    private final int TUT_MODE_PRODUCTION = 3;
    private final int TUT_MODE_AFTER_PRODUCTION = 4;
    private final int TUT_MODE_AFTER_MARKETPLACE = 5;
    private final int TUT_MODE_MEGA_PROJECTS = 6;
    private final int TUT_MODE_INVESTMEMTNS = 7;
    private final int TUT_MODE_RESOURCES_SELL = 8;
    /**
     * Set in onActivityCreated and used for intents and sounds; it is still null if a visibility
     * callback arrives first.
     */
    Context m_context;
    Button test;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host attaches the returned view itself.
        return inflater.inflate(R.layout.test_actions, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        m_context = getActivity();
        // getView() is non-null here because onCreateView already returned the inflated layout.
        actionsGrid = (GridView) getView().findViewById(R.id.actions_grid);
        String[] actions = getResources().getStringArray(R.array.actions);

        // Builds one cell per string in the actions array, in array order, which fixes the child
        // indexes used below.
        adapter = new ActionsAdapter(m_context, actions,null);

        actionsGrid.setAdapter(adapter);

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Can be called before onActivityCreated, so actionsGrid and m_context may both still be
        // null at this point.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Rebuilds the adapter once when the level-2 flag is set, then clears the flag so
            // later visibility changes keep the current adapter.
            if (AppResources.isLvl2 && actionsGrid != null) {
                String[] actions = getResources().getStringArray(R.array.actions);
                // Falls back to the current activity when the fragment has not yet stored its
                // context.
                if (m_context != null)
                    adapter = new ActionsAdapter(m_context, actions, null);
                else
                    adapter = new ActionsAdapter(MyApplication.getCurrentActivity(), actions, null);

                actionsGrid.setAdapter(adapter);
                AppResources.isLvl2 = false;
            }

            // The preference defaults to true, so a fresh install shows the first tutorial. It is
            // only set to false when the dialog's button is pressed, so the dialog reappears on
            // every visibility until then.
            if (AppResources.getSharedPrefs().getBoolean("first_t_buy", true)) {
                Handler handler = new Handler();
                // The 500 ms delay gives the grid time to lay out, so the dialog can find child 1
                // to blink.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        showNewTutorialDialog("Actions screen", "Let's buy some transportation units and start generating some solid income", TUT_MODE_FIRST_TIME);

                    }
                }, 500);
            }

            // The flag is cleared right after the post, before the 200 ms runnable runs, so a
            // quick second visibility change does not queue a second dialog.
            if (MyApplication.showConcessionsTut) {


                // With "tut_" substituted, the logged event name is "tut__lvl2_1".
                FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_1", "tut_"));

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        showNewTutorialDialog("new feature - CONCESSIONS", " let's check out the \"Concessions\" screen", TUT_MODE_CONCESSIONS);

                    }
                }, 200);


                MyApplication.showConcessionsTut = false;

            }
            if (MyApplication.showProductionTut) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolls toward position 9 so the lower cells this step blinks are
                        // brought into view.
                        actionsGrid.smoothScrollToPosition(9);
                        showNewTutorialDialog("new feature - Production & MarketPlace" , " let's check out the \"Production\" screen", TUT_MODE_PRODUCTION);


                    }
                }, 200);

                MyApplication.showProductionTut = false;

            }
            if (MyApplication.showMegaProjectsTut) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        actionsGrid.smoothScrollToPosition(9);
                        showNewTutorialDialog("new feature - MEGA PROJECTS" , " let's check out the \"Mega Projects\" screen", TUT_MODE_MEGA_PROJECTS);


                    }
                }, 200);

                MyApplication.showMegaProjectsTut = false;

            }
            // Child 0 blinks when a business blink is pending; otherwise any earlier blink on it
            // is cleared. The flag is consumed either way once the cell exists.
            if (actionsGrid != null && actionsGrid.getChildAt(0) != null ) {
                if (MyApplication.business_blink) {
                    Log.d(AppResources.TAG, "business_blink Choose action");
                    MyApplication.startBlinkAnimation(actionsGrid.getChildAt(0), 100);
                    MyApplication.business_blink = false;
                }
                else
                {   actionsGrid.getChildAt(0).clearAnimation(); }

            }
        }
    }


    /**
     * Builds a bottom or centered, non-dimming assistant dialog on the current activity and
     * configures it by mode. For example, TUT_MODE_PRODUCTION blinks child 7 and stays centered,
     * and its button opens ProductionMain with request code 56.
     */
    public void showNewTutorialDialog(String title, String subTitle, int mode) {


        if (MyApplication.getCurrentActivity() != null) {
            final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.new_assistant_help);
            Utills.setTransperentDialog(dialog);
            // Dimming is removed so the blinking grid cell stays visible behind the dialog.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            AppResources.playSound(m_context, "social");
            TextView titleTv = (TextView) dialog.findViewById(R.id.title);
            TextView subtitleTv = (TextView) dialog.findViewById(R.id.subtitle);
            final Button next_bt = (Button) dialog.findViewById(R.id.next_bt);
            final TextView tut_progress_txt = (TextView) dialog.findViewById(R.id.tut_progress);
            titleTv.setText(title);
            subtitleTv.setText(subTitle);
            // "6/10" is the default label. The listed modes hide it immediately, and the
            // concessions, after-resources and production modes hide it after show() when their
            // cell check passes. The first-time step keeps it.
            tut_progress_txt.setText("6/10");
            if (mode == TUT_MODE_AFTER_PRODUCTION || mode == TUT_MODE_AFTER_MARKETPLACE || mode == TUT_MODE_MEGA_PROJECTS || mode == TUT_MODE_INVESTMEMTNS || mode == TUT_MODE_RESOURCES_SELL) {
                tut_progress_txt.setVisibility(View.GONE);
            }
            // Each mode maps to one target screen. Request code 55 (transportation, concessions,
            // maps after resources) with RESULT_OK later switches to navigation item 4, and
            // REQUEST_CODE_MEGA_PROJ_TUT triggers the CEO tutorial. onActivityResult acts on no
            // other codes.
            next_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppResources.playSound(m_context, "general_button_click");
                    if (mode == TUT_MODE_FIRST_TIME) {
                        FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_8", "tut_"));
                        // Clearing the preference is what stops the first-time dialog from being
                        // posted on each visibility change.
                        AppResources.getSharedPrefs().edit().putBoolean("first_t_buy", false).apply();
                        AppResources.playSound(m_context, "transportation");
                        if (actionsGrid.getChildAt(1) != null)
                            actionsGrid.getChildAt(1).clearAnimation();
                        Intent buy_it = new Intent(m_context, TransportaionMain.class);
                        startActivityForResult(buy_it, 55);
                    } else if (mode == TUT_MODE_CONCESSIONS) {
                        FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_2", "tut_"));
                        // stopScaleAnimationAsync waits 300 ms before clearing the cell's
                        // animation and skips a null cell.
                        stopScaleAnimationAsync(actionsGrid.getChildAt(2), 300);
                        Intent intent = new Intent(m_context, Consessions.class);
                        intent.putExtra("show_tutorial", "yes");
                        startActivityForResult(intent, 55);

                    } else if (mode == TUT_MODE_AFTER_RESOURCES) {

                        stopScaleAnimationAsync(actionsGrid.getChildAt(5), 300);
                        Intent intent = new Intent(m_context, GoogleMaps.class);
                        intent.putExtra("show_tutorial", "yes");
                        startActivityForResult(intent, 55);

                    } else if (mode == TUT_MODE_PRODUCTION) {

                        stopScaleAnimationAsync(actionsGrid.getChildAt(7), 300);
                        Intent intent = new Intent(m_context, ProductionMain.class);
                        intent.putExtra("show_tutorial", "yes");
                        startActivityForResult(intent, 56);
                    } else if (mode == TUT_MODE_AFTER_PRODUCTION) {
                        Log.d(AppResources.TAG, "TUT_MODE_AFTER_PRODUCTION");

                        stopScaleAnimationAsync(actionsGrid.getChildAt(8), 300);
                        Intent intent = new Intent(m_context, ProductsMarket.class);
                        intent.putExtra("show_market_place_tutorial", "yes");
                        startActivity(intent);

                    } else if (mode == TUT_MODE_AFTER_MARKETPLACE) {

                        stopScaleAnimationAsync(actionsGrid.getChildAt(9), 300);
                        Intent intent = new Intent(m_context, GoogleMaps.class);
                        intent.putExtra("show_products_sites_tutorial", "yes");
                        startActivityForResult(intent, 58);
                    } else if (mode == TUT_MODE_MEGA_PROJECTS) {
                        stopScaleAnimationAsync(actionsGrid.getChildAt(8), 300);
                        Intent intent = new Intent(m_context, ProductionMain.class);
                        intent.putExtra("show_mega_projects", "yes");
                        startActivityForResult(intent, REQUEST_CODE_MEGA_PROJ_TUT);

                    } else if (mode == TUT_MODE_INVESTMEMTNS) {
                        FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_11", "tut_"));
                        stopScaleAnimationAsync(actionsGrid.getChildAt(4), 300);
                        Intent intent = new Intent(m_context, Investments.class);
                        intent.putExtra("tut", "yes");
                        startActivity(intent);
                    } else if (mode == TUT_MODE_RESOURCES_SELL) {
                        FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_29", "tut_"));
                        // Clearing after_mining_tut stops onResume from posting this resources
                        // dialog again on later resumes.
                        MyApplication.after_mining_tut = false;
                        MyApplication.in_onngoing_tut = false;
                        stopScaleAnimationAsync(actionsGrid.getChildAt(3), 300);
                        Intent intent = new Intent(m_context, NaturalResourcesMarket.class);
                        intent.putExtra("tut", "yes");
                        startActivity(intent);
                    }
                    // The animation is cleared and the dialog dismissed only after the target
                    // activity has been started.
                    next_bt.clearAnimation();
                    dialog.dismiss();
                }
            });


            // Because the dialog cannot be cancelled by back or an outside touch, the button is
            // its only way to close and the mode's action always runs on dismissal.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);


            // These three modes keep the dialog's default centered position, and all others sit at
            // the bottom, away from the grid cells they point to.
            if (mode != TUT_MODE_PRODUCTION && mode != TUT_MODE_AFTER_PRODUCTION && mode != TUT_MODE_AFTER_MARKETPLACE)
                dialog.getWindow().setGravity(Gravity.BOTTOM);

            dialog.show();

            // Blinking starts after show(). The cells are: first-time child 1, concessions child
            // 2, after-resources child 5, production child 7 and after-production child 8,
            // matching the cells the button clears.
            if (mode == TUT_MODE_FIRST_TIME) {
                if (actionsGrid != null && actionsGrid.getChildAt(1) != null) {
                    MyApplication.startBlinkAnimation(actionsGrid.getChildAt(1), 200);
                    FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl1_7", "tut_"));
                }
            } else if (mode == TUT_MODE_CONCESSIONS) {
                if (actionsGrid != null && actionsGrid.getChildAt(1) != null) {

                    tut_progress_txt.setText("");
                    tut_progress_txt.setVisibility(View.GONE);
                    MyApplication.startBlinkAnimation(actionsGrid.getChildAt(2), 200);

                }
            } else if (mode == TUT_MODE_AFTER_RESOURCES) {
                if (actionsGrid != null && actionsGrid.getChildAt(1) != null) {
                    tut_progress_txt.setText("");
                    tut_progress_txt.setVisibility(View.GONE);
                    MyApplication.startBlinkAnimation(actionsGrid.getChildAt(5), 200);

                }
            } else if (mode == TUT_MODE_PRODUCTION) {
                if (actionsGrid != null && actionsGrid.getChildAt(8) != null) {
                    tut_progress_txt.setText("");
                    tut_progress_txt.setVisibility(View.GONE);
                    MyApplication.startBlinkAnimation(actionsGrid.getChildAt(7), 200);
                }
            } else if (mode == TUT_MODE_AFTER_PRODUCTION) {
                if (actionsGrid != null && actionsGrid.getChildAt(9) != null) {
                    tut_progress_txt.setText("");
                    tut_progress_txt.setVisibility(View.GONE);
                    MyApplication.startBlinkAnimation(actionsGrid.getChildAt(8), 200);
                }
            }
        }


        // Runs even when no activity is available to host the dialog
        if (mode == TUT_MODE_RESOURCES_SELL) {
            // Selects action bar navigation item 3, the same item the investments step in onResume
            // selects before blinking a cell.
            this.getActivity().getActionBar().setSelectedNavigationItem(3);
            MyApplication.startBlinkAnimation(actionsGrid.getChildAt(3), 100);
        }

    }

    /**
     * Posts a shake animation after delay_ms. Repeat is the number of extra plays after the first.
     */
    private void startShakeAnimation(final View v, long delay_ms, final int repeat) {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation shakeAnimation = null;
                shakeAnimation = AnimationUtils.loadAnimation(MyApplication.getCurrentActivity(), R.anim.shake);
                shakeAnimation.setRepeatCount(repeat);
                v.startAnimation(shakeAnimation);
            }
        }, delay_ms);
    }

    /**
     * Grows the view from 70% to full size over 2 s, looping forever, pivoting at 70% of its width
     * and height. setAnimation attaches it without calling startAnimation.
     */
    public void setScaleAnimation(View v) {
        if (v != null) {
            ScaleAnimation anim = new ScaleAnimation(
                    0.7f, 1, // Start and end values for the X axis scaling
                    0.7f, 1, // Start and end values for the Y axis scaling
                    Animation.RELATIVE_TO_SELF, 0.7f, // Pivot point of X scaling
                    Animation.RELATIVE_TO_SELF, 0.7f); // Pivot point of Y scaling
            anim.setDuration(2000);
            anim.setRepeatCount(Animation.INFINITE);


            v.setAnimation(anim);
        }
    }

    /**
     * The null check runs inside the runnable because callers pass getChildAt results, which may
     * be null.
     */
    private void stopScaleAnimationAsync(final View v, long delay_ms) {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (v != null) {
                    v.clearAnimation();
                }


            }
        }, delay_ms);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(AppResources.TAG, "onActivityResult requestCode: " + requestCode);

        // A transportation, concessions or after-resources screen that finished with RESULT_OK
        // raises showFinance and moves to navigation item 4.
        if (requestCode == 55 && resultCode == Activity.RESULT_OK) {

            MyApplication.showFinance = true;
            getActivity().getActionBar().setSelectedNavigationItem(4);
        }
        else if (requestCode == REQUEST_CODE_MEGA_PROJ_TUT && resultCode == Activity.RESULT_OK) {
            // The 250 ms delay and null check guard against the fragment having been detached
            // before the runnable runs.
            MyApplication.showCEOTutorial = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    getActivity().getActionBar().setSelectedNavigationItem(4);

                }
            }, 250);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any leftover blink on child 0 unless a business blink is still pending for the
        // next visibility change.
        if (!MyApplication.business_blink) {

            if (actionsGrid != null && actionsGrid.getChildAt(0) != null) {
                actionsGrid.getChildAt(0).clearAnimation();
            }
        }

        // Each of these flags is set by another screen and cleared here, so its dialog shows once
        // per setting.
        if (MyApplication.isAfterProductionTutorial) {
            Log.d(AppResources.TAG, "inside marletplace");
            showNewTutorialDialog("Marketplace", "After manufacturing products, you can sell them at the Marketplace", TUT_MODE_AFTER_PRODUCTION);
            MyApplication.isAfterProductionTutorial = false;
        }

        if (MyApplication.isAfterMarketPlaceTut) {
            showNewTutorialDialog("Products sites on the world map", "You can also sell products at the world sites", TUT_MODE_AFTER_MARKETPLACE);
            MyApplication.isAfterMarketPlaceTut = false;
        }

        // Moves to navigation item 3, blinks the subsidiaries cell (child 4), then opens the
        // investments dialog.
        if (MyApplication.startInvestementsTut) {
            FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_10", "tut_"));
            getActivity().getActionBar().setSelectedNavigationItem(3);
            MyApplication.startBlinkAnimation(actionsGrid.getChildAt(4), 100);
            showNewTutorialDialog("Subsidiaries", "Let's check out the Subsidiaries screen", TUT_MODE_INVESTMEMTNS);
            MyApplication.startInvestementsTut = false;
        }

        // The flag is not cleared here, so every resume before the dialog's button is pressed
        // posts the resources-sell dialog again after 500 ms.
        if (MyApplication.after_mining_tut) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FireBaseAnalyticsManager.getInstance().logEvent(String.format("%s_lvl2_28", "tut_"));
                    showNewTutorialDialog("Resources", "We can sell the oil we found in the resources screen", TUT_MODE_RESOURCES_SELL);
                }
            }, 500);


        }
        // This flag is not cleared here, so each resume moves to navigation item 4 and tab 2 after
        // one second. The cast requires the host to be a NewHomeActivity.
        if (MyApplication.resources_tut_finished) {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    getActivity().getActionBar().setSelectedNavigationItem(4);
                    ((NewHomeActivity) getActivity()).setSelectedTab(2);
                }

            }, 1000);

        }
        // Unlike resources_tut_finished, this flag is cleared first, so the delayed navigation
        // happens only once.
        if (MyApplication.after_media) {
            MyApplication.after_media = false;
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    getActivity().getActionBar().setSelectedNavigationItem(4);
                    ((NewHomeActivity) getActivity()).setSelectedTab(2);
                }

            }, 1000);
        }
    }
}
