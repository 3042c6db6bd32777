/*
 * Callback that a DataPostReceiver uses to refresh the view and to get the context and resources
 * for its error toasts.
 */
package nl.brabezo.digdag.ouder.broadcast;

import android.content.Context;
import android.content.res.Resources;

public interface IDataPostReceiverListener
{
    void updateView();

    Context getContext();

    Resources getResources();
}
