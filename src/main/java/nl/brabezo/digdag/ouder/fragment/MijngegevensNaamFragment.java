/*
 * Lets the user view and submit the name and photo of the relation on the first stored account,
 * sending them through a background service and waiting for a finish broadcast. onCreateView loads
 * the account and fills a one-slot photo list and two name fields. onResume registers the finish
 * receiver, and onPause unregisters it. The send menu item starts MijngegevensNaamService and
 * disables every input until the broadcast re-enables them. An OK feedback refreshes the
 * activity's account panel and returns to MijngegevensFragment. In the OUDER_APP module the name
 * fields are read-only and their text is not sent.
 */
package nl.brabezo.digdag.ouder.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.common.base.Strings;

import java.util.List;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.adapter.NieuwVerhaalPhotosAdapter;
import nl.brabezo.digdag.ouder.broadcast.ConnectionChangeReceiver;
import nl.brabezo.digdag.ouder.broadcast.DataPostReceiver;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.model.PAccount;
import nl.brabezo.digdag.ouder.model.PRelatie;
import nl.brabezo.digdag.ouder.service.DigdagIntentService;
import nl.brabezo.digdag.ouder.service.MijngegevensNaamService;
import nl.brabezo.digdag.ouder.view.DigdagSwipeRefreshLayout;
import nl.brabezo.digdag.ouder.view.RoundedBitmapProcessor;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.opvang.DigDagModuleKey;

public class MijngegevensNaamFragment extends DigdagNoopFragment {

    /**
     * Set in onCreateView from the current module; when true, the name fields are disabled and
     * their text is left out of the send intent.
     */
    private boolean isOuderApp;
    /**
     * Fetched lazily in onResume; onOptionsItemSelected uses it to hide the keyboard, so that
     * method relies on onResume having run first.
     */
    private InputMethodManager imm;
    /**
     * Non-null only between onResume and onPause; the null checks in both methods keep registering
     * and unregistering paired.
     */
    private DataPostReceiver dataPostReceiver;
    /**
     * The send menu item, null until onCreateOptionsMenu runs, which is why onNetwork and
     * onNoNetwork check it before use.
     */
    private MenuItem versturen;
    /**
     * Created with a capacity of 1 in onCreateView; its items are sent as strings under the
     * "photos" extra.
     */
    private NieuwVerhaalPhotosAdapter photosAdapter;
    private RecyclerView pasfotoView;
    private TextView pasfotoWijzigView;

    private EditText voornaamView;
    private EditText achternaamView;

    /**
     * Filled by loadData from the first stored account; left unchanged when no account is stored.
     */
    private PAccount account;
    private PRelatie relatie;

    @Override
    public void onResume() {
        super.onResume();
        getDigdagActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        getDigdagActivity().getActionBar().setTitle(getResources().getString(R.string.fragment_mijngegevens_naam));
        getDigdagActivity().setDrawerLayoutDisabled();
        setHasOptionsMenu(true);

        if (imm == null) {
            imm = (InputMethodManager) getDigdagActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        if (dataPostReceiver == null) {
            // Any finish broadcast re-enables the controls disabled in onOptionsItemSelected,
            // whatever the result; only OK feedback leaves the screen.
            dataPostReceiver = new DataPostReceiver(this) {
                @Override
                public void onReceive(Context context, Intent intent) {
                    super.onReceive(context, intent);

                    versturen.setEnabled(true);
                    pasfotoView.setEnabled(true);
                    pasfotoWijzigView.setEnabled(true);
                    voornaamView.setEnabled(true);
                    achternaamView.setEnabled(true);
                    DigdagIntentService.Feedback feedback = (DigdagIntentService.Feedback) intent.getSerializableExtra(DigdagIntentService.Feedback.class.getName());

                    if(DigdagIntentService.Feedback.OK.equals(feedback)){
                        // The account panel is refreshed before switching, so the activity shows
                        // the data as stored after the post.
                        getDigdagActivity().fillAccountInformationPanel();
                        getDigdagActivity().switchToFragment(MijngegevensFragment.class);
                    }
                }
            };

            // Registered on the activity rather than the fragment, so onPause must unregister this
            // same instance through the activity.
            getDigdagActivity().registerReceiver(dataPostReceiver, new IntentFilter("nl.brabezo.digdag.ouder.data.post.finish"));
        }

        // Runs again on every resume, reloading account and relatie from storage; the field texts
        // set in onCreateView are not refreshed here.
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dataPostReceiver != null) {
            getDigdagActivity().unregisterReceiver(dataPostReceiver);
            dataPostReceiver = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.mijngegevens_naam_menu, menu);
        // The item is looked up before the network check so that onNetwork or onNoNetwork has
        // something to toggle.
        versturen = menu.findItem(R.id.mijngegevens_naam_menu_versturen);

        // Sets the starting enabled state from current connectivity; later changes arrive through
        // onNetwork and onNoNetwork.
        if (ConnectionChangeReceiver.isConnected(getDigdagActivity())) {
            onNetwork();
        }
        else {
            onNoNetwork();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mijngegevens_naam_menu_versturen) {
            imm.hideSoftInputFromWindow(voornaamView.getWindowToken(), 0);
            Intent intent = new Intent(getDigdagActivity(), MijngegevensNaamService.class);
            // Names are sent only outside the OUDER_APP module, matching the fields being editable
            // only there.
            if (!isOuderApp) {
                intent.putExtra("voornaam", voornaamView.getText().toString());
                intent.putExtra("achternaam", achternaamView.getText().toString());
            }
            // An empty adapter adds no "photos" key at all, rather than an empty list.
            if (photosAdapter.getItemCount() > 0) {
                intent.putStringArrayListExtra("photos", photosAdapter.getItemsAsString());
            }
            getDigdagActivity().startService(intent);
            getSwipeRefreshLayout().setRefreshing(true);

            // Every input stays disabled until the finish broadcast, so the data cannot be edited
            // or sent twice while the service runs.
            versturen.setEnabled(false);
            pasfotoView.setEnabled(false);
            pasfotoWijzigView.setEnabled(false);
            voornaamView.setEnabled(false);
            achternaamView.setEnabled(false);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNetwork() {
        if (versturen != null) {
            versturen.setEnabled(true);
        }
    }

    @Override
    public void onNoNetwork() {
        if (versturen != null) {
            versturen.setEnabled(false);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_mijngegevens_naam, container, false);
        loadData();

        isOuderApp = DigDagModuleKey.OUDER_APP.equals(Constants.MODULE());

        setSwipeRefreshLayout((DigdagSwipeRefreshLayout) view.findViewById(R.id.mijngegevens_naam_srl));
        ScrollView scrollPanel = (ScrollView) view.findViewById(R.id.mijngegevens_naam_scrollpanel);
        getSwipeRefreshLayout().setChild(scrollPanel);
        // Pull-to-refresh is turned off; the layout serves only as a progress indicator through
        // setRefreshing.
        getSwipeRefreshLayout().setEnabled(false);

        TextView description = (TextView) view.findViewById(R.id.mijngegevens_naam_description);
        description.setTypeface(getPaulMaul(), Typeface.NORMAL);

        pasfotoView = (RecyclerView) view.findViewById(R.id.mijngegevens_naam_pasfoto);
        pasfotoWijzigView = (TextView) view.findViewById(R.id.mijngegevens_naam_pasfoto_wijzig);
        pasfotoView.setLayoutManager(new LinearLayoutManager(getDigdagActivity()));
        // Capacity 1 and the same cell layout for both layout arguments; the override turns each
        // thumbnail into a centred square before rounding.
        pasfotoView.setAdapter(photosAdapter = new NieuwVerhaalPhotosAdapter(this, 1, R.layout.fragment_mijngegevens_naam_pasfoto_cell, R.layout.fragment_mijngegevens_naam_pasfoto_cell) {
            @Override
            protected Bitmap postProcessThumbnail(Bitmap bitmap) {
                // Crop to a centred square before rounding
                int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                // Example: a 400x300 bitmap gives size 300, left 400/2 - 300/2 = 50 and top 0, so
                // the middle 300x300 region is kept.
                int left = bitmap.getWidth() == size ? 0 : bitmap.getWidth() / 2 - size / 2;
                int top = bitmap.getHeight() == size ? 0 : bitmap.getHeight() / 2 - size / 2;

                // Square bitmaps skip the copy and go straight to rounding.
                if (bitmap.getWidth() != bitmap.getHeight()) {
                    Matrix mat = new Matrix();
                    Bitmap bMapResize = Bitmap.createBitmap(bitmap, left, top, size, size, mat, true);

                    // The source is recycled because only the cropped copy is used after this
                    // point.
                    bitmap.recycle();
                    bitmap = bMapResize;
                }

                return new RoundedBitmapProcessor(getDigdagActivity()).process(bitmap);
            }
        });
        photosAdapter.setAllowRemoveItems(false);
        pasfotoWijzigView.setOnClickListener(photosAdapter);

        // A null or empty URL leaves the list empty; otherwise the current photo is shown as the
        // single item.
        if (!Strings.isNullOrEmpty(relatie.getPasfotoUrl())) {
            photosAdapter.add(Uri.parse(relatie.getPasfotoUrl()));
            photosAdapter.notifyDataSetChanged();
        }

        voornaamView = (EditText) view.findViewById(R.id.mijngegevens_naam_voornaam);
        voornaamView.setText(relatie.getVoornaam());
        voornaamView.setEnabled(!isOuderApp);

        achternaamView = (EditText) view.findViewById(R.id.mijngegevens_naam_achternaam);
        achternaamView.setText(relatie.getAchternaam());
        achternaamView.setEnabled(!isOuderApp);

        return view;
    }

    /**
     * Takes the first account the DAO returns; an empty list leaves account and relatie as they
     * were.
     */
    private void loadData() {
        List<PAccount> accounts = StaticValues.getSession(getDigdagActivity()).getPAccountDao().loadAll();
        if (accounts.size() > 0) {
            account = accounts.get(0);
            relatie = account.getPRelatie();
        }
    }

    /**
     * Every activity result is passed to the photo adapter unfiltered, then the list is redrawn so
     * a newly chosen photo appears.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        photosAdapter.onActivityResult(requestCode, resultCode, data);
        photosAdapter.notifyDataSetChanged();
    }
}
