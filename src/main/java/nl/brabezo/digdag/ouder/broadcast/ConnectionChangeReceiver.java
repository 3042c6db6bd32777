/*
 * Tracks whether the device has an active, connected network and reacts to connectivity
 * broadcasts. The constructor takes a first reading. Each onReceive takes a new reading and stores
 * it. When connected it calls onNetwork; otherwise it shows a short no-internet toast and then
 * calls onNoNetwork. Subclasses override those two empty hooks.
 */
package nl.brabezo.digdag.ouder.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import nl.brabezo.digdag.ouder.lib.R;

public class ConnectionChangeReceiver extends BroadcastReceiver
{
    /**
     * Last reading; the constructor fills it, so isConnected() has a value before any broadcast
     * arrives.
     */
    private boolean isConnected = false;

    public ConnectionChangeReceiver(Context context)
    {
        isConnected = isConnected(context);
    }

    boolean isConnected()
    {
        return isConnected;
    }

    /**
     * A missing connectivity service or no active network both read as offline.
     */
    public static boolean isConnected(Context context)
    {
        boolean connected = false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected())
            {
                connected = true;
            }
        }

        return connected;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        isConnected = isConnected(context);
        if (isConnected())
        {
            onNetwork();
        }
        else
        {
            // The toast comes before the hook, so a subclass overriding onNoNetwork still shows
            // the feedback.
            showFeedback(context);
            onNoNetwork();
        }
    }

    void showFeedback(Context context)
    {
        Toast.makeText(context, R.string.message_no_internet, Toast.LENGTH_SHORT).show();
    }

    protected void onNoNetwork()
    {
        // To override
    }

    protected void onNetwork()
    {
        // To override
    }

}
