package xyz.garbebex.skinpacksmcpe;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import xyz.garbebex.skinpacksmcpe.receiver.NetworkState;

/**
 * Keeps the application context for the singletons and receivers. Connectivity changes reach
 * manifest receivers only before Android 7, so NetworkState is registered here for the process.
 */
public class SApp extends Application
{
    private static Context context;

    @Override
    public void onCreate()
    {
        super.onCreate();
        context = getApplicationContext();

        registerReceiver(new NetworkState(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static Context getContext()
    {
        return context;
    }
}
