/*
 * Shows event photos in a full-screen swipeable pager with an overlay for liking, downloading and
 * closing. onCreate passes the root event, filter and sorting from the intent extras to
 * ImageViewPagerAdapter and jumps to the requested event. The adapter's setPrimaryItem override
 * keeps the like listener's state and the icon color in step with the visible page, and a like
 * click sets likedChanged, which picks the result code on close or back. While resumed, a
 * DataPostReceiver on the refresh-finished broadcast calls updateView, which reloads the data and
 * returns to the same page. Without an account the user is sent to LoginActivity.
 */
package nl.brabezo.digdag.ouder.activity;

import android.accounts.Account;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.adapter.EventLikeOnClickListener;
import nl.brabezo.digdag.ouder.adapter.ImageViewPagerAdapter;
import nl.brabezo.digdag.ouder.broadcast.DataPostReceiver;
import nl.brabezo.digdag.ouder.broadcast.IDataPostReceiverListener;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.ouder.view.ToastBuilder;

public class PhotoActivity extends Activity implements IDataPostReceiverListener {
    /**
     * Intent extra keys read in onCreate; a missing id defaults to -1 and a missing flag to false.
     */
    public final static String EXTRA_ROOT_EVENT = "rootEvent";
    public final static String EXTRA_EVENT_ID = "eventId";
    public final static String EXTRA_SORTING = "sorting";
    public final static String EXTRA_FILTER = "filter";

    private ImageViewPagerAdapter adapter;
    private ViewPager imageView;
    private TextView likeButtonIcon;
    /**
     * Set by any like click, even one that is undone later; it makes the result RESULT_FIRST_USER
     * instead of RESULT_CANCELED.
     */
    private boolean likedChanged = false;
    private EventLikeOnClickListener eventLikeOnClickListener;

    private int colorTextLight;
    private int colorBrandSupport;

    private Long eventId;

    private SharedPreferences sharedprefs;
    private ViewGroup overlay;

    private DataPostReceiver dataPostReceiver;

    /**
     * Static nested class with an explicit activity reference; being nested, it can read the
     * activity's private adapter and imageView.
     */
    private static class OnDownloadListener implements View.OnClickListener {
        private final PhotoActivity photoActivity;

        public OnDownloadListener(PhotoActivity photoActivity) {
            this.photoActivity = photoActivity;
        }

        @Override
        public void onClick(View v) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File picturesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File appFolder = new File(picturesDirectory, photoActivity.getResources().getString(R.string.app_name));
                Crashlytics.setString("photoFolder", appFolder.getAbsolutePath());

                try {
                    appFolder.mkdirs();

                    String itemUrl = photoActivity.adapter.getItemUrl(photoActivity.imageView.getCurrentItem());
                    // A null URL is turned into an exception so that the outer catch shows the
                    // failure toast.
                    if (itemUrl == null) {
                        throw new IllegalStateException("itemUrl is null");
                    }

                    Uri uri = Uri.parse(itemUrl);

                    String fileName;
                    // The file name is the URL's last path segment, so a path ending in
                    // /123/abc.jpg saves as abc.jpg; a URL with no path becomes IMG_ plus the
                    // current milliseconds plus .jpg.
                    if (uri.getPathSegments().isEmpty()) {
                        fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
                    } else {
                        fileName = uri.getPathSegments().get(uri.getPathSegments().size() - 1);
                    }
                    Crashlytics.setString("fileName", fileName);

                    DownloadManager.Request req = new DownloadManager.Request(uri);

                    try {
                        // If the destination in the public pictures folder is rejected, the
                        // request falls back to the image loader's cache directory instead of
                        // failing.
                        req.setDestinationUri(Uri.fromFile(appFolder).buildUpon().appendPath(fileName).build());
                    } catch (Exception e) {
                        Crashlytics.log("exception catched " + e.getClass().getSimpleName());
                        Crashlytics.logException(e);

                        req.setDestinationUri(Uri.fromFile(StorageUtils.getCacheDirectory(photoActivity)));
                    }

                    req.allowScanningByMediaScanner();
                    req.setMimeType("image/jpeg");
                    req.setTitle("Foto opslaan vanuit " + photoActivity.getResources().getString(R.string.app_name) + " app");
                    req.setVisibleInDownloadsUi(true);
                    // The system notification stays visible while the file downloads and after it
                    // completes.
                    req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    DownloadManager downloadManager = (DownloadManager) photoActivity.getSystemService(DOWNLOAD_SERVICE);
                    // enqueue only queues the request, so the toast below reports that the
                    // download has started, not that it has finished.
                    downloadManager.enqueue(req);

                    new ToastBuilder(photoActivity).setToastText(R.string.message_photo_downloading).build().show();
                } catch (Exception e) {
                    Crashlytics.log("exception catched " + e.getClass().getSimpleName());
                    Crashlytics.logException(e);

                    new ToastBuilder(photoActivity).setToastText(R.string.message_photo_downloading_failed).build().show();
                }
            } else {
                // External storage is not mounted, so nothing is queued.
                new ToastBuilder(photoActivity).setToastText(R.string.message_photo_downloading_nostorage).build().show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo);

        Account account = Constants.getAccount(this);
        if(account != null){
            Crashlytics.setUserName(account.name);
        }
        // In debug builds only, the environment name is read from shared preferences under the
        // enum's class name, defaulting to PRODUCTIE; a stored name that is not a constant makes
        // valueOf throw.
        if (Constants.DEBUG()) {
            sharedprefs = getSharedPreferences(Constants.ACCOUNT_TYPE(), MODE_PRIVATE);
            Crashlytics.setString("omgeving",
                    LoginActivity.EnvironmentItem.valueOf(sharedprefs.getString(LoginActivity.EnvironmentItem.class.getName(), LoginActivity.EnvironmentItem.PRODUCTIE.name())).getNaam());
        }

        colorBrandSupport = getResources().getColor(R.color.digdag_brand_support_color);
        colorTextLight = getResources().getColor(R.color.digdag_text_light_color);

        imageView = (ViewPager) findViewById(R.id.photo_pager);

        // Inflated without a parent and added on top of the main layout, so the controls float
        // over the pager at full width.
        overlay = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_photo_overlay, null);
        addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // A missing intent or missing extras fall back to -1 for ids and false for flags.
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        Long rootEventId = extras == null ? -1L : extras.getLong(EXTRA_ROOT_EVENT, -1);
        boolean sorting = extras == null ? false : extras.getBoolean(EXTRA_SORTING, false);
        eventId = extras == null ? -1L : extras.getLong(EXTRA_EVENT_ID, -1);
        boolean filter = extras == null ? false : extras.getBoolean(EXTRA_FILTER, false);

        Crashlytics.setLong("rootEventId", rootEventId);
        Crashlytics.setLong("eventId", eventId);
        Crashlytics.setBool("sorting", sorting);
        Crashlytics.setBool("filter", filter);

        likeButtonIcon = (TextView) overlay.findViewById(R.id.photo_like_text);
        likeButtonIcon.setTypeface(StaticValues.getSsPika(this), Typeface.NORMAL);
        // The listener is also stored in a field so that setPrimaryItem can push each page's liked
        // state into it; the event id is taken from the page currently shown.
        likeButtonIcon.setOnClickListener(eventLikeOnClickListener = new EventLikeOnClickListener(this, false) {
            @Override
            public long getEventId(View v) {
                return adapter.getItemId(imageView.getCurrentItem());
            }

            @Override
            public void onAfterClick(TextView v) {
                generateLikeColors(isLiked(), v);
                likedChanged = true;
            }
        });

        TextView downloadButtonIcon = (TextView) overlay.findViewById(R.id.photo_download_text);
        downloadButtonIcon.setTypeface(StaticValues.getSsPika(this), Typeface.NORMAL);
        downloadButtonIcon.setText("\uEB01");
        downloadButtonIcon.setOnClickListener(new OnDownloadListener(this));

        TextView closeButtonIcon = (TextView) overlay.findViewById(R.id.photo_close_text);
        closeButtonIcon.setTypeface(StaticValues.getSsPika(this), Typeface.NORMAL);
        closeButtonIcon.setText("\u2421");
        closeButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same result as onBackPressed: an intent with the post-finished action, coded by
                // whether any like changed.
                setResult(likedChanged ? RESULT_FIRST_USER : RESULT_CANCELED, new Intent("nl.brabezo.digdag.ouder.data.post.finish"));
                finish();
            }
        });

        imageView.setAdapter(adapter = new ImageViewPagerAdapter(this, rootEventId, filter, sorting) {

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // ViewPager calls setPrimaryItem repeatedly, so the like state and color are
                // updated only when the position differs from getCurrentPosition().
                if (getCurrentPosition() != position) {
                    super.setPrimaryItem(container, position, object);

                    boolean liked = isItemLiked(position);
                    eventLikeOnClickListener.setLiked(liked);
                    generateLikeColors(liked, likeButtonIcon);
                }
            }
        });

        // Only a positive id moves the pager; the default of -1 leaves it on the first page.
        if (eventId > 0) {
            imageView.setCurrentItem(adapter.getIndexOf(eventId), true);
        }
    }

    private void generateLikeColors(boolean liked, TextView likeIcon) {
        likeIcon.setTextColor(liked ? colorBrandSupport : colorTextLight);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Account account = Constants.getAccount(this);
        // With no account the screen opens LoginActivity and finishes; the code below still runs,
        // and the receiver it registers is removed again in onPause.
        if (account == null) {
            // Login
            Intent loginActivity = new Intent(this, LoginActivity.class);
            loginActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(loginActivity);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            finish();
        }

        // Registered at most once while resumed; onPause unregisters it and resets the field.
        if (dataPostReceiver == null) {
            dataPostReceiver = new DataPostReceiver(this);
            registerReceiver(dataPostReceiver, new IntentFilter("nl.brabezo.digdag.ouder.data.refresh.finish"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        
        if(dataPostReceiver != null){
            unregisterReceiver(dataPostReceiver);
            dataPostReceiver = null;
        }
    }

    /**
     * Invoked by DataPostReceiver after a refresh; the position is read before the cursor reload
     * and set again afterwards so the same page stays in view.
     */
    @Override
    public void updateView() {
        int position = imageView.getCurrentItem();

        adapter.updateCursor();

        imageView.setCurrentItem(position, true);
    }

    @Override
    public void onBackPressed() {
        setResult(likedChanged ? RESULT_FIRST_USER : RESULT_CANCELED, new Intent("nl.brabezo.digdag.ouder.data.post.finish"));
        super.onBackPressed();
    }

    /**
     * Gives the DataPostReceiver listener interface the activity as its context.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
