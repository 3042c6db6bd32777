/*
 * Composes a new conversation, with a subject and a message, to one recipient loaded by id from
 * saved state or fragment arguments. restoreInstanceState resolves the recipient from both
 * onCreateView and onResume and pops the fragment off the back stack once when none is found. On
 * resume the fragment sets the title to the recipient's name, shows the keyboard and registers a
 * receiver for the shared finish broadcast, which onPause unregisters. The send item checks
 * connectivity and non-blank text, disables the inputs and starts NieuwConversatieService. A
 * finish broadcast re-enables the inputs, and OK feedback switches to PostvakFragment.
 */
package nl.brabezo.digdag.ouder.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.crashlytics.android.Crashlytics;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.broadcast.ConnectionChangeReceiver;
import nl.brabezo.digdag.ouder.broadcast.DataPostReceiver;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.model.PAdressering;
import nl.brabezo.digdag.ouder.service.DigdagIntentService;
import nl.brabezo.digdag.ouder.service.NieuwConversatieService;
import nl.brabezo.digdag.ouder.view.DigdagSwipeRefreshLayout;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.ouder.view.ToastBuilder;
import nl.brabezo.digdag.servicecontract.model.opvang.DigDagModuleKey;

public class NieuwConversatieFragment extends DigdagNoopFragment {

    private InputMethodManager imm;

    private EditText nieuwConversatieOnderwerp;
    private EditText nieuwConversatieText;

    /**
     * Taken from saved state first, then from arguments, and set to -1 when neither holds it; only
     * positive ids are loaded.
     */
    private Long adresseringId;
    private PAdressering adressering;

    private MenuItem versturen;
    private DataPostReceiver dataPostReceiver;
    /**
     * Ensures popBackStack is requested at most once, because restoreInstanceState runs from both
     * onCreateView and onResume.
     */
    private boolean afsluitenGevraagd;

    @Override
    public void onResume() {
        super.onResume();
        restoreInstanceState(null);
        // Without a recipient, setting the title, building the menu and registering the receiver
        // are all skipped; the back stack pop was already requested.
        if (adressering == null) {
            return;
        }

        getDigdagActivity().getActionBar().setTitle(adressering.getNaam());
        getDigdagActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        getDigdagActivity().setDrawerLayoutDisabled();

        setHasOptionsMenu(true);

        // Set here, before the menu can exist; onOptionsItemSelected needs it to hide the
        // keyboard.
        imm = (InputMethodManager) getDigdagActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(nieuwConversatieOnderwerp, 0);

        if (dataPostReceiver == null) {
            dataPostReceiver = new DataPostReceiver(this) {
                @Override
                public void onReceive(Context context, Intent intent) {
                    super.onReceive(context, intent);

                    // Any finish broadcast re-enables the inputs. Only an OK result opens
                    // PostvakFragment; otherwise the typed subject and message stay for a retry.
                    nieuwConversatieOnderwerp.setEnabled(true);
                    nieuwConversatieText.setEnabled(true);
                    versturen.setEnabled(true);
                    DigdagIntentService.Feedback feedback = (DigdagIntentService.Feedback) intent.getSerializableExtra(DigdagIntentService.Feedback.class.getName());
                    if (DigdagIntentService.Feedback.OK.equals(feedback)) {
                        getDigdagActivity().switchToFragment(PostvakFragment.class);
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.conversatie_nieuw_menu, menu);
        versturen = menu.findItem(R.id.conversatie_nieuw_menu_versturen);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.conversatie_nieuw_menu_versturen) {
            // When offline, a toast is shown, false is returned and the inputs stay editable.
            if (!ConnectionChangeReceiver.isConnected(getDigdagActivity())) {
                new ToastBuilder(getDigdagActivity()).setToastText(R.string.message_no_internet).build().show();
                return false;
            }

            Editable onderwerp = nieuwConversatieOnderwerp.getText();
            // Trimming makes whitespace-only input count as empty: "   " becomes "" with length 0,
            // and the no-text toast is shown.
            String onderwerpString = onderwerp == null ? null : onderwerp.toString().trim();
            Editable inhoud = nieuwConversatieText.getText();
            String inhoudString = inhoud == null ? null : inhoud.toString().trim();

            if(onderwerpString == null || inhoudString == null || inhoudString.length() == 0 || onderwerpString.length() == 0){
                new ToastBuilder(getDigdagActivity()).setToastText(R.string.message_no_text).build().show();
                return false;
            }

            imm.hideSoftInputFromWindow(nieuwConversatieText.getWindowToken(), 0);

            getSwipeRefreshLayout().setRefreshing(true);

            // Inputs stay locked until the finish receiver re-enables them, so the same message
            // cannot be sent twice.
            nieuwConversatieOnderwerp.setEnabled(false);
            nieuwConversatieText.setEnabled(false);
            versturen.setEnabled(false);

            Intent intent = new Intent(this.getDigdagActivity(), NieuwConversatieService.class);
            intent.putExtra("onderwerp", onderwerpString);
            intent.putExtra("inhoud", inhoudString);
            // adresseringId is a boxed Long, so Java overload resolution picks putExtra(String,
            // Serializable) over the primitive long version.
            intent.putExtra("ontvanger", adresseringId);
            getDigdagActivity().startService(intent);

            versturen.setEnabled(false);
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keeps the recipient id across recreation; a null id writes nothing, and
        // restoreInstanceState then falls back to the arguments.
        if (outState != null && adresseringId != null) {
            outState.putLong("state.instance.id", adresseringId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resolves the recipient before inflating the view; this may already request the back
        // stack pop.
        restoreInstanceState(savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_conversatie_nieuw, container, false);

        setSwipeRefreshLayout((DigdagSwipeRefreshLayout) view.findViewById(R.id.conversatie_nieuw_srl));
        getSwipeRefreshLayout().setEnabled(false);

        nieuwConversatieOnderwerp = (EditText) view.findViewById(R.id.nieuw_conversatie_onderwerp);
        nieuwConversatieText = (EditText) view.findViewById(R.id.nieuw_conversatie_text);

        // The header is shown only in the OUDER_PARTOU_APP module.
        view.findViewById(R.id.nieuw_conversatie_header).setVisibility(DigDagModuleKey.OUDER_PARTOU_APP.equals(Constants.MODULE()) ? View.VISIBLE : View.GONE);

        return view;
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        // A saved id takes precedence, and the arguments are read only while adresseringId is
        // still null.
        if (savedInstanceState != null && savedInstanceState.containsKey("state.instance.id")) {
            adresseringId = savedInstanceState.getLong("state.instance.id");
        }
        if (adresseringId == null) {
            // Example: with no arguments, or arguments without the key, the id becomes -1, so no
            // load happens below and the fragment pops itself.
            adresseringId = getArguments() != null ? getArguments().getLong("state.instance.id", -1) : -1L;
        }

        // Records the id for crash reports; at this point it is never null, because the fallback
        // above always assigns it.
        Crashlytics.setLong("adresseringId", adresseringId);

        if (adresseringId > 0) {
            adressering = StaticValues.getSession(getContext()).getPAdresseringDao().load(adresseringId);
        }

        // Without a recipient the fragment removes itself from the back stack, once.
        if (adressering == null && !afsluitenGevraagd) {
            afsluitenGevraagd = true;
            getFragmentManager().popBackStack();
        }
    }
}
