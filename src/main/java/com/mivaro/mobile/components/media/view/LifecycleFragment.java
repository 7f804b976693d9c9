/*
 * Lets other objects receive a fragment's lifecycle callbacks without subclassing it. Listeners
 * are added to a lazily created list that ignores duplicates. Each overridden callback first calls
 * the superclass and then forwards the same arguments to every registered listener in the order
 * they were added. Until the first listener is added the list is null, and every callback then
 * skips forwarding.
 */
package com.mivaro.mobile.components.media.view;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleFragment extends Fragment {
    public static final String TAG = LifecycleFragment.class.getSimpleName();

    /**
     * Null until the first addLifecycleListener call; each dispatch method checks it for null
     * before looping.
     */
    private List<LifecycleListener> mLifecycleListenerList;

    public void addLifecycleListener(LifecycleListener listener) {
        if (mLifecycleListenerList == null) {
            mLifecycleListenerList = new ArrayList<>();
        }
        // Duplicates are detected with equals, so a listener that equals one already in the list
        // is not added again and receives each event once.
        if (!mLifecycleListenerList.contains(listener)) {
            mLifecycleListenerList.add(listener);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mLifecycleListenerList != null) {
            // Adding or removing a listener from inside a callback changes the ArrayList during
            // this for-each loop, which its iterator reports with ConcurrentModificationException.
            for (LifecycleListener listener : mLifecycleListenerList) {
                listener.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mLifecycleListenerList != null) {
            for (LifecycleListener listener : mLifecycleListenerList) {
                // Events are not replayed, so a listener added after onCreate has run never
                // receives this call.
                listener.onCreate(savedInstanceState);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLifecycleListenerList != null) {
            for (LifecycleListener listener : mLifecycleListenerList) {
                listener.onDestroy();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLifecycleListenerList != null) {
            for (LifecycleListener listener : mLifecycleListenerList) {
                listener.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLifecycleListenerList != null) {
            for (LifecycleListener listener : mLifecycleListenerList) {
                listener.onResume();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mLifecycleListenerList != null) {
            for (LifecycleListener listener : mLifecycleListenerList) {
                listener.onSaveInstanceState(outState);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mLifecycleListenerList != null) {
            for (LifecycleListener listener : mLifecycleListenerList) {
                listener.onStart();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mLifecycleListenerList != null) {
            for (LifecycleListener listener : mLifecycleListenerList) {
                listener.onStop();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mLifecycleListenerList != null) {
            for (LifecycleListener listener : mLifecycleListenerList) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void removeLifecycleListener(LifecycleListener listener) {
        if (mLifecycleListenerList == null){
            return;
        }
        // Because add never stores duplicates, removing the first match removes the listener
        // completely.
        if (mLifecycleListenerList.contains(listener)) {
            mLifecycleListenerList.remove(listener);
        }
    }

    public interface LifecycleListener {

        void onConfigurationChanged(Configuration newConfig);

        void onCreate(Bundle savedInstanceState);

        void onDestroy();

        void onPause();

        void onResume();

        void onSaveInstanceState(Bundle outState);

        void onStart();

        void onStop();

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
