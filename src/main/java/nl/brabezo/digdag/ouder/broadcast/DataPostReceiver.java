/*
 * Turns the result broadcasts of the data service into view updates and error toasts for one
 * listener. onReceive reads the Feedback extra and refreshes the listener's view on OK for a
 * finished post or refresh. For a custom exception it shows the service's own message, and it maps
 * a generic exception to a fixed string. Afterwards, when the listener is a DigdagFragment, it
 * stops the fragment's swipe-refresh spinner whatever the outcome.
 */
package nl.brabezo.digdag.ouder.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import nl.brabezo.digdag.ouder.fragment.DigdagFragment;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.service.DigdagIntentService;

public class DataPostReceiver extends BroadcastReceiver
{

    /**
     * May be null: each toast branch checks it, and the final instanceof check is false for null.
     */
    private final IDataPostReceiverListener listener;

    public DataPostReceiver(IDataPostReceiverListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        DigdagIntentService.Feedback feedback = (DigdagIntentService.Feedback) intent.getSerializableExtra(DigdagIntentService.Feedback.class
                .getName());

        // A finished post or refresh (a like sends the latter) refreshes the view on success; the
        // error branches fire for any action that carries that feedback.
        if (("nl.brabezo.digdag.ouder.data.post.finish".equals(intent.getAction())
                || "nl.brabezo.digdag.ouder.data.refresh.finish".equals(intent.getAction()))
                && DigdagIntentService.Feedback.OK.equals(feedback) && listener != null)
        {
            listener.updateView();
        }
        else if (DigdagIntentService.Feedback.CUSTOM_EXCEPTION.equals(feedback) && listener != null)
        {
            String message = intent.getStringExtra(Exception.class.getName());
            Toast.makeText(listener.getContext(), message, Toast.LENGTH_LONG).show();
        }
        else if (DigdagIntentService.Feedback.EXCEPTION.equals(feedback) && listener != null)
        {
            String message = intent.getStringExtra(Exception.class.getName());
            // A message mentioning 503, such as "HTTP 503 Service Unavailable", becomes the
            // unreachable text; any other message, including a null one, becomes the generic error
            // text.
            if (message != null && message.contains("503"))
            {
                message = listener.getResources().getString(R.string.message_niet_bereikbaar);
            }
            else
            {
                message = listener.getResources().getString(R.string.message_exception);
            }
            Toast.makeText(listener.getContext(), message, Toast.LENGTH_LONG).show();
        }
        // Runs after every branch, also for OK feedback on other actions or for no feedback at
        // all, so the spinner is stopped for each outcome.
        if (listener instanceof DigdagFragment)
        {
            ((DigdagFragment) listener).getSwipeRefreshLayout().setRefreshing(false);
        }
    }

}
