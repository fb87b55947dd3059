/*
 * Static helpers for the game's Android screens: they turn numbers into percent and short money
 * strings, timestamps into text, and dp into pixels, size and place dialog windows, build the
 * assistant and info dialogs, and run blink, glow and count-up animations. The dialog builders
 * chain setTransperentDialog and setDialogFullWidth before showing, and the show methods open on
 * MyApplication's current activity. The only mutable shared state is the cached version code,
 * filled on the first successful getAppVersionCode call.
 */
package com.michael.tycoon_company_manager.classes;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.pm.PackageInfoCompat;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.managers.SoundUtills;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class Utills {
    /**
     * Suffix for each power of a thousand, from 10^3 at index 0 upward; coolFormat picks the entry
     * by how many times it has divided by a thousand.
     */
    private static char[] suffixes = {'K', 'M', 'B', 'T', 'q', 'Q', 'S'};
    /**
     * 86,400,000 ms; the int product fits before widening to long.
     */
    public static long DAY_MILLIS = 24*60*60*1000;
    /**
     * -1 means "not read yet", so a failed lookup is retried on the next call.
     */
    private static int appVersionCode = -1;
    public static long HOUR_IN_MILLIS = 60*60*1000;

    /**
     * Any mode other than "time", "date time" included, gives the full date and time pattern, in
     * the device's default time zone.
     */
    public static String getTimeDate(long time, String mode){
        SimpleDateFormat format;
        if(mode.equals("time")){
            format = new SimpleDateFormat("HH:mm:ss");
        }else if(mode.equals("date time")){
            format = new SimpleDateFormat("yyyy/MM/dd, HH:mm:ss");
        }else{
            format = new SimpleDateFormat("yyyy/MM/dd, HH:mm:ss");
        }
        return format.format(new Date(time));
    }


    /**
     * The double division rounds to the nearest whole percent: 1 of 3 gives 33.3 and then 33.
     */
    public static int getPercentage(int n, int total){
        return (int) Math.round(n * 100.0 / total);
    }

    public static int calculatePercentInUnits(int number, int percent){
        // The int division truncates before Math.round sees it: 7 and 15 give 105 / 100 = 1.
        return Math.round((number * percent) / 100);
    }

    public static int calculatePercentInUnits(float n, int total){
        return Math.round((n * total) / 100);
    }

    public static long calculatePercentInUnits(float n, long total){
        // The product is cast to long before dividing, so the fraction is dropped: 2.5f of 199
        // gives 497 / 100 = 4.
        return (long)(n * total) / 100;
    }

    public static long calculatePercentInUnits(long n, long total){
        return (n * total) / 100;
    }

    /**
     * When n exceeds total, returns total as a percent of n (n 200, total 150 gives "75");
     * otherwise returns the signed gap as a percent of total (n 50, total 200 gives (-150*100)/200
     * = "-75"; equal values give "0").
     */
    public static String calculatePrecentage(long n, long total){
        if(n == 0 || total == 0)
            return "0";
        if(n > total) {
            return String.valueOf((total* 100) / n);
        }else{
            return String.valueOf(((n - total)*100) / total);
        }
    }


    /**
     * Integer division truncates: 2 of 3 gives "66".
     */
    public static String calculatePercentPositiveOnly(long n, long total){
        if(n == 0 || total == 0)
            return "0";
        return String.valueOf((n* 100) / total);
    }


    public static String FormatAsMoney(long value) {
        return coolFormat(value,0);
    }

    /**
     * Keeps whole hundreds of n, as tenths of a thousand, and recurses with the next suffix while
     * that is still 1000 or more. Example 1,234,567: d is 1234.5, too big, so it recurses with
     * 1234.5 and gets d 1.2, not round and under 9.99, so "1.2M". Values from 9.99 up are cut to
     * whole numbers (12.5 gives "12"), and 500 gives "0.5K". A long never needs more than the
     * sixth suffix, so the array index stays in range.
     */
    static String coolFormat(double n, int iteration) {
        double d = ((long) n / 100) / 10.0;
        boolean isRound = (d * 10) %10 == 0;//true if the decimal part is equal to 0 (then it's trimmed anyway)
        String value = ((d > 99.9 || isRound || (!isRound && d > 9.99) ? Integer.valueOf((int) d * 10 / 10 + "").toString() : d + "") + suffixes[iteration]);
        return (d < 1000? //this determines the class, i.e. 'k', 'm' etc
                value
                : coolFormat(d, iteration+1));
    }


    /**
     * Sizes the dialog to a fraction of the activity's visible frame, e.g. scale 0.9 of a 1080 px
     * wide frame gives 972 px.
     */
    public static void  setDialogSize(Activity a, Dialog d, float scale) {
        Rect displayRectangle = new Rect();
        Window window = a.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        d.getWindow().setLayout((int) (displayRectangle.width() * scale), (int) (displayRectangle.height() * scale));
    }

    public static void  setTransperentDialog(Dialog dialog){
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    /**
     * The assistant's tutorial dialog, not yet shown: at the bottom of the screen without dimming
     * it, closed only by its own buttons. It plays the assistant's sound.
     */
    public static Dialog newTutorialDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_assistant_help);
        setTransperentDialog(dialog);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The sound plays when the dialog is built, before the caller shows it.
        AppResources.playSound(context, "social");
        return dialog;
    }

    /**
     * A scale of zero or less leaves that dimension as it was; the height also loses 21 px, so 0.5
     * of a 1920 px frame gives 939. The frame is read from the dialog's own window.
     */
    public static void setDialogLocationAndSize(Dialog d, float scalex_width_parent, float scaley_of_height_size){
        Rect displayRectangle = new Rect();
        Window window = d.getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        if(scalex_width_parent > 0)wlp.width = (int) (displayRectangle.width() * scalex_width_parent);
        if(scaley_of_height_size > 0)wlp.height = (int) (displayRectangle.height() * scaley_of_height_size) - 21;
        window.setAttributes(wlp);
    }

    public static void setDialogFullWidth(Dialog d){
        //this funcion will set the dialog width to full screen
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps gravity and flags, so only the width and
        // height change.
        lp.copyFrom(d.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        d.getWindow().setAttributes(lp);
    }

    /**
     * Uses the application context's metrics and truncates the result to whole pixels.
     */
    public static int dpToPx(float dp){
        return (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                MyApplication.getAppContext().getResources().getDisplayMetrics()
        );
    }

    /**
     * Counts the text from the old amount to the new one over 2 seconds, formatting each frame. It
     * does nothing when either amount is above Integer.MAX_VALUE or the view is null.
     */
    public static void startNumerAnimation(long money_before, long money_after, TextView text_to_edit, boolean need_sign, String additional_text_after, String additional_text_before) {
        if(money_before > Integer.MAX_VALUE || money_after > Integer.MAX_VALUE || text_to_edit == null)return;
        final int[] val = new int[1];
        val[0] = (int) money_before;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(val[0], (int)money_after);
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                String text;
                // The prefix is added last so it lands before the "$": prefix "Cash: " and suffix
                // " /h" give "Cash: $" + amount + " /h".
                text = AppResources.formatAsMoney(Integer.valueOf(animation.getAnimatedValue().toString()));
                if(need_sign)
                    text = "$" + text;
                if(!additional_text_after.isEmpty())
                    text += additional_text_after;
                if(!additional_text_before.isEmpty())
                    text = additional_text_before + text;
                text_to_edit.setText(text);
            }
        });
        valueAnimator.start();
        // The cash sound starts with the animation.
        SoundUtills.playSound(R.raw.cash_increase);
    }

    public static float getHeightDp(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int heightPixels = displayMetrics.heightPixels;
        float density  = displayMetrics.density;
        // Pixels divided by density, e.g. 1920 px at density 3.0 gives 640 dp.
        return heightPixels/density;
    }

    public static float getWidthDp(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        float density  = displayMetrics.density;
        return widthPixels/density;
    }

    public static float pxToDp(Context context, float px){
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float dpToPx(Context context, float dp){
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static void startScaleAnimation(View v){
    }

    /**
     * Built on the current activity; back and outside taps are blocked, so only the OK button
     * closes it.
     */
    public static void showInfoDialog(String address_text, String assistant_text){
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_on_board);
        Utills.setTransperentDialog(dialog);
        Utills.setDialogFullWidth(dialog);
        AppResources.playSound(MyApplication.getCurrentActivity(), "social");
        TextView address, text;
        Button ok_btn;
        address = dialog.findViewById(R.id.address);
        text = dialog.findViewById(R.id.assistant_text);
        ok_btn= dialog.findViewById(R.id.build_BT);
        address.setText(address_text);
        text.setText(assistant_text);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static String getUniqueId(){
        // A random UUID without its dashes: 32 upper-case hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
    }

    public static int getAppVersionCode(){
        if(appVersionCode != -1)
            return appVersionCode;
        Context context = MyApplication.getAppContext();
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            // The long version code is cast to int and cached for later calls.
            appVersionCode = (int) PackageInfoCompat.getLongVersionCode(info);
            return appVersionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static String getDateFromTimeTimeStamp(long time_stamp){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time_stamp);
        // Calendar.MONTH counts from 0, so a March timestamp prints its month as 2; fields are not
        // zero-padded, and the default time zone applies.
        return c.get(Calendar.DAY_OF_MONTH) + "/" + c.get(Calendar.MONTH) + "/" + c.get(Calendar.YEAR);
    }

    public static int getDaysDifferenceOfMillis(long from, long to){
        try {
            // Whole days only, truncated toward zero: 36 hours gives 1, and to before from gives a
            // negative count.
            return (int) ((to - from) / 86400000L);
        }catch (Exception e){
            return -1;
        }
    }

    /**
     * Unlike the two-argument version, it leaves cancelability at the Dialog defaults, and it
     * closes from its dismiss image.
     */
    public static void showInfoDialog(String text){
        final Dialog d = new Dialog(MyApplication.getCurrentActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.simple_info_dialog);
        Utills.setTransperentDialog(d);
        ImageView dismiss_iv = d.findViewById(R.id.dismiss_iv);
        TextView text_tv = d.findViewById(R.id.text);
        text_tv.setText(text);
        dismiss_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        d.show();
    }

    public static void setFlag(ImageView iv, String country_name){
        String code = new CountryCodes().getCode(country_name);//ex : code = 'us' flag_uri = R.drawable.us
        // getIdentifier returns 0 when no drawable has that lower-cased code as its name, which
        // selects the general flag.
        int flag_id = MyApplication.getAppContext().getResources().getIdentifier(code.toLowerCase(),"drawable", MyApplication.getAppContext().getPackageName());
        if(flag_id == 0){
            iv.setImageResource(R.drawable.general_flag);
        }else
            iv.setImageResource(flag_id);
    }

    /**
     * Fades between alpha 0 and 1 in 400 ms passes; repeat_count 3 gives 4 passes, 1.6 s in all.
     * With a null view nothing starts, so the end listener never fires.
     */
    public static void startBlinkAnimationNoDelay(View v, int repeat_count, boolean delete_at_end){
        Animation animation = new AlphaAnimation(0.f, 1.f);
        animation.setDuration(400);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(repeat_count);
        if(v != null)
            v.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding with GONE also frees the view's layout space.
                if(delete_at_end)
                    v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Same layout and blocking as showInfoDialog, but the address is shown at 13 sp.
     */
    public static void showMissionInfoDialog(String address_text, String assistant_text){
        //this command will create dialog with the assistant text we got as text view and with the address we got
        final Dialog dialog = new Dialog(MyApplication.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_on_board);
        Utills.setTransperentDialog(dialog);
        Utills.setDialogFullWidth(dialog);
        AppResources.playSound(MyApplication.getCurrentActivity(), "social");
        TextView address, text;
        Button ok_btn;
        address = dialog.findViewById(R.id.address);
        text = dialog.findViewById(R.id.assistant_text);
        address.setText(address_text);
        address.setTextSize(13);
        ok_btn= dialog.findViewById(R.id.build_BT);
        text.setText(assistant_text);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void startGlowAnimation(View v, long duration){
        // Alpha dips from 1 to 0.5 and back each cycle and restarts without end; the animator is
        // not returned, so the caller gets no handle to stop it.
        ObjectAnimator is_active_animation = ObjectAnimator.ofFloat(v, "alpha", 1f, 0.5f, 1f);
        is_active_animation.setDuration(duration);
        is_active_animation.setInterpolator(new AccelerateDecelerateInterpolator());
        is_active_animation.setRepeatCount(ObjectAnimator.INFINITE);
        is_active_animation.setRepeatMode(ObjectAnimator.RESTART);
        is_active_animation.start();
    }
}
