/*
 * Shows the email address of the relation on the first stored account, with a button that starts
 * MijngegevensWachtwoordService when the device is online. onCreateView loads the account, fills
 * the address and wires the button. onResume reloads the account and registers a receiver for the
 * shared finish broadcast, and onPause unregisters it. A click starts the service and disables the
 * button until the broadcast arrives. An OK result shows a toast and returns to
 * MijngegevensFragment.
 */
package nl.brabezo.digdag.ouder.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import nl.brabezo.digdag.ouder.broadcast.ConnectionChangeReceiver;
import nl.brabezo.digdag.ouder.broadcast.DataPostReceiver;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.model.PAccount;
import nl.brabezo.digdag.ouder.model.PRelatie;
import nl.brabezo.digdag.ouder.service.DigdagIntentService;
import nl.brabezo.digdag.ouder.service.MijngegevensWachtwoordService;
import nl.brabezo.digdag.ouder.view.DigdagSwipeRefreshLayout;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.ouder.view.ToastBuilder;

public class MijngegevensWachtwoordFragment extends DigdagNoopFragment {

    /**
     * Non-null only between onResume and onPause, so a second resume does not register a second
     * receiver.
     */
    private DataPostReceiver dataPostReceiver;

    /**
     * A TextView used as the send button; it is null until onCreateView, which is why the network
     * callbacks check it.
     */
    private TextView versturen;

    private PAccount account;
    private PRelatie relatie;

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the account on every resume; the bundle argument is not read by
        // restoreInstanceState.
        restoreInstanceState(null);

        getDigdagActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        getDigdagActivity().getActionBar().setTitle(getResources().getString(R.string.fragment_mijngegevens_password));
        getDigdagActivity().setDrawerLayoutDisabled();

        if (dataPostReceiver == null) {
            dataPostReceiver = new DataPostReceiver(this) {
                @Override
                public void onReceive(Context context, Intent intent) {
                    super.onReceive(context, intent);

                    // Re-enabled on any finish broadcast, so a failed request can be retried.
                    versturen.setEnabled(true);
                    DigdagIntentService.Feedback feedback = (DigdagIntentService.Feedback) intent.getSerializableExtra(DigdagIntentService.Feedback.class.getName());

                    if(DigdagIntentService.Feedback.OK.equals(feedback)){
                        // The toast and the switch back happen only for OK feedback; other
                        // feedback leaves the user on this screen.
                        new ToastBuilder(context).setToastText(R.string.message_wachtwoord_verstuurd).build().show();
                        getDigdagActivity().switchToFragment(MijngegevensFragment.class);
                    }
                }
            };

            getDigdagActivity().registerReceiver(dataPostReceiver, new IntentFilter("nl.brabezo.digdag.ouder.data.post.finish"));
        }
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
        View view = inflater.inflate(R.layout.fragment_mijngegevens_wachtwoord, container, false);
        // Must run before relatie.getEmail() below, because relatie is only set by this call.
        restoreInstanceState(savedInstanceState);

        setSwipeRefreshLayout((DigdagSwipeRefreshLayout) view.findViewById(R.id.mijngegevens_wachtwoord_srl));
        ScrollView scrollPanel = (ScrollView) view.findViewById(R.id.mijngegevens_wachtwoord_scrollpanel);
        getSwipeRefreshLayout().setChild(scrollPanel);
        // Pull-to-refresh is off; the layout only shows progress while the service runs.
        getSwipeRefreshLayout().setEnabled(false);

        TextView description = (TextView) view.findViewById(R.id.mijngegevens_wachtwoord_description);
        description.setTypeface(getPaulMaul(), Typeface.NORMAL);

        TextView emailadresView = (TextView) view.findViewById(R.id.mijngegevens_wachtwoord_emailadres);
        emailadresView.setText(relatie.getEmail());

        versturen = (TextView) view.findViewById(R.id.mijngegevens_wachtwoord_button);
        versturen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked at click time; when offline only a toast appears and the
                // button stays enabled.
                if (!ConnectionChangeReceiver.isConnected(getDigdagActivity())) {
                    new ToastBuilder(getDigdagActivity()).setToastText(R.string.message_no_internet).build().show();
                }
                else {
                    Intent intent = new Intent(getDigdagActivity(), MijngegevensWachtwoordService.class);
                    getDigdagActivity().startService(intent);
                    getSwipeRefreshLayout().setRefreshing(true);

                    // Stays disabled until the finish receiver re-enables it.
                    versturen.setEnabled(false);
                }
            }
        });

        return view;
    }

    /**
     * Ignores its bundle argument and loads the first stored account; an empty list leaves account
     * and relatie unchanged.
     */
    private void restoreInstanceState(Bundle savedInstanceState) {
        List<PAccount> accounts = StaticValues.getSession(getDigdagActivity()).getPAccountDao().loadAll();
        if (accounts.size() > 0) {
            account = accounts.get(0);
            relatie = account.getPRelatie();
        }
    }
}
