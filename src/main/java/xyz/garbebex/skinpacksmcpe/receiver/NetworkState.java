/*
 * Checks connectivity on each broadcast it receives. If there is no active network, or it is
 * neither connected nor connecting, it sends the ACTION_NO_INET broadcast for other components to
 * react to. When online it does nothing.
 */
package xyz.garbebex.skinpacksmcpe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkState extends BroadcastReceiver
{
    public static final String ACTION_NO_INET = "xyz.garbebex.skinpacksmcpe.NO_INET";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo networkInfo = connMgr != null ? connMgr.getActiveNetworkInfo() : null;

        if ((networkInfo == null) || !networkInfo.isConnectedOrConnecting())
        {
            /* Notify no network */
            Intent i = new Intent(ACTION_NO_INET);
            context.sendBroadcast(i);
        }
    }
}
