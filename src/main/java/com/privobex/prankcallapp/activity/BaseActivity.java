/*
 * Common superclass for the app's activities. It wraps the base context with ViewPump and forwards
 * pause and resume to PrankerApplication and IronSource, logging each step when Constant.DEBUG is
 * set. On destroy it releases the shared Utils.bp object if one exists.
 */
package com.privobex.prankcallapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.ironsource.mediationsdk.IronSource;
import com.privobex.prankcallapp.PrankerApplication;
import com.privobex.prankcallapp.singleton.Constant;
import com.privobex.prankcallapp.utils.Utils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class BaseActivity extends AppCompatActivity {
    protected final String TAG;

    public BaseActivity() {
        // Set at construction from the runtime class, so each subclass logs under its own simple
        // name.
        TAG = getClass().getSimpleName();
    }

    @Override
    protected void onDestroy() {
        // Utils.bp is static and shared, so whichever activity is destroyed releases it. The
        // release happens before super.onDestroy.
        if (Utils.bp != null) {
            Utils.bp.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (Constant.DEBUG)
            Log.d(TAG, getClass().getSimpleName() + " created");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The application and IronSource are told about every pause and resume of any subclass.
        // Subclasses that override these methods must call super to keep that.
        PrankerApplication.onAppPaused();
        IronSource.onPause(this);
        if (Constant.DEBUG)
            Log.d(TAG, getClass().getSimpleName() + " paused");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        PrankerApplication.onAppResumed(this);
        IronSource.onResume(this);
        if (Constant.DEBUG)
            Log.d(TAG, getClass().getSimpleName() + " resumed");
    }
}
