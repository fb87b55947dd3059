/*
 * Holds one static SoundManager preloaded with a fixed set of raw clips, plus helpers that play
 * them at once or after a delay. init must run before anything can play; in this program
 * RequestServerTimeTask calls it after the server time arrives, and until then the play helpers
 * find no manager and do nothing. playSound and playSoundWithDelay honour
 * AppResources.is_play_sound and rebuild the manager through init when its thread is no longer
 * alive. Clips are addressed by their R.raw resource id in both load and play.
 */
package com.michael.tycoon_company_manager.managers;

import android.media.MediaPlayer;
import android.os.Handler;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MyApplication;

import im.delight.android.audio.SoundManager;

public class SoundUtills {



    /**
     * Replaced by a new instance on every init call, including the rebuilds done by the play
     * helpers.
     */
    private static SoundManager mSoundManager;
    private static MediaPlayer mediaPlayer;



    /**
     * Builds the manager with the current activity as context, so an activity should be showing
     * when this runs. The earlier manager reference is overwritten without being cancelled here.
     */
    public static void init()
    {

        mSoundManager = new SoundManager(MyApplication.getCurrentActivity(), 3);
        // Starts the manager's thread; the isAlive checks in the play helpers depend on this
        // thread.
        mSoundManager.start();


        // Each clip is loaded under its resource id, and callers later pass that same id to
        // playSound.
        mSoundManager.load(R.raw.choose_our_company_headquarters);
        mSoundManager.load(R.raw.completing_missions_will_earn_you);
        mSoundManager.load(R.raw.concessions_unlock_new_assets);
        mSoundManager.load(R.raw.congrats_you_can_now_purchase_comm);
        mSoundManager.load(R.raw.good_luck);
        mSoundManager.load(R.raw.income_is_generate_on);
        mSoundManager.load(R.raw.research_is_essntial_for);
        mSoundManager.load(R.raw.transportation_gerate);
        mSoundManager.load(R.raw.we_are_counting_on_you);
        mSoundManager.load(R.raw.welcome_our_ceo);
        mSoundManager.load(R.raw.revenue_cycle);
        mSoundManager.load(R.raw.new_feature_conc);
        mSoundManager.load(R.raw.congratulations_our_oil_mine_was);
        mSoundManager.load(R.raw.new_feature_subsidiaries);
        mSoundManager.load(R.raw.welcome_to_the_world_map);
        mSoundManager.load(R.raw.business_center);
        mSoundManager.load(R.raw.contracts);
        mSoundManager.load(R.raw.daily_trade_center);
        mSoundManager.load(R.raw.stock_market);
        mSoundManager.load(R.raw.build_finish);
        mSoundManager.load(R.raw.cash_increase);
        mSoundManager.load(R.raw.tada_sound);
        mSoundManager.load(R.raw.congrats_we_have_joined_an_alliance);
        mSoundManager.load(R.raw.join_alliance);
        mSoundManager.load(R.raw.sell_products_at_the_marketplace);
        mSoundManager.load(R.raw.you_can_also_sell_at_the_world_map);
        mSoundManager.load(R.raw.you_can_send_messages);
        mSoundManager.load(R.raw.ceo_prestige);
        mSoundManager.load(R.raw.congrats_listed_ceo);
        mSoundManager.load(R.raw.purchase_properties);
        mSoundManager.load(R.raw.offensive_force);
        mSoundManager.load(R.raw.ipo);
        mSoundManager.load(R.raw.meag_projects);
        mSoundManager.load(R.raw.media_campaings);
        mSoundManager.load(R.raw.national_congress);
        mSoundManager.load(R.raw.reach_space);
        mSoundManager.load(R.raw.relations_with_countries);
        mSoundManager.load(R.raw.congratulations_first_asset);
        // A clip not in this list is not preloaded; loadAndPlayMusic loads one on demand.
        mSoundManager.load(R.raw.main_company_screen);







    }

    /**
     * Plays nothing when sound is turned off or before init. If the manager's thread has stopped,
     * a new manager is built through init before playing.
     */
    public static void playSound(int id)
    {
        if(mSoundManager!= null)
        {
            if(AppResources.is_play_sound) {

                if (!mSoundManager.isAlive()) {
                    init();
                }

                mSoundManager.play(id);
            }
        }
    }




    /**
     * Like playSound, plays nothing when sound is turned off. new Handler() binds to the calling
     * thread's looper, so the caller must be on a looper thread.
     */
    public static void playSoundWithDelay(final int soundID, long delayInMS)
    {
        final android.os.Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both checks run when the delay ends, not when it is scheduled, so turning sound
                // off in between suppresses the clip.
                if(mSoundManager!= null && AppResources.is_play_sound) {

                    if (!mSoundManager.isAlive()) {
                        init();
                    }
                    mSoundManager.play(soundID);

                }
            }
        }, delayInMS);
    }

    /**
     * Unlike the play helpers, this neither checks is_play_sound nor rebuilds a dead manager; it
     * only requires that init has already run.
     */
    public static void loadAndPlayMusic(int resId)
    {
        if(mSoundManager!=null)
        {
            mSoundManager.load(resId);
            mSoundManager.play(resId);
        }




    }

    /**
     * The manager reference is kept, so later play calls can still reach it and build a new one
     * through the isAlive check.
     */
    public static void stopSounds()
    {
        if(mSoundManager!=null)
        {
            mSoundManager.cancel();
        }



    }



}
