/*
 * Lets the user change the account username. The field is prefilled from the first local PAccount,
 * the trimmed input is checked against GEBRUIKERSNAAM_PATTERN when the send item is tapped, and a
 * valid name is handed to MijngegevensGebruikersnaamService by intent. While a send is pending,
 * the item and field are disabled and the spinner runs. A receiver registered in onResume and
 * removed in onPause turns them back on when the post-finish broadcast arrives, and returns to
 * MijngegevensFragment on OK feedback.
 */
package nl.brabezo.digdag.ouder.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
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

import java.util.List;
import java.util.regex.Pattern;

import nl.brabezo.digdag.ouder.broadcast.ConnectionChangeReceiver;
import nl.brabezo.digdag.ouder.broadcast.DataPostReceiver;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.model.PAccount;
import nl.brabezo.digdag.ouder.service.DigdagIntentService;
import nl.brabezo.digdag.ouder.service.MijngegevensGebruikersnaamService;
import nl.brabezo.digdag.ouder.view.DigdagSwipeRefreshLayout;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.ouder.view.ToastBuilder;

public class MijngegevensGebruikersnaamFragment extends DigdagNoopFragment {
    /**
     * One or more ASCII letters, digits, dots, underscores, @ signs or hyphens and nothing else:
     * "user.name-1" passes, while "user name" fails on the space.
     */
    public static final Pattern GEBRUIKERSNAAM_PATTERN = Pattern.compile("^[A-Za-z0-9\\._@-]+$");

    private PAccount account;
    private DataPostReceiver dataPostReceiver;
    private InputMethodManager imm;
    /**
     * Null until onCreateOptionsMenu runs, which is why onNetwork and onNoNetwork check it first.
     */
    private MenuItem versturen;
    private EditText gebruikersnaamView;

    @Override
    public void onResume() {
        super.onResume();
        getDigdagActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        getDigdagActivity().getActionBar().setTitle(
                getResources().getString(R.string.fragment_mijngegevens_gebruikersnaam));

        getDigdagActivity().setDrawerLayoutDisabled();

        setHasOptionsMenu(true);

        if (imm == null) {
            imm = (InputMethodManager) getDigdagActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
        }

        // Created and registered only when none is held; onPause unregisters it and sets it to
        // null, so each resume registers exactly one receiver.
        if (dataPostReceiver == null) {
            dataPostReceiver = new DataPostReceiver(this) {
                @Override
                public void onReceive(Context context, Intent intent) {
                    super.onReceive(context, intent);

                    // The controls are enabled again for any feedback, so a failed post leaves the
                    // form open for another try; only OK leaves the screen.
                    versturen.setEnabled(true);
                    gebruikersnaamView.setEnabled(true);

                    DigdagIntentService.Feedback feedback;
                    feedback = (DigdagIntentService.Feedback) intent
                            .getSerializableExtra(DigdagIntentService.Feedback.class.getName());

                    if (DigdagIntentService.Feedback.OK.equals(feedback)) {
                        getDigdagActivity().switchToFragment(MijngegevensFragment.class);
                    }
                }
            };

            getDigdagActivity().registerReceiver(
                    dataPostReceiver,
                    new IntentFilter("nl.brabezo.digdag.ouder.data.post.finish"));
        }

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
        versturen = menu.findItem(R.id.mijngegevens_naam_menu_versturen);
        // The send item's first enabled state follows the current connection.
        if (ConnectionChangeReceiver.isConnected(getDigdagActivity())) {
            onNetwork();
        } else {
            onNoNetwork();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays false: validation failures and a missing connection return it at once without
        // calling super, while a successful send falls through to super.
        boolean handled = false;

        if (item.getItemId() == R.id.mijngegevens_naam_menu_versturen) {
            if (ConnectionChangeReceiver.isConnected(getDigdagActivity())) {
                Editable gebruikersnaam = gebruikersnaamView.getText();
                // Input is trimmed before checking and sending, so "  abc " is sent as "abc" and
                // whitespace-only input counts as empty.
                String gebruikersnaamString =
                        (gebruikersnaam == null) ? null : gebruikersnaam.toString().trim();
                if (gebruikersnaamString == null || gebruikersnaamString.length() == 0) {
                    new ToastBuilder(getDigdagActivity())
                            .setToastText(R.string.message_no_gebruikersnaam).build().show();
                    return handled;
                } else if (!GEBRUIKERSNAAM_PATTERN.matcher(gebruikersnaamString).matches()) {
                    new ToastBuilder(getDigdagActivity())
                            .setToastText(R.string.message_invalid_gebruikersnaam).build().show();
                    return handled;
                } else {
                    // Hide keyboard
                    imm.hideSoftInputFromWindow(gebruikersnaamView.getWindowToken(), 0);

                    // The service gets the name under the "gebruikersnaam" extra, and its result
                    // comes back through the broadcast handled in onResume.
                    Intent intent = new Intent(getDigdagActivity(),
                            MijngegevensGebruikersnaamService.class);
                    intent.putExtra("gebruikersnaam", gebruikersnaamString);
                    getDigdagActivity().startService(intent);

                    // Spinner on and controls off until the finish broadcast re-enables them.
                    getSwipeRefreshLayout().setRefreshing(true);
                    versturen.setEnabled(false);
                    gebruikersnaamView.setEnabled(false);
                }
            } else {
                new ToastBuilder(getDigdagActivity()).setToastText(R.string.message_no_internet)
                        .build().show();
                return handled;
            }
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mijngegevens_gebruikersnaam, container,
                false);

        // Load account data
        loadData();

        // Swipe to refresh
        setSwipeRefreshLayout((DigdagSwipeRefreshLayout) view
                .findViewById(R.id.mijngegevens_gebruikersnaam_srl));
        ScrollView scrollPanel = (ScrollView) view
                .findViewById(R.id.mijngegevens_gebruikersnaam_scrollpanel);
        getSwipeRefreshLayout().setChild(scrollPanel);
        // Do not allow swipe-to-refresh whilst form is open
        getSwipeRefreshLayout().setEnabled(false);

        TextView description = (TextView) view
                .findViewById(R.id.mijngegevens_gebruikersnaam_description);
        description.setTypeface(getPaulMaul(), Typeface.NORMAL);

        gebruikersnaamView = (EditText) view.findViewById(R.id.mijngegevens_gebruikersnaam);
        // Prefills from the account loaded at the top of this method, so a local account must
        // exist by now.
        gebruikersnaamView.setText(account.getGebruikersnaam());

        return view;
    }

    private void loadData() {
        List<PAccount> accounts = StaticValues.getSession(getDigdagActivity()).getPAccountDao()
                .loadAll();

        if (accounts.size() > 0) {
            account = accounts.get(0);
        }
    }
}
