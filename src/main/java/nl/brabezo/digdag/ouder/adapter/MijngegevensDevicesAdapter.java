/*
 * Shows the account's non-social remote accounts, newest first, in a RecyclerView under one header
 * row, and lets the user swipe a row left to delete that device. The constructor reads this
 * device's stored push registration id and then filters and sorts the settings' accounts. The
 * refresh task fetches the settings again over REST and sends them through the same filtering.
 * Position 0 is the header, so list positions are shifted by one when mapped to items. One shared
 * touch listener drags rows, and a drag released at or beyond the measured limit calls doRemove.
 * doRemove removes the item locally and starts a service with it.
 */
package nl.brabezo.digdag.ouder.adapter;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.adapter.task.DigdagSyncTask;
import nl.brabezo.digdag.ouder.adapter.task.SyncTaskResult;
import nl.brabezo.digdag.ouder.broadcast.ConnectionChangeReceiver;
import nl.brabezo.digdag.ouder.fragment.DigdagFragment;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.service.MijngegevensDeviceService;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.ouder.view.ToastBuilder;
import nl.brabezo.digdag.servicecontract.model.auth.AccountSettings;
import nl.brabezo.digdag.servicecontract.model.auth.RemoteAccount;
import nl.brabezo.digdag.servicecontract.resources.RestAccountResource;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class MijngegevensDevicesAdapter extends DigdagRecyclerArrayAdapter<RemoteAccount, MijngegevensDevicesAdapter.DevicesViewHolder> {

    /**
     * View types: position 0 is the header and every later position is a device cell.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CELL = 1;

    /**
     * One instance is attached to every swipeable row, so its pressed and swiping flags are shared
     * and only one row can be dragged at a time.
     */
    private EventOnTouchListener eventOnTouchListener = new EventOnTouchListener();

    /**
     * Field initializers run after the super constructor returns, so getDigdagActivity() must
     * already be usable here; the colours are resolved once per adapter.
     */
    private final int colorBrandSupport = getDigdagActivity().getResources().getColor(R.color.digdag_brand_support_color);
    private final int colorTextLight = getDigdagActivity().getResources().getColor(R.color.digdag_text_light_color);
    /**
     * Prints a two-digit day, an abbreviated month in the default locale and a four-digit year.
     */
    private final DateTimeFormatter dayFormatter = DateTimeFormat.forPattern("dd MMM yyyy");

    /**
     * Push registration id of this device, or null if none is stored; the row whose identifier
     * equals it cannot be swiped away.
     */
    private final String currentDeviceId;

    public MijngegevensDevicesAdapter(DigdagFragment mijngegevensDevicesFragment, AccountSettings settings) {
        super(mijngegevensDevicesFragment);
        this.currentDeviceId = getDigdagActivity().getSharedPreferences(Constants.ACCOUNT_TYPE(), Context.MODE_PRIVATE).getString("GCM.registrationId", null);
        setItems(settings);
        onPostCreate();
    }

    /**
     * Removes social-provider accounts through the list's own iterator, so the list returned by
     * getRemoteAccounts must support removal.
     */
    private void setItems(AccountSettings settings) {
        List<RemoteAccount> items = settings.getRemoteAccounts();

        Iterator<RemoteAccount> iter = items.iterator();
        while (iter.hasNext()) {
            RemoteAccount item = iter.next();
            if (item.getProvider().isSocial()) {
                iter.remove();
            }
        }

        // Sorts descending by creation time because a2 is compared to a1: accounts created at 10
        // and 20 end up as 20, then 10.
        Collections.sort(items, new Comparator<RemoteAccount>() {
            @Override
            public int compare(RemoteAccount a1, RemoteAccount a2) {
                return a2.getCreatedAt().compareTo(a1.getCreatedAt());
            }
        });
        // Calls the inherited setItems(List) overload, not this method again, because the argument
        // is a List.
        this.setItems(items);
    }

    @Override
    public DigdagSyncTask createRefreshTask() {
        // Builds the pull-to-refresh task that reloads the device list from the account settings
        // endpoint.
        return new DigdagSyncTask(getDigdagActivity()) {

            @Override
            protected SyncTaskResult doInBackground(String... params) {
                SyncTaskResult result = new SyncTaskResult();
                result.setTimestamp(DateTime.now());
                try {
                    RestAccountResource accountResource = new RestAccountResource(MijngegevensDevicesAdapter.this.getDigdagActivity()).withOAuth();
                    AccountSettings settings = accountResource.getSettings();
                    // A cancelled task does not replace the items.
                    if (!isCancelled()) {
                        MijngegevensDevicesAdapter.this.setItems(settings);
                    }
                } catch (Exception e) {
                    Log.e(getClass().getName(), "Er is een fout opgetreden bij het ophalen van account gegevens: " + e.getMessage(), e);
                    result.setException(e);
                }
                return result;
            }

            @Override
            protected void onPreExecute() {
                MijngegevensDevicesAdapter.this.onPreExecuteTask();
            }

            @Override
            protected void onPostExecute(SyncTaskResult result) {
                MijngegevensDevicesAdapter.this.onPostExecuteTask(result);
            }
        };
    }

    /**
     * The settings call returns the whole list at once, so there is nothing to page in below.
     */
    @Override
    public synchronized void loadBelow() {
        // do nothing
    }

    @Override
    public int getItemCount() {
        // The extra position is the header, so an empty list still shows one row.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_CELL;
    }

    @Override
    public DevicesViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        DevicesViewHolder viewHolder;
        switch (viewType) {
            case TYPE_CELL:
                View cellView = getInflater().inflate(R.layout.fragment_mijngegevens_devices_cell, viewGroup, false);
                viewHolder = new DevicesViewHolder(cellView);
                viewHolder.infoView = (LinearLayout) cellView.findViewById(R.id.mijngegevens_devices_cell_info);
                viewHolder.iconView = (TextView) cellView.findViewById(R.id.mijngegevens_devices_cell_icon);
                viewHolder.naamView = (TextView) cellView.findViewById(R.id.mijngegevens_devices_cell_naam);
                viewHolder.datumView = (TextView) cellView.findViewById(R.id.mijngegevens_devices_cell_datum);
                viewHolder.deleteView = (LinearLayout) cellView.findViewById(R.id.mijngegevens_devices_cell_delete);
                viewHolder.deleteIconView = (TextView) cellView.findViewById(R.id.mijngegevens_devices_cell_delete_icon);
                viewHolder.iconView.setTypeface(StaticValues.getSsPika(getDigdagActivity()), Typeface.NORMAL);
                viewHolder.deleteIconView.setTypeface(StaticValues.getSsPika(getDigdagActivity()), Typeface.NORMAL);
                break;
            case TYPE_HEADER:
            default:
                View headerView = getInflater().inflate(R.layout.fragment_mijngegevens_devices_header, viewGroup, false);
                DevicesHeaderViewHolder subViewHolder = new DevicesHeaderViewHolder(headerView);
                viewHolder = subViewHolder;
                subViewHolder.headerView = (TextView) headerView.findViewById(R.id.mijngegevens_devices_description);
                subViewHolder.headerView.setTypeface(getPaulMaul());
                break;
        }
        return viewHolder;
    }

    @Override
    public void onFillViewHolder(DevicesViewHolder viewHolder, int position) {
        // Maps list position to item index, for example position 3 to item 2; the header at
        // position 0 gives -1 and binds nothing.
        int realPosition = position - 1;
        if (realPosition >= 0 && realPosition < getItemSyncCount() && !(viewHolder instanceof DevicesHeaderViewHolder)) {
            RemoteAccount item = getItem(realPosition);
            // Providers other than ANDROID and IOS get an empty icon.
            switch (item.getProvider()) {
                case ANDROID:
                    viewHolder.iconView.setText(R.string.icon_android);
                    break;
                case IOS:
                    viewHolder.iconView.setText(R.string.icon_ios);
                    break;
                default:
                    viewHolder.iconView.setText(null);
                    break;
            }

            // A recycled holder may still be offset from an earlier drag, so the offset is reset
            // first.
            viewHolder.infoView.setTranslationX(0);
            // The tag carries the account so the touch listener can pass it to doRemove on
            // release.
            viewHolder.infoView.setTag(item);
            viewHolder.naamView.setText(item.getNaam());
            // The creation date goes into the hint, not the text.
            viewHolder.datumView.setHint(dayFormatter.print(item.getCreatedAt()));

            // The current device gets no touch listener, so it cannot be swiped away, and its icon
            // uses the brand colour.
            if (item.getIdentifier() != null && item.getIdentifier().equals(currentDeviceId)) {
                viewHolder.infoView.setOnTouchListener(null);
                viewHolder.iconView.setTextColor(colorBrandSupport);
            } else {
                viewHolder.infoView.setOnTouchListener(eventOnTouchListener);
                viewHolder.iconView.setTextColor(colorTextLight);
            }
        }
    }

    @Override
    public void onViewRecycled(DevicesViewHolder viewHolder) {
        // Header holders are skipped because their cell view fields are never assigned.
        if (!(viewHolder instanceof DevicesHeaderViewHolder)) {
            viewHolder.infoView.setTag(null);
            viewHolder.infoView.setOnTouchListener(null);
            viewHolder.iconView.setText(null);
            viewHolder.iconView.setTextColor(colorTextLight);
            viewHolder.naamView.setText(null);
            viewHolder.datumView.setHint(null);
        }
    }

    /**
     * When there is no connection, only a toast is shown and the item stays. Otherwise the row is
     * removed from the adapter before the service runs, the account is passed as the intent extra,
     * and the refresh spinner is shown.
     */
    protected void doRemove(RemoteAccount item) {
        if (!ConnectionChangeReceiver.isConnected(getDigdagActivity())) {
            new ToastBuilder(getDigdagActivity()).setToastText(R.string.message_no_internet).build().show();
        } else {
            remove(item);

            Intent intent = new Intent(getDigdagActivity(), MijngegevensDeviceService.class);
            intent.putExtra("state.instance.id", item);
            getDigdagActivity().startService(intent);
            getDigdagFragment().getSwipeRefreshLayout().setRefreshing(true);
        }
    }

    private class EventOnTouchListener implements View.OnTouchListener {
        /**
         * touchSlop and maxSwipe use -1 for "not measured yet" and are filled on the first touch;
         * maxSwipe is then reused for every row.
         */
        private int touchSlop = -1;
        private static final int SWIPE_DURATION = 250;
        private float downX;
        private boolean itemPressed;
        private boolean swiping;
        private float maxSwipe = -1;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (touchSlop < 0) {
                touchSlop = ViewConfiguration.get(getDigdagActivity()).getScaledTouchSlop();
            }

            if (maxSwipe < 0) {
                // The swipe limit is the width of the first child of the touched view's parent.
                maxSwipe = ((ViewGroup) v.getParent()).getChildAt(0).getWidth();
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    if (itemPressed) {
                        // Multi-item swiping is not supported
                        return false;
                    }
                    itemPressed = true;
                    downX = event.getX();
                }
                break;
                // A cancelled gesture snaps the row back and clears both flags, so the next down
                // is accepted.
                case MotionEvent.ACTION_CANCEL: {
                    v.setAlpha(1);
                    v.setTranslationX(0);
                    itemPressed = false;
                    swiping = false;
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // getX() is relative to the already moved view, so the current offset is added
                    // back. For example, with downX 200, offset -50 and getX 140, x is 90 and
                    // deltaX is -110.
                    float x = event.getX() + v.getTranslationX();
                    float deltaX = x - downX;
                    float absDeltaX = Math.abs(deltaX);
                    // Only a leftward drag longer than the touch slop starts a swipe. From then on
                    // the list is told not to intercept, so it does not scroll during the drag.
                    if (!swiping & (absDeltaX > touchSlop & deltaX < 0)) {
                        swiping = true;
                        getDigdagFragment().getListView().requestDisallowInterceptTouchEvent(true);
                    }

                    // The row follows the finger only while the drag is shorter than maxSwipe, so
                    // it stops short of the limit.
                    if (swiping && absDeltaX < maxSwipe) {
                        v.setTranslationX(deltaX);
                    }
                }
                break;
                case MotionEvent.ACTION_UP: {
                    if (swiping) {
                        float x = event.getX() + v.getTranslationX();
                        float deltaX = x - downX;
                        float absDeltaX = Math.abs(deltaX);
                        // A release short of the limit animates the row back over 250 ms. The
                        // flags clear only when the animation ends, so a new down during the
                        // animation is refused.
                        if (absDeltaX < maxSwipe) {
                            v.animate().setDuration(SWIPE_DURATION).translationX(0).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    swiping = false;
                                    itemPressed = false;
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                        } else {
                            // A release at or past the limit deletes the account held in the row's
                            // tag and resets the row at once.
                            doRemove((RemoteAccount) v.getTag());
                            v.setTranslationX(0);
                            swiping = false;
                            itemPressed = false;
                        }
                    } else {
                        // A tap or rightward drag that never started swiping just releases the
                        // pressed state.
                        itemPressed = false;
                    }
                }
                break;
                // Other actions are not consumed, so the event is left to other handlers.
                default:
                    return false;
            }
            return true;
        }
    }

    /**
     * The cell fields are assigned only for TYPE_CELL in onCreateViewHolder and stay null in
     * header holders.
     */
    public static class DevicesViewHolder extends RecyclerView.ViewHolder {
        LinearLayout infoView;
        TextView iconView;
        TextView naamView;
        TextView datumView;

        LinearLayout deleteView;
        TextView deleteIconView;

        public DevicesViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Subclass used for position 0; the adapter tells it apart from cells with instanceof.
     */
    public static class DevicesHeaderViewHolder extends DevicesViewHolder {
        TextView headerView;

        public DevicesHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
