/*
 * Lists products the player can sell. The "type" intent extra chooses between the main marketplace
 * (0), with a custom title and a looping video, and a world-map site (any other value) named by
 * the "name" extra. The site name selects both which products are listed and a price site id
 * passed to ProductsMarketItemAdapter. onResume registers this activity with MyApplication,
 * rebuilds the list, restarts the video for the marketplace and shows the marketplace tutorial
 * once when MyApplication.showMarketPlace is set.
 */
package com.michael.tycoon_company_manager.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.adapters.ProductsMarketItemAdapter;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.ProductionManager;
import com.michael.tycoon_company_manager.classes.ProductionUnit;
import com.michael.tycoon_company_manager.classes.ResourceItem;
import com.michael.tycoon_company_manager.classes.Utills;

import java.util.ArrayList;

public class ProductsMarket extends Activity {

    ArrayList<ResourceItem> resources;
    ListView resources_list;
    Context m_context;
    private String site_name_str;
    VideoView video;
    /**
     * Intent extra "type": 0 is the marketplace, and any other value is a map site.
     */
    private int type;
    /**
     * Price site id from getSiteIdForPrice, handed to the adapter each time the list is rebuilt.
     */
    private int site_id_for_price;
    Button marketplace;
    Button explore;
    Button trendBT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The type is read before super.onCreate because window features have to be requested
        // before the content view is set. Type 1 drops the title and type 0 asks for a custom
        // title.
        type = getIntent().getIntExtra("type", 0);
        if(type == 1) {
            super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        if(type == 0)
            getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.products_market);
        if(type == 0) {
            // The custom title layout can only be applied after setContentView, so it is filled in
            // here.
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.lists_screens_titel);
            TextView field = (TextView) findViewById(R.id.field);
            field.setText(MyApplication.getAppContext().getResources().getString(com.michael.tycoon_company_manager.R.string.products_market));
            TextView income_label = (TextView)findViewById(R.id.income_label);
            TextView income = (TextView)findViewById(R.id.income);
            ImageView icon = (ImageView)findViewById(R.id.icon);
            trendBT = (Button)findViewById(R.id.trendBT);
            income_label.setVisibility(View.GONE);
            income.setVisibility(View.GONE);
            icon.setImageResource(R.drawable.marketplace_icon);
            trendBT.setVisibility(View.GONE);
            LinearLayout main_layout = (LinearLayout)findViewById(R.id.main_layout);
            main_layout.setBackgroundResource(R.drawable.marketplace_bg);

        }
        TextView site_name = (TextView)findViewById(R.id.site_name);
        ImageView site_image = (ImageView)findViewById(R.id.site_image);
        resources_list = (ListView)findViewById(R.id.LV);
        video = (VideoView)findViewById(R.id.VideoView);
        site_name_str = getIntent().getStringExtra("name");
        if(type == 0) {
            site_name.setVisibility(View.GONE);
            site_image.setVisibility(View.GONE);
            // For the marketplace the list sits below the video. For a site it sits below the site
            // image with a 30-pixel top margin, and the video is hidden.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.VideoView);
            resources_list.setLayoutParams(layoutParams);

        }else {
            site_name.setText(site_name_str);
            site_image.setImageResource(AppResources.getSiteImageByType(site_name_str));
            video.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.site_image);
            layoutParams.topMargin = 30;
            resources_list.setLayoutParams(layoutParams);
        }
        m_context = this;
        // The site id is computed once here from the "name" extra, and setProductsList reuses it.
        site_id_for_price = getSiteIdForPrice(site_name_str);
        setProductsList();
    }

    /**
     * Same help dialog layout as the production tutorial. Here the next button marks
     * MyApplication.isAfterMarketPlaceTut and closes the whole activity, not just the dialog.
     */
    public void showTutorialDialog(String title_text, String text){
        if(MyApplication.getCurrentActivity() != null) {
            final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(com.michael.tycoon_company_manager.R.layout.new_assistant_help);
            Utills.setTransperentDialog(dialog);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);

            AppResources.playSound(MyApplication.getAppContext(), "social");

            final Button next_bt;
            TextView title = (TextView) dialog.findViewById(R.id.title);
            TextView subtitle = (TextView) dialog.findViewById(R.id.subtitle);
            next_bt = (Button) dialog.findViewById(R.id.next_bt);
            TextView tut_progress = (TextView) dialog.findViewById(R.id.tut_progress);
            ImageView sec_icon = (ImageView) dialog.findViewById(R.id.sec_image);
            sec_icon.setVisibility(View.GONE);

            title.setText(title_text);
            subtitle.setText(text);
            tut_progress.setVisibility(View.GONE);

            next_bt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppResources.playSound(MyApplication.getAppContext(), "general_button_click");

                    MyApplication.isAfterMarketPlaceTut = true;
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            dialog.show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation shakeAnimation = AnimationUtils.loadAnimation(MyApplication.getCurrentActivity(), R.anim.shake);
                    shakeAnimation.setRepeatCount(3);
                    next_bt.startAnimation(shakeAnimation);
                }
            }, 4000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity is registered before setUI and the tutorial, because showTutorialDialog
        // builds its dialog on MyApplication.getCurrentActivity().
        MyApplication.setCurrentActivity(this);
        setUI();
        if (MyApplication.showMarketPlace) {
            // The flag is cleared before the dialog is shown, so later resumes do not show the
            // tutorial again.
            MyApplication.showMarketPlace = false;
            showTutorialDialog("MarketPlace", "You can sell your produced products at the marketplace" + "\n" + "\n" + "You can also sell your products at various sites on the world map. Notice that while the prices on this screen are fixed, on the world map sites the prices change all the time!");
        }
    }

    public void setUI(){
        setProductsList();
        if(type == 0)
            startVideo();
    }

    /**
     * Loops the marketplace clip by restarting it on completion. On API levels above 25,
     * AUDIOFOCUS_NONE keeps playback from requesting audio focus. Any exception is printed and the
     * screen carries on without video.
     */
    private void startVideo(){
        try {
            video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mf) {
                    video.start();
                }
            });
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                video.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
            }
            video.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.marketplace));
            video.start();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The marketplace lists every production unit, and a site lists only the items returned for
     * its name. A new adapter is built on every call, so each resume shows fresh data.
     */
    private void setProductsList() {
        ArrayList<ProductionUnit> products;
        if(type == 0)
            products = ProductionManager.getInstance().getProductionUnits();
        else
            products = ProductionManager.getInstance().getSelledItemsByName(site_name_str);
        ProductsMarketItemAdapter adapter = new ProductsMarketItemAdapter(this, products, site_id_for_price);
        resources_list.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    /**
     * Maps a site name to the price id used by the adapter. A null or empty name (the marketplace)
     * gives 99, the six known names give 0 to 5 (for example "Mall Of America" gives 4), and any
     * other name gives -99.
     */
    private int getSiteIdForPrice(String site_name){
        int ret = 99;
        if(site_name == null || site_name.isEmpty())
            return ret;
        if(site_name.equals("Shanghai dock"))
            ret = 0;
        else if (site_name.equals("AutoNation Cars Dealership")) {
            ret = 1;
        } else if (site_name.equals("Chadstone shopping mall")) {
            ret = 2;
        } else if (site_name.equals("Jewelery boutique shop")) {
            ret = 3;
        } else if (site_name.equals("Mall Of America")) {
            ret = 4;
        } else if (site_name.equals("Luitpoldblock mall")) {
            ret = 5;
        }
        else
            ret = -99;
        return ret;
    }
}
