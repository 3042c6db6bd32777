/*
 * Turns an incoming push message into a system notification after syncing the event it refers to.
 * onReceive drops the push when no account is stored or when it is addressed to another
 * registration identifier. Otherwise it keeps the broadcast open with goAsync and runs
 * PushSyncTask. It then looks the event up among root and reply events, falling back to a
 * placeholder built from the push title and type, and may load the sender's photo. Each completion
 * path of the task and the photo load calls sendNotification, sets a result code and finishes the
 * pending result. sendNotification picks the screen to open and the text to show from the event
 * type.
 */
package nl.brabezo.digdag.ouder.broadcast;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.activity.DigdagActivity;
import nl.brabezo.digdag.ouder.adapter.task.PushSyncTask;
import nl.brabezo.digdag.ouder.adapter.task.SyncTaskResult;
import nl.brabezo.digdag.ouder.fragment.DagboekFragment;
import nl.brabezo.digdag.ouder.fragment.PostvakFragment;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.model.PAbstractEvent;
import nl.brabezo.digdag.ouder.model.PAccount;
import nl.brabezo.digdag.ouder.model.PReplyEvent;
import nl.brabezo.digdag.ouder.model.PRootEvent;
import nl.brabezo.digdag.ouder.view.StaticValues;

public class PushBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, Intent intent)
    {
        // return early, only if there are no accounts
        List<PAccount> accounts = StaticValues.getSession(context).getPAccountDao().loadAll();
        if (accounts.isEmpty())
        {
            return;
        }

        // Sync the data, then show a notification for the event

        final Long eventId = Long.parseLong(intent.getStringExtra("id"));
        // parseLong throws NumberFormatException when the id or root extra is missing or not
        // numeric, so such a push stops here before any sync.
        final Long rootEventId = Long.parseLong(intent.getStringExtra("root"));
        final String dtype = intent.getStringExtra("event"); // The intent contains the event type
        final String title = intent.getStringExtra("title");
        String ourIdentifier = context.getSharedPreferences(Constants.ACCOUNT_TYPE(), Context.MODE_PRIVATE).getString("GCM.registrationId", "");
        String identifier = intent.getStringExtra("identifier");
        // A push without an identifier is handled on every device; one that names an identifier is
        // handled only when it matches the registration id stored under GCM.registrationId.
        if (Strings.isNullOrEmpty(identifier) || ourIdentifier.equals(identifier))
        {
            // The sync and the photo outlive onReceive: the broadcast stays pending until the
            // notification is posted, and its result code is set on the pending result.
            final PendingResult pendingResult = goAsync();
            // The task receives three string arguments in order: event id, root event id and event
            // type.
            new PushSyncTask(context)
            {
                @Override
                protected void onPostExecute(SyncTaskResult syncTaskResult)
                {
                    // The push id can name either kind of event, so the root table is tried first
                    // and the reply table second.
                    PAbstractEvent event = StaticValues.getSession(context).getPRootEventDao().load(eventId);
                    if (event == null)
                    {
                        event = StaticValues.getSession(context).getPReplyEventDao().load(eventId);
                    }
                    if (event == null)
                    {
                        // When the sync stored nothing under this id, the placeholder still gives
                        // a notification, with the app name as sender.
                        event = createDummyEvent();
                    }

                    final PAbstractEvent finalEvent = event;
                    if (event.getAfzenderPasfoto() != null)
                    {
                        // The photo loads asynchronously, so the pending result is finished inside
                        // the listener callbacks, not after this call.
                        ImageLoader.getInstance().loadImage(event.getAfzenderPasfoto(), StaticValues.getPasfotoImageLoaderOptions(context), new ImageLoadingListener()
                        {
                            @Override
                            public void onLoadingStarted(String s, View view)
                            {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason)
                            {
                                // A failed or cancelled load still notifies, just without the
                                // large icon.
                                sendNotification(context, finalEvent, null);
                                pendingResult.setResultCode(Activity.RESULT_OK);
                                pendingResult.finish();
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap loadedImage)
                            {
                                sendNotification(context, finalEvent, loadedImage);
                                pendingResult.setResultCode(Activity.RESULT_OK);
                                pendingResult.finish();
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view)
                            {
                                sendNotification(context, finalEvent, null);
                                pendingResult.setResultCode(Activity.RESULT_OK);
                                pendingResult.finish();
                            }
                        });
                    }
                    else
                    {
                        sendNotification(context, finalEvent, null);
                        pendingResult.setResultCode(Activity.RESULT_OK);
                        pendingResult.finish();
                    }
                }

                @Override
                protected void onCancelled(SyncTaskResult syncTaskResult)
                {
                    // A cancelled sync still posts a placeholder notification but reports
                    // RESULT_CANCELED to the broadcast.
                    sendNotification(context, createDummyEvent(), null);
                    pendingResult.setResultCode(Activity.RESULT_CANCELED);
                    pendingResult.finish();
                }

                private PRootEvent createDummyEvent()
                {
                    // The placeholder is a root event whose description and content are both the
                    // push title, so text-based types show that title as the notification text.
                    PRootEvent dummyEvent = new PRootEvent();
                    dummyEvent.setAfzenderNaam(context.getResources().getString(R.string.app_name));
                    dummyEvent.setDtype(dtype);
                    dummyEvent.setOmschrijving(title);
                    dummyEvent.setInhoud(title);
                    return dummyEvent;
                }
            }
                    .execute(eventId.toString(), rootEventId.toString(), dtype);
        }
    }

    /**
     * Builds and posts the notification for one event. An event without a type posts nothing, and
     * a type that matches no branch keeps the default Dutch title and opens DigdagActivity without
     * a fragment extra. Message types open the inbox fragment and the other matched types open the
     * diary fragment.
     */
    final static void sendNotification(Context context, PAbstractEvent event, Bitmap pasfoto)
    {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent newIntent = new Intent(context, DigdagActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String title = "Er is een bericht voor je";
        if (event.getDtype() == null)
        {
            // Events without a type get no notification
            return;
        }
        else if (event.getDtype().contains("Bericht"))
        {
            // Class objects are Serializable, so the fragment class travels as an extra under the
            // key DigdagActivity.lastFragment.
            newIntent.putExtra("DigdagActivity.lastFragment", PostvakFragment.class);
            title = event.getInhoud();
        }
        else if (event.getDtype().contains("Verhaal"))
        {
            newIntent.putExtra("DigdagActivity.lastFragment", DagboekFragment.class);
            title = event.getInhoud();
        }
        else if (event.getDtype().contains("Presentie"))
        {
            newIntent.putExtra("DigdagActivity.lastFragment", DagboekFragment.class);
            title = event.getInhoud();
        }
        else if (event.getDtype().contains("Ontwikkelstap"))
        {
            newIntent.putExtra("DigdagActivity.lastFragment", DagboekFragment.class);
            title = event.getInhoud();
        }
        else if (event.getDtype().contains("Dagritme"))
        {
            // Only a stored PReplyEvent carries the group name; the placeholder (a PRootEvent) has none.
            PReplyEvent pReplyEvent = event instanceof PReplyEvent ? (PReplyEvent) event : new PReplyEvent();
            newIntent.putExtra("DigdagActivity.lastFragment", DagboekFragment.class);
            title = "Nieuw dagritme";
            // With a group name "X" the title becomes "Nieuw dagritme van X"; without one it stays
            // "Nieuw dagritme".
            if (pReplyEvent.getDagritmeGroepnaam() != null)
            {
                title += " van " + pReplyEvent.getDagritmeGroepnaam();
            }
        }
        // A 150-character content is cut to 97 characters plus "...", exactly 100; a null content
        // from the event passes through unchanged.
        if (title != null && title.length() > 100)
        {
            title = title.substring(0, 97) + "...";
        }

        // The extras of this push replace those of an earlier, still pending notification intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The sender name is the title, and the text serves as content, ticker and expanded big
        // text; auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(event.getAfzenderNaam())
                .setContentText(title)
                .setContentIntent(contentIntent)
                .setNumber(1)
                .setTicker(event.getAfzenderNaam() + ":" + "\n" + title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                .setSmallIcon(R.drawable.ic_stat_white);
        // No default sound, vibration and lights on API 16.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN)
        {
            mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
        }

        if (pasfoto != null)
        {
            mBuilder = mBuilder.setLargeIcon(pasfoto);
        }

        // The fixed id 1 makes a later push replace the notification already shown instead of
        // adding a second one.
        mNotificationManager.notify(
                1,
                mBuilder.build());
    }
}
