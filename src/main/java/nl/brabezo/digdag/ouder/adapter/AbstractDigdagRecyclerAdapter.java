package nl.brabezo.digdag.ouder.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import nl.brabezo.digdag.ouder.activity.DigdagActivity;
import nl.brabezo.digdag.ouder.adapter.task.DigdagSyncTask;
import nl.brabezo.digdag.ouder.adapter.task.SyncTaskResult;
import nl.brabezo.digdag.ouder.broadcast.ConnectionChangeReceiver;
import nl.brabezo.digdag.ouder.dao.PConversatieDao;
import nl.brabezo.digdag.ouder.dao.PReplyEventDao;
import nl.brabezo.digdag.ouder.dao.PRootEventDao;
import nl.brabezo.digdag.ouder.exception.OuderException;
import nl.brabezo.digdag.ouder.exception.OuderInvalidCredentialsException;
import nl.brabezo.digdag.ouder.exception.OuderLogoutException;
import nl.brabezo.digdag.ouder.fragment.DigdagFragment;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.model.PAccount;
import nl.brabezo.digdag.ouder.service.LogoutService;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.ouder.view.ToastBuilder;
import nl.brabezo.digdag.servicecontract.model.DigDagError;

import org.apache.http.HttpException;
import org.apache.http.HttpStatus;
import org.joda.time.DateTime;

/**
 * Abstract Recycler adapter voor DigDag.
 *
 * Met name voor dingen zoals synchronisatie.
 */
public abstract class AbstractDigdagRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /** De huidige activity. */
    private final DigdagActivity activity;

    /** De fragment waar deze adapter bij hoort. */
    private DigdagFragment fragment;

    /** Laatst geupdate tijd. */
    private DateTime lastSynchronizedTimestamp = null;

    /** Tag voor logging. */
    private String tag;

    /** Id van de huidig ingelogde identiteit. */
    private Long ingelogdeIdentiteit;

    /** Huidige task die bezig is. */
    private DigdagSyncTask currentTask;

    /** Dao voor rootevents. */
    private PRootEventDao rootEventDao;

    /** Dao voor replyevents. */
    private PReplyEventDao replyEventDao;

    /** Dao voor conversaties. */
    private PConversatieDao conversatieDao;

    /**
     * Constructor voor een adapter met een fragment als context.
     *
     * @param fragment
     *            het fragment
     */
    protected AbstractDigdagRecyclerAdapter(final DigdagFragment fragment) {
        super();
        // The activity is taken from the fragment once and kept final. The fragment must not be
        // null.
        activity = fragment.getDigdagActivity();
        this.fragment = fragment;

        // Only the first stored account counts as the logged-in identity. With no accounts,
        // ingelogdeIdentiteit stays null, and isIngelogdeIdentiteit is then false for every id.
        List<PAccount> accounts = StaticValues.getSession(getDigdagActivity()).getPAccountDao().loadAll();
        if (!accounts.isEmpty()) {
            ingelogdeIdentiteit = accounts.get(0).identiteit().getId();
        }
    }

    /**
     * Geeft de activity.
     *
     * @return activity
     */
    @Deprecated
    protected final Activity getActivity() {
        // Returns the same object as getDigdagActivity.
        return activity;
    }

    /**
     * Geeft de huidige fragment waar deze adapter aan gekoppeld is.
     *
     * @return fragment
     */
    public final DigdagFragment getDigdagFragment() {
        return fragment;
    }

    /**
     * Geeft de laatst gesynchroniseerde timestamp.
     *
     * @return timestamp
     */
    public final DateTime getLastSynchronizedTimestamp() {
        return lastSynchronizedTimestamp;
    }

    /**
     * Geeft een Typeface voor ssPika.
     *
     * @return typeface
     */
    protected final Typeface getSsPika() {
        return StaticValues.getSsPika(activity);
    }

    /**
     * Geeft een Typeface voor Paul Maul.
     *
     * @return typeface
     */
    protected final Typeface getPaulMaul() {
        return StaticValues.getPaulMaul(activity);
    }

    /**
     * Controleert of gegeven identiteitId de identiteitId is van de ingelogde
     * identiteit.
     *
     * @param identiteitId
     *            identiteitId
     * @return true als het de ingelogde identiteit is
     */
    public final boolean isIngelogdeIdentiteit(final Long identiteitId) {
        // A null id never matches. equals compares the Long values rather than the references, so
        // boxed ids outside the small Long cache still match.
        return identiteitId != null && identiteitId.equals(ingelogdeIdentiteit);
    }

    /**
     * Geeft layout inflater.
     *
     * @return layout inflater
     */
    protected final LayoutInflater getInflater() {
        return getDigdagActivity().getLayoutInflater();
    }

    /**
     * Zet de huidige taak.
     *
     *@param task
     *            task
     */
    protected final void setCurrentTask(final DigdagSyncTask task) {
        this.currentTask = task;
    }

    /**
     * Geeft de digdag activity.
     *
     * @return actvity
     */
    public final DigdagActivity getDigdagActivity() {
        return this.activity;
    }

    /**
     * Geeft PRootEventDao.
     *
     * @return dao
     */
    protected final PRootEventDao getRootEventDao() {
        // The dao is fetched from the session on first use and kept for the life of the adapter.
        if (rootEventDao == null) {
            rootEventDao = StaticValues.getSession(getDigdagActivity()).getPRootEventDao();
        } else {
            StaticValues.getDatabase(getDigdagActivity());
        }

        return rootEventDao;
    }

    /**
     * Geeft PReplyEventDao.
     *
     * @return dao
     */
    protected final PReplyEventDao getReplyEventDao() {
        if (replyEventDao == null) {
            replyEventDao = StaticValues.getSession(getDigdagActivity()).getPReplyEventDao();
        } else {
            StaticValues.getDatabase(getDigdagActivity());
        }

        return replyEventDao;
    }

    /**
     * Geeft PConversatieDao.
     *
     * @return dao
     */
    protected final PConversatieDao getConversatieDao() {
        if (conversatieDao == null) {
            conversatieDao = StaticValues.getSession(getDigdagActivity()).getPConversatieDao();
        } else {
            StaticValues.getDatabase(getDigdagActivity());
        }

        return conversatieDao;
    }

    /**
     * Vervangt de data in deze adapter met de actuele data.
     *
     */
    public void updateDataSet() {
        notifyDataSetChanged();
    }

    /**
     * Geeft tag-naam terug voor logging.
     *
     * @return tag
     */
    protected final String getTag() {
        if (tag == null) {
            // Computed once from the runtime class, so each subclass logs under its own name.
            tag = getClass().getSimpleName();
        }

        return tag;
    }

    /**
     * Bepaal vanaf welke positie oudere items opgehaald moeten worden.
     *
     * @return startpositie voor loadBelow()
     */
    protected long getItemSyncCount() {
        // standaard wordt het aantal rijen mee gegeven.
        return getItemCount();
    }


    // --------------------------------------------------------------//
    // --------------------------------------------------------------//
    // --- [ Events ] ----------------------------------------------//
    // --------------------------------------------------------------//
    // --------------------------------------------------------------//

    /**
     * Wanneer de adapter aangemaakt is.
     */
    protected void onPostCreate() {
        // data wordt via de adapter beheerd.
        // dit kan vanuit de database komen.
        // voer daarom het vullen van de data uit.
        updateDataSet();
    }

    /**
     * Start refresh-task.
     *
     * @param task
     *            taak
     */
    final void startRefreshTask(final DigdagSyncTask task) {
        // task is al actief?
        if (currentTask != null) {
            // Only one sync task runs at a time. A request made while one is running is dropped,
            // not queued. currentTask is cleared again by onPostExecuteTask or cancelLoad.
            return;
        }

        // geen task
        if (task == null) {
            return;
        }

        // niet verbonden?
        if (!ConnectionChangeReceiver.isConnected(getDigdagActivity())) {
            // When offline the request is dropped silently: no refresh indicator is shown and the
            // timestamp does not change.
            return;
        }

        // The thread pool executor runs the sync beside other AsyncTasks instead of on the serial
        // default. executeOnExecutor calls onPreExecute on this thread before returning.
        // currentTask is set only once execute succeeded, so a task that was already started
        // leaves the adapter free for a new one.
        try {
            // begin met synchroniseren
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    (String[]) null);

            // sla op.
            setCurrentTask(task);
        } catch (IllegalStateException e) {
            // Een AsyncTask mag niet 2x gestart worden.
            // Log deze exceptie en ga verder.
            Log.e(getTag(), e.getMessage(), e);
        }
    }

    /**
     * Aan het begin van het laden.
     */
    protected void onPreExecuteTask() {
        // fragment, niet adapter!
        getDigdagFragment().setRefreshing(true);

    }

    /**
     * Aan het einde van het laden.
     *
     * @param result
     *            resultaat van laden.
     */
    protected void onPostExecuteTask(final SyncTaskResult result) {
        // refresh gereed
        getDigdagFragment().setRefreshing(false);

        // bij failure.
        if (result.getException() != null) {
            // The result must not be null. On failure the data set is not refreshed, but
            // currentTask is still cleared and the result timestamp is still taken over.
            handleException(getDigdagActivity(), result.getException());
        } else {
            // bij succes
            // view of menu refreshen.
            updateDataSet();
        }

        // de taak is klaar.
        // er kan een nieuwe taak gestart worden
        setCurrentTask(null);

        // het tijdstip uit het resultaat wordt overgenomen,
        // ook bij een fout.
        lastSynchronizedTimestamp = result.getTimestamp();

        // view bijwerken indien nodig
        getDigdagFragment().checkSwipeRefreshLayoutVisibility();
    }

    /**
     * Gooit een toast voor deze exception op basis van het type exception.
     *
     * @param activity
     *            activity
     * @param exception
     *            exception
     */
    public static final void handleException(final Activity activity,
            final Exception exception) {
        // The first matching branch wins. The logout and credentials types are tested before the
        // general OuderException branch, so any subtype of it must stay above that branch.
        if (exception instanceof OuderLogoutException) {
            // Voer een logout uit op basis van een logout exception
            activity.startService(new Intent(activity, LogoutService.class));
        } else if (exception instanceof OuderInvalidCredentialsException) {
            // Mislukt inloggen ook doorgeven
            new ToastBuilder(activity).setToastText(
                    activity.getResources().getString(R.string.message_incorrect_credentials))
                    .build().show();

            // Voer een logout uit
            activity.startService(new Intent(activity, LogoutService.class));
        } else if (exception instanceof OuderException) {
            new ToastBuilder(activity).setToastText(
                    DigDagError.resolve(
                            ((OuderException) exception).getErrorReport())
                            .toString()).build().show();
        } else if (exception instanceof HttpException) {
            // The message is read as "code: text". For example, "503: Service Unavailable" gives
            // code 503. A null message, or text before the first colon that is not a number, falls
            // back to 500.
            String message = exception.getMessage();
            String[] messageParts = message == null ? null
                    : message.split("\\:");
            String httpCodeString = "500";
            if (messageParts != null && messageParts.length >= 1) {
                httpCodeString = messageParts[0].trim();
            }
            Integer httpCode;

            try {
                httpCode = Integer.parseInt(httpCodeString);
            } catch (NumberFormatException e) {
                httpCode = 500;
            }

            // 503 gets the unreachable text. Every other code of 400 or more, including the 500
            // fallback, gets a fixed text. Codes below 400 show the original message, which is
            // non-null on that path.
            if (httpCode == HttpStatus.SC_SERVICE_UNAVAILABLE) {
                message = activity.getResources().getString(R.string.message_niet_bereikbaar);
            } else if (httpCode >= HttpStatus.SC_BAD_REQUEST) {
                message = "De server snapt de vraag niet";
            }
            new ToastBuilder(activity).setToastText(message).build().show();
        } else {
            // Any other exception type only gets the generic message.
            new ToastBuilder(activity).setToastText(
                    R.string.message_exception).build().show();
        }
    }

    /**
     * Laadt nieuere items.
     */
    public void loadAbove() {
        // Only events modified since the last completed sync are asked for; before the first sync
        // the timestamp is null. The task is used before startRefreshTask, so createRefreshTask
        // must not return null here.
        DigdagSyncTask task = createRefreshTask();
        task.setEventModifiedSince(getLastSynchronizedTimestamp());
        startRefreshTask(task);
    }

    /**
     * Laadt oudere items.
     */
    public synchronized void loadBelow() {
        // laad oudere dingen.
        DigdagSyncTask task = createRefreshTask().setStart(getItemSyncCount());
        // By default the start is the current item count. For example, with 20 rows shown, older
        // items are requested from position 20.
        startRefreshTask(task);
    }

    /**
     * Annuleert een actief laadverzoek.
     */
    public final void cancelLoad() {
        if (currentTask != null) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so
            // onPostExecuteTask does not run for it. currentTask is cleared right away so a new
            // load can start at once.
            currentTask.cancel(true);
            currentTask = null;
        }
    }

    /**
     * Creeert een refresh taak.
     *
     * @return task
     */
    protected abstract DigdagSyncTask createRefreshTask();

    @Override
    public abstract void onBindViewHolder(VH viewHolder, int position);

    @Override
    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * Vult het viewHolder.
     *
     * @param viewHolder
     *            view holder
     * @param position
     *            position in de adapter-list
     */
    protected abstract void onFillViewHolder(final VH viewHolder,
            final int position);

    @Override
    public abstract void onViewRecycled(VH holder);
}
