/*
 * Stores itself in the static instance as the process starts, so code with no Context, such as
 * Settings2.saveData, can reach one, then starts the X5 setup with a PreInitLogger callback.
 * enabled and initialized start false.
 */
package app.startup;

import android.app.Application;
import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import app.activation.PreInitLogger;

public final class MainApplication extends Application {
    public static Context instance;
    public static boolean enabled;
    public static boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        QbSdk.initX5Environment(this, new PreInitLogger());
    }
}
