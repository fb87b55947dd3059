/*
 * Fetches the current time from a server URL on a background thread, expecting the response body
 * to be a number that Long.parseLong can read. On a 200 response it sets up sounds and records the
 * install date once. It then marks the session's time as fetched, starts the server timer and
 * passes the time to the earnings calculation, syncs daily attacks, and posts timer startup to the
 * main thread. A non-200 response, or any exception, including a body that does not parse, leads
 * to showOfflineDialog. That method waits on the main thread until the home screen is showing,
 * then blocks it with a retry or exit choice. The URL comes from the constructor; the strings
 * passed to execute are not read.
 */
package com.michael.tycoon_company_manager.managers;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.michael.tycoon_company_manager.R;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.ArmyAttacksManager;
import com.michael.tycoon_company_manager.classes.EarningCalculationManager;
import com.michael.tycoon_company_manager.classes.ExitNotifier;
import com.michael.tycoon_company_manager.classes.FireBaseAnalyticsManager;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.TimedCompletionManager;
import com.michael.tycoon_company_manager.classes.Utills;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

    class RequestServerTimeTask extends AsyncTask<String, String, String> {
        /**
         * Target URL, fixed when the task is constructed.
         */
        String _url;

        public RequestServerTimeTask(String url)
        {
            _url = url;
        }

        @Override
        protected String doInBackground(String... uri) {

            // Declared outside the try so the finally block can release whichever of them was
            // opened.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(_url);
                urlConnection = (HttpURLConnection) url.openConnection();



                // A response other than 200 skips everything below and shows the offline dialog,
                // as an exception does.
                if( urlConnection.getResponseCode() == 200 )
                {
                    reader =new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream()));

                    // Lines are joined with no separator, so the whole body becomes one string
                    // that is then parsed as a single long.
                    StringBuffer sb = new StringBuffer();
                    String line;

                    while ((line = reader.readLine()) != null)
                    {
                        sb.append(line);
                    }

                    reader.close();
                    urlConnection.disconnect();



                    // Sounds are created only here, after a successful fetch; until then
                    // SoundUtills.playSound finds no manager and plays nothing.
                    SoundUtills.init();



                    // The install date is written only while it is still empty, so the first
                    // successful fetch fixes it. It is kept both as a formatted date and as the
                    // raw server time.
                    if(AppResources.getSharedPrefs().getString("install_date","").equals(""))
                    {
                        AppResources.getSharedPrefs().edit().putString("install_date",
                                Utills.getDateFromTimeTimeStamp(Long.parseLong(sb.toString()))).apply();

                        AppResources.getSharedPrefs().edit().putLong("install_date_server_time",Long.parseLong(sb.toString())).apply();
                    }



                    ServerTimeManager.getInstance().is_time_fetched_in_session = true;


                    // The stored offline time is read first and handed to the earnings calculation
                    // together with the new server time.
                    long currentOfflineTimeInternetKnown = AppResources.getSharedPrefs().getLong("time_for_offline_earnings",0);
                    ServerTimeManager.getInstance().setAndStartTimer(Long.parseLong(sb.toString()));
                    EarningCalculationManager.getInstance().afterTimeReceivedFromServer(true,
                            Long.parseLong(sb.toString()),currentOfflineTimeInternetKnown);

                    ArmyAttacksManager.getInstance().SyncDailyAttacks();


                    // The timer setup below is posted to the main looper, so it runs on the UI
                    // thread after the background steps above have finished.
                    android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {

                            TimedCompletionManager.getInstance().init();
                            TimedCompletionManager.getInstance().startTimers();
                            RequestServerTimeTask.this.onServerTimeFetchedSuc();


                        }
                    };

                    mainHandler.post(myRunnable);



                }
                else
                {
                    showOfflineDialog();
                }


            } catch (Exception e) {

                FireBaseAnalyticsManager.getInstance().logEvent("RequestServerTimeTask_exception");
                Log.d(AppResources.TAG,"request falied exception: " + e.getMessage());
                showOfflineDialog();
            } finally {
                if (reader != null) {
                    try { reader.close(); } catch (Exception ignored) { }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }


            // The task returns no result, so onPostExecute always receives null.
            return null;
        }

        private void onServerTimeFetchedSuc()
        {



        }


        /**
         * Dialogs must be built on the UI thread, so the work is posted to the main looper instead
         * of running in doInBackground's thread.
         */
        private void showOfflineDialog()
        {

            final android.os.Handler handler = new Handler(Looper.getMainLooper());

            Runnable runnable = new Runnable() {
                @Override
                public void run() {


                    // The dialog appears only over an unfinished activity whose simple class name
                    // is NewHomeActivity. Otherwise the runnable reposts itself every second until
                    // that holds, and this polling has no limit.
                    if(MyApplication.getCurrentActivity()!=null &&
                            MyApplication.getCurrentActivity().getClass().getSimpleName().equals("NewHomeActivity")

                            && !MyApplication.getCurrentActivity().isFinishing())
                    {


                        Dialog dialog = new Dialog(MyApplication.getCurrentActivity());

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.yes_no_dialog);

                        Button noBT =  dialog.findViewById(R.id.noBT);
                        Button yesBT =  dialog.findViewById(R.id.yesBT);
                        TextView title =  dialog.findViewById(R.id.title);
                        TextView header =  dialog.findViewById(R.id.header);
                        title.setVisibility(View.VISIBLE);

                        title.setText("Server communication failed");
                        header.setText("Please check your internet connection and try again");
                        yesBT.setText("RETRY");
                        noBT.setText("EXIT");




                        noBT.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // EXIT signals the exit notifier and finishes the current
                                // activity.
                                ExitNotifier.getInstance().doExit(true);
                                MyApplication.getCurrentActivity().finish();

                            }
                        });

                        yesBT.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // RETRY asks ServerTimeManager to sync again and then closes this
                                // dialog.
                                ServerTimeManager.getInstance().syncTime();
                                dialog.dismiss();

                            }
                        });


                        // Back and outside touches cannot close the dialog, so the user must
                        // choose RETRY or EXIT.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);




                        dialog.show();

                    }

                    else
                    {
                        handler.postDelayed(this,1 * 1000);
                    }


                }
            };



            // The first check runs one second after the failure.
            handler.postDelayed(runnable, 1000);



        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


        }
    }
