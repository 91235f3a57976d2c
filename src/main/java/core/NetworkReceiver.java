/*
 * On each connectivity broadcast, looks up the active network. When there is none, or it is not
 * connected, posts message 101 with arg1 1 and a loss notice to MapsActivity.messageHandler. A
 * regained connection posts nothing.
 */
package core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvoRio.MapsActivity;

/**
 * Registered for ConnectivityManager.CONNECTIVITY_ACTION: tells the user when the connection is
 * lost.
 */
public class NetworkReceiver extends BroadcastReceiver {
    /**
     * The context is not kept; onReceive uses the one the broadcast passes in.
     */
    public NetworkReceiver(Context context) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            MapsActivity.messageHandler.sendMessage(MapsActivity.messageHandler.obtainMessage(101, 1, 0, "The network connection is lost."));
        }
    }
}
