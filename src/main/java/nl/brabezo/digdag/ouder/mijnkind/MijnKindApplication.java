/*
 * Application entry point that starts Crashlytics through Fabric and then applies this app's
 * constant values.
 */
package nl.brabezo.digdag.ouder.mijnkind;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class MijnKindApplication extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
    Fabric.with(this, new Crashlytics());
    // Runs in onCreate, before any activity starts, so later code reads the values set for this
    // app and not the base defaults.
    MijnKindConstants.overrideValues();
  }
}
