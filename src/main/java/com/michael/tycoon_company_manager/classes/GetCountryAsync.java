/*
 * Resolves a latitude and longitude to a country name and code on a background thread and saves
 * them to shared preferences. doInBackground calls getCityCountry, which asks the Android Geocoder
 * for at most one address and copies its country fields. Each non-blank value is then stored under
 * its own key. The task's string result is only logged in onPostExecute.
 */
package com.michael.tycoon_company_manager.classes;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class GetCountryAsync extends AsyncTask<Void, Integer, String> {

    String TAG = "nbt";

    double latitude;
    double longtitude;

    public GetCountryAsync(double latitude, double longtitude)
    {
        super();
        this.latitude = latitude;
        this.longtitude = longtitude;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    };

    @Override
    protected String doInBackground(Void... voids) {

       try {
           Log.d(TAG + " DoINBackGround", "On doInBackground...");

           // Null when the geocoder finds no address or throws.
           SimpleAddress simple_address = getCityCountry(latitude,longtitude);

           // Each value is saved separately, so a blank country name does not stop a valid code
           // from being stored, and a blank value leaves the previously stored one untouched.
           if(simple_address!= null && simple_address.country != null && !simple_address.country.trim().equals("")) {
               Log.d(TAG + " DoINBackGround", "Setting country to : " + simple_address.country);
               AppResources.setValueToShredPrefrences("player_country", simple_address.country);
           }

           if(simple_address!= null && simple_address.country_code != null && !simple_address.country_code.trim().equals("")) {
               // The code is lower-cased before saving, e.g. US becomes us.
               Log.d(TAG + " DoINBackGround", "Setting country code to : " + simple_address.country_code.toLowerCase());
               AppResources.setValueToShredPrefrences("player_country_code", simple_address.country_code.toLowerCase());
           }

           // Returned even when no address was found; only an exception gives an empty string
           // instead.
           return "You are at PostExecute";
       }
       catch (Exception e)
       {
           Log.d(TAG,"GetCountryAsync Exception: " + e.getMessage());
           return  "";
       }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        Log.d(TAG + " onProgressUpdate", "You are in progress update ... " + values[0]);

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.d(TAG + " onPostExecute", "" + result);
    }

    private SimpleAddress getCityCountry(double lat, double lng) {
        SimpleAddress simpleAddress;
        Geocoder geocoder;
        List<Address> addresses;
        // Locale.ENGLISH makes the stored country name English whatever the device language.
        geocoder = new Geocoder(MyApplication.getAppContext(), Locale.ENGLISH);

        simpleAddress = new SimpleAddress();
        try {
            // A blocking lookup capped at one result, which is why it runs from doInBackground.
            addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);

                if (address.getCountryName() != null)
                    simpleAddress.country = address.getCountryName();

                if (address.getCountryCode() != null)
                    simpleAddress.country_code = address.getCountryCode();

                Log.d(AppResources.TAG,"getCityCountry returning address: " + simpleAddress.toString() + " street: " + simpleAddress.street+ " country: "+ simpleAddress.country);

                return simpleAddress;
            } else {
                // No address means null, so the caller stores nothing.
                return null;
            }
        } catch (Exception e) {
            Log.d(AppResources.TAG,"exception getCityCountry: " + e.getMessage());
            return null;
        }
    }
}
