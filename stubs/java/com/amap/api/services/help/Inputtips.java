// Stand-in for the AMap (Gaode) location and search SDK (com.amap.api), which Maven Central does not serve.
// Input tips: requestInputtipsAsyn looks the keyword up with android.location.Geocoder on a
// worker thread (up to MAX_TIPS places; with the city limit only places in the query's city) and
// hands the tips to the listener on the main looper, with CODE_SUCCESS, or an empty list and
// CODE_ERROR when the lookup fails.
package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Inputtips {
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_ERROR = 1900;
    public static final int MAX_TIPS = 10;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final Context context;
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final InputtipsListener l = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Tip> tips = new ArrayList<>();
                int code = CODE_SUCCESS;
                try {
                    String name = query.getCityLimit() ? query.getKeyword() + " " + query.getCity() : query.getKeyword();
                    List<Address> places = new Geocoder(context, Locale.getDefault()).getFromLocationName(name, MAX_TIPS);
                    if (places != null) {
                        for (Address place : places) {
                            if (!query.getCityLimit() || inCity(place, query.getCity())) {
                                tips.add(new Tip(place.getMaxAddressLineIndex() >= 0 ? place.getAddressLine(0) : place.getFeatureName()));
                            }
                        }
                    }
                } catch (IOException | IllegalArgumentException e) {
                    code = CODE_ERROR;
                }
                final int rCode = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (l != null) {
                            l.onGetInputtips(tips, rCode);
                        }
                    }
                });
            }
        }, "Inputtips").start();
    }

    private static boolean inCity(Address place, String city) {
        if (TextUtils.isEmpty(city)) {
            return true;
        }
        for (String area : new String[]{place.getAdminArea(), place.getSubAdminArea(), place.getLocality()}) {
            if (!TextUtils.isEmpty(area) && (area.contains(city) || city.contains(area))) {
                return true;
            }
        }
        return false;
    }
}
