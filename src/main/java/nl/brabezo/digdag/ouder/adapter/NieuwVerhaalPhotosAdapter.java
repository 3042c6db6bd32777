/*
 * Keeps a list of photo URIs up to a maximum, followed by an add cell that is shown only while
 * under that maximum. Tapping a cell opens a dialog with take photo (only if a camera app
 * resolves), choose photo, remove (only for an existing photo when allowed) and cancel. Taking or
 * choosing records which index to replace and starts an activity for a result. The host has to
 * pass the activity result to onActivityResult, which places the URI at the recorded index or
 * appends it, dropping the last photo if the list is full. http(s) URIs load through Universal
 * Image Loader, while other URIs are resized into a bitmap during binding.
 */
package nl.brabezo.digdag.ouder.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.ouder.BitmapResizer;
import nl.brabezo.digdag.ouder.adapter.task.DigdagSyncTask;
import nl.brabezo.digdag.ouder.fragment.DigdagFragment;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.view.StaticValues;

public class NieuwVerhaalPhotosAdapter extends DigdagRecyclerArrayAdapter<Uri, NieuwVerhaalPhotosAdapter.NieuwVerhaalPhotosViewHolder> implements View.OnClickListener {

    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_FOOTER = 100;

    /**
     * The limit checked by canTakeMorePictures and by onActivityResult.
     */
    private final int maxNumberOfPhotos;
    private final int cellResId;
    private final int footerResId;

    /**
     * Set once in the constructor, from whether any activity handles image capture.
     */
    private boolean hasCamera = true;
    /**
     * State kept between the dialog choice and the activity result; an index of -1 means append.
     */
    private Uri currentPhotoUri = null;
    private int currentPhotoIndex = -1;
    private boolean allowRemoveItems = true;

    public NieuwVerhaalPhotosAdapter(DigdagFragment fragment) {
        // Defaults to at most 8 photos and the standard cell and footer layouts.
        this(fragment, 8, R.layout.fragment_verhaal_nieuw_photos_cell, R.layout.fragment_verhaal_nieuw_photos_footer);
    }

    public NieuwVerhaalPhotosAdapter(DigdagFragment fragment, int maxNumberOfPhotos, int cellResId, int footerResId) {
        super(fragment);
        this.maxNumberOfPhotos = maxNumberOfPhotos;
        this.cellResId = cellResId;
        this.footerResId = footerResId;
        PackageManager packageManager = getDigdagActivity().getPackageManager();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        hasCamera = list.size() > 0;
    }

    @Override
    protected DigdagSyncTask createRefreshTask() {
        // There is no refresh task: the items come only from the user's picks.
        return null;
    }

    @Override
    public int getItemCount() {
        int size = getItems().size();
        // The footer adds one position while under the limit. For example, 3 photos with a limit
        // of 8 give 4 positions, and 8 photos give 8.
        return size + (canTakeMorePictures() ? 1 : 0);
    }

    @Override
    protected long getItemSyncCount() {
        // Counts photos only, without the footer.
        return getItems().size();
    }

    public void setAllowRemoveItems(boolean allowRemoveItems) {
        this.allowRemoveItems = allowRemoveItems;
    }

    public Resources getResources() {
        return getDigdagActivity().getResources();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just after the last photo becomes the footer, and only while under the
        // limit.
        return canTakeMorePictures() && position >= getItemSyncCount() ? TYPE_FOOTER : TYPE_PHOTO;
    }

    public boolean canTakeMorePictures() {
        return getItemSyncCount() < maxNumberOfPhotos;
    }

    @Override
    public NieuwVerhaalPhotosViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        NieuwVerhaalPhotosViewHolder viewHolder;
        if (viewType == TYPE_PHOTO) {
            View view = getInflater().inflate(cellResId, viewGroup, false);
            viewHolder = new NieuwVerhaalPhotosViewHolder(view);
            // The photo cell layout's root view must itself be an ImageView.
            viewHolder.imageView = (ImageView) view;
            viewHolder.itemView.setOnClickListener(this);
        } else {
            View view = getInflater().inflate(footerResId, viewGroup, false);
            viewHolder = new NieuwVerhaalPhotosViewHolder(view);
            // Footer views never get a tag, so clicking one yields a null position and counts as
            // adding a photo.
            viewHolder.itemView.setOnClickListener(this);
        }
        return viewHolder;
    }

    @Override
    public void onFillViewHolder(NieuwVerhaalPhotosViewHolder viewHolder, int position) {
        if (position < getItemSyncCount()) {
            // The position tag tells onClick which photo to replace or remove.
            viewHolder.itemView.setTag(position);
            Uri uri = getItem(position);

            // A scheme containing "http" covers both http and https.
            if (uri.getScheme().contains("http")) {
                ImageLoader.getInstance().displayImage(uri.toString(), viewHolder.imageView, StaticValues.getPasfotoImageLoaderOptions(getDigdagActivity()));
            } else {
                try {
                    // Other URIs are decoded during binding, bounded by the view's current width.
                    Bitmap bm = new BitmapResizer(getDigdagActivity()).setMaxBounds(viewHolder.imageView.getWidth()).resize(uri);
                    viewHolder.imageView.setImageDrawable(null);
                    // The clear step drops the previous drawable first; subclasses can change the
                    // bitmap through postProcessThumbnail.
                    viewHolder.imageView.setImageBitmap(postProcessThumbnail(bm));
                } catch (IOException e) {
                    Log.e(NieuwVerhaalPhotosAdapter.class.getName(), "Kon geen thumbnail tonen voor gekozen foto", e);
                }
            }
        }
    }

    @Override
    public void onViewRecycled(NieuwVerhaalPhotosViewHolder viewHolder) {
        if (viewHolder.imageView != null) {
            viewHolder.imageView.setTag(null);
            viewHolder.imageView.setImageDrawable(null);
        }
    }

    /**
     * Hook for subclasses; by default the bitmap is returned unchanged.
     */
    protected Bitmap postProcessThumbnail(Bitmap bm) {
        return bm;
    }

    @Override
    public void onClick(View view) {
        final Integer position = (Integer) view.getTag();

        final String maakFotoString = getResources().getString(R.string.action_maak_foto);
        final String kiesFotoString = getResources().getString(R.string.action_kies_foto);
        final String verwijderFotoString = getResources().getString(R.string.action_verwijder_foto);
        final String annuleerString = getResources().getString(R.string.action_annuleer);

        // The options vary, so choices are matched by their text rather than by index. For
        // example, with no camera and the footer tapped the options are [choose, cancel], and
        // which 0 means choose.
        final List<CharSequence> options = new ArrayList<CharSequence>();
        if (hasCamera) {
            options.add(maakFotoString);
        }
        options.add(kiesFotoString);
        if (allowRemoveItems && position != null) {
            options.add(verwijderFotoString);
        }
        options.add(annuleerString);

        AlertDialog.Builder builder = new AlertDialog.Builder(getDigdagActivity());
        builder.setTitle(getResources().getString(R.string.action_voeg_foto_toe));
        builder.setItems(options.toArray(new CharSequence[options.size()]), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A stale tag at or past the current count becomes -1, so the new photo is
                // appended.
                currentPhotoIndex = position != null ? position : -1;
                if (currentPhotoIndex >= getItemSyncCount()) {
                    currentPhotoIndex = -1;
                }

                if (options.get(which).equals(maakFotoString)) {
                    File photoFolder;
                    // With external storage mounted, the photo goes into the public Pictures
                    // folder under a subfolder named after the app; otherwise it goes into the
                    // app's cache directory.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        photoFolder = new File(pictures, getResources().getString(R.string.app_name));
                    } else {
                        photoFolder = StorageUtils.getCacheDirectory(getDigdagActivity());
                    }

                    // Records the folder and the file path as Crashlytics keys for crash reports.
                    Crashlytics.setString("photoFolder", photoFolder.getAbsolutePath());
                    photoFolder.mkdirs();
                    // The file name is built from the current time in milliseconds.
                    File photoFile = new File(photoFolder, "IMG_" + System.currentTimeMillis() + ".jpg");
                    Crashlytics.setString("photoUri", photoFile.getAbsolutePath());
                    // The target URI is stored before launch so the result can be used even when
                    // the camera returns no data URI.
                    currentPhotoUri = Uri.fromFile(photoFile);

                    Intent cameraEvent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraEvent.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoUri);
                    // If no activity resolves, nothing is launched and the stored state stays
                    // until the next result.
                    if (cameraEvent.resolveActivity(getDigdagActivity().getPackageManager()) != null) {
                        getDigdagActivity().startActivityForResult(Intent.createChooser(cameraEvent, maakFotoString), REQUEST_CODE_MAAK);
                    }
                } else if (options.get(which).equals(kiesFotoString)) {
                    Intent galleryEvent = new Intent(Intent.ACTION_GET_CONTENT);
                    galleryEvent.setType("image/*");
                    if (galleryEvent.resolveActivity(getDigdagActivity().getPackageManager()) != null) {
                        getDigdagActivity().startActivityForResult(Intent.createChooser(galleryEvent, kiesFotoString), REQUEST_CODE_KIES);
                    }
                } else if (options.get(which).equals(verwijderFotoString)
                        && currentPhotoIndex >= 0 && currentPhotoIndex < getItemSyncCount()) {
                    // After removing the photo, the fragment is given a synthetic
                    // REQUEST_CODE_VERWIJDER result so it can react to the deletion.
                    remove(currentPhotoIndex);
                    getDigdagFragment().onActivityResult(REQUEST_CODE_VERWIJDER, Activity.RESULT_OK, new Intent(Intent.ACTION_DELETE));
                } else {
                    // Cancel, or remove with an index that is no longer valid, only closes the
                    // dialog.
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Request codes passed to startActivityForResult and expected back in onActivityResult.
     */
    public static final int REQUEST_CODE_MAAK = 100;
    public static final int REQUEST_CODE_KIES = 200;
    public static final int REQUEST_CODE_VERWIJDER = 300;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((resultCode == Activity.RESULT_OK) && (requestCode == REQUEST_CODE_MAAK || requestCode == REQUEST_CODE_KIES)) {
            // A picker returns its URI in the intent's data. Without one, the file URI prepared
            // for the camera is used.
            if (data != null && data.getData() != null) {
                currentPhotoUri = data.getData();
            }
            if (currentPhotoUri != null) {
                // Makes room at the limit when appending. No footer is shown then, so
                // getItemCount() - 1 is the last photo; with 8 of 8 it removes index 7.
                while (currentPhotoIndex < 0 && getItemSyncCount() >= maxNumberOfPhotos) {
                    remove(getItemCount() - 1);
                }

                if (currentPhotoIndex < 0) {
                    add(currentPhotoUri);
                } else {
                    // Replacement removes, then inserts at the same index. For example, replacing
                    // index 2 of 5 photos leaves 4 photos, then puts the new one back at 2.
                    if (currentPhotoIndex < getItemSyncCount()) {
                        remove(currentPhotoIndex);
                    }
                    // If the target is no longer present, the index equals the count and the photo
                    // is appended.
                    if (currentPhotoIndex <= getItemSyncCount()) {
                        add(currentPhotoIndex, currentPhotoUri);
                    }
                }
            }

            // The pending state is cleared after each handled result, so a later result cannot
            // reuse it.
            currentPhotoUri = null;
            currentPhotoIndex = -1;
        } else {
            // A cancelled or unrelated result also clears the pending state.
            currentPhotoUri = null;
            currentPhotoIndex = -1;
        }
    }

    public static class NieuwVerhaalPhotosViewHolder extends RecyclerView.ViewHolder {
        /**
         * Null for footer holders, which is why onViewRecycled checks it.
         */
        ImageView imageView;

        public NieuwVerhaalPhotosViewHolder(View itemView) {
            super(itemView);
        }
    }
}
