/*
 * Shows the signed-in account's profile summary (photo, name and one row per editable item) with
 * swipe-to-refresh, and leads to the edit screens. onCreateView inflates the layout, gives the
 * icons the custom typeface, calls loadData and then setData. loadData takes the first locally
 * stored PAccount and seeds accountSettings from it. It then starts an AsyncTask that fetches
 * settings, account and identity over REST, writes them into the local session in one transaction
 * and calls setData again. The getters prefer the server AccountSettings and fall back to the
 * local account, and a non-null syncTask keeps refreshes from overlapping.
 */
package nl.brabezo.digdag.ouder.fragment;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.activity.LoginActivity;
import nl.brabezo.digdag.ouder.functions.PersoonFunctions;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.model.PAccount;
import nl.brabezo.digdag.ouder.model.PRelatie;
import nl.brabezo.digdag.ouder.service.RefreshDataService;
import nl.brabezo.digdag.ouder.view.DigdagSwipeRefreshLayout;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.auth.Account;
import nl.brabezo.digdag.servicecontract.model.auth.AccountSettings;
import nl.brabezo.digdag.servicecontract.model.auth.KindSetting;
import nl.brabezo.digdag.servicecontract.model.identiteit.Identiteit;
import nl.brabezo.digdag.servicecontract.model.identiteit.RelatiePrimer;
import nl.brabezo.digdag.servicecontract.model.integration.AssemblyFileType;
import nl.brabezo.digdag.servicecontract.model.integration.AssemblyResult;
import nl.brabezo.digdag.servicecontract.model.opvang.DigDagModuleKey;
import nl.brabezo.digdag.servicecontract.resources.RestAccountResource;
import nl.brabezo.digdag.servicecontract.resources.RestIdentiteitResource;

public class MijngegevensFragment extends DigdagFragment {

    /**
     * Root view kept so that setData, which runs again after every sync, can look up its child
     * views.
     */
    private View masterView;

    /**
     * First locally stored account, set by loadData; while it is null, setData changes nothing.
     */
    private PAccount account;

    /**
     * Seeded from the local account in loadData before any fetch, then replaced on the background
     * thread by the result of getSettings.
     */
    private AccountSettings accountSettings;

    /**
     * Non-null while a sync runs; loadData starts no new sync until onPostExecute sets it back to
     * null.
     */
    private AsyncTask<Void, Void, Void> syncTask;

    @Override
    public void onResume() {
        super.onResume();
        // Title and drawer are set again on every resume because subpages such as the username
        // editor change them and disable the drawer.
        getDigdagActivity().getActionBar().setTitle(
                getResources().getString(R.string.fragment_mijngegevens));
        getDigdagActivity().setDrawerLayoutEnabled();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        masterView = inflater.inflate(R.layout.fragment_mijngegevens, container, false);

        // Load font
        Typeface sspika = StaticValues.getSsPika(getDigdagActivity());
        // Swipe to refresh
        setSwipeRefreshLayout((DigdagSwipeRefreshLayout) masterView
                .findViewById(R.id.mijngegevens_srl));
        ScrollView scrollPanel = (ScrollView) masterView
                .findViewById(R.id.mijngegevens_scrollpanel);
        getSwipeRefreshLayout().setChild(scrollPanel);

        // Preload account data
        loadData();

        // Set up fonts
        TextView emailIcon = (TextView) masterView.findViewById(R.id.mijngegevens_email_icon);
        // Every icon view gets the same custom typeface and a single character, so the glyph shown
        // depends on that font.
        emailIcon.setTypeface(sspika, Typeface.NORMAL);
        emailIcon.setText("\u2709");

        TextView gebruikersnaamIcon = (TextView) masterView
                .findViewById(R.id.mijngegevens_gebruikersnaam_icon);
        gebruikersnaamIcon.setTypeface(sspika, Typeface.NORMAL);
        gebruikersnaamIcon.setText("\uD83D\uDC64");

        TextView wachtwoordIcon = (TextView) masterView
                .findViewById(R.id.mijngegevens_wachtwoord_icon);
        wachtwoordIcon.setTypeface(sspika, Typeface.NORMAL);
        wachtwoordIcon.setText("\uD83D\uDD12");

        TextView devicesIcon = (TextView) masterView.findViewById(R.id.mijngegevens_devices_icon);
        devicesIcon.setTypeface(sspika, Typeface.NORMAL);
        devicesIcon.setText("\uEA25");

        TextView childrenIcon = (TextView) masterView
                .findViewById(R.id.mijngegevens_children_icon);
        childrenIcon.setTypeface(sspika, Typeface.NORMAL);
        childrenIcon.setText("\uD83D\uDCF7");

        TextView dagboekIcon = (TextView) masterView.findViewById(R.id.mijngegevens_dagboek_icon);
        dagboekIcon.setTypeface(sspika, Typeface.NORMAL);
        dagboekIcon.setText("\uEC34");

        TextView debuginfoIcon = (TextView) masterView
                .findViewById(R.id.mijngegevens_debuginfo_icon);
        debuginfoIcon.setTypeface(sspika, Typeface.NORMAL);
        debuginfoIcon.setText("\u2139");

        // All seven "next" arrows use the same character; they sit in the rows that setData makes
        // clickable.
        TextView naamNextIcon = (TextView) masterView.findViewById(R.id.mijngegevens_naam_next_icon);
        naamNextIcon.setTypeface(sspika, Typeface.NORMAL);
        naamNextIcon.setText("\u25BB");

        TextView gebruikersnaamNextIcon = (TextView) masterView
                .findViewById(R.id.mijngegevens_gebruikersnaam_next_icon);
        gebruikersnaamNextIcon.setTypeface(sspika, Typeface.NORMAL);
        gebruikersnaamNextIcon.setText("\u25BB");

        TextView emailNextIcon = (TextView) masterView
                .findViewById(R.id.mijngegevens_email_next_icon);
        emailNextIcon.setTypeface(sspika, Typeface.NORMAL);
        emailNextIcon.setText("\u25BB");

        TextView wachtwoordNextIcon = (TextView) masterView
                .findViewById(R.id.mijngegevens_wachtwoord_next_icon);
        wachtwoordNextIcon.setTypeface(sspika, Typeface.NORMAL);
        wachtwoordNextIcon.setText("\u25BB");

        TextView devicesNextIcon = (TextView) masterView
                .findViewById(R.id.mijngegevens_devices_next_icon);
        devicesNextIcon.setTypeface(sspika, Typeface.NORMAL);
        devicesNextIcon.setText("\u25BB");

        TextView childrenNextIcon = (TextView) masterView
                .findViewById(R.id.mijngegevens_children_next_icon);
        childrenNextIcon.setTypeface(sspika, Typeface.NORMAL);
        childrenNextIcon.setText("\u25BB");

        TextView dagboekNextIcon = (TextView) masterView
                .findViewById(R.id.mijngegevens_dagboek_next_icon);
        dagboekNextIcon.setTypeface(sspika, Typeface.NORMAL);
        dagboekNextIcon.setText("\u25BB");

        // loadData has already read the local account synchronously, so this first pass shows
        // stored data; the background sync calls setData again when it finishes.
        setData();

        return masterView;
    }

    /**
     * Does nothing when the fragment has no activity or no local account exists yet. It runs from
     * onCreateView and again after each sync, and it reassigns every listener and visibility
     * rather than adding to them, so running it again is harmless.
     */
    private void setData() {
        if (getDigdagActivity() != null && account != null) {
            // Both flags come from the account's subscribed modules: MIJN_GEGEVENS controls the
            // editable rows and TASTBARE_PDF controls the dagboek row.
            boolean mijngegevens = account.getAfgenomenModules().contains(
                    DigDagModuleKey.MIJN_GEGEVENS);
            boolean pdf = account.getAfgenomenModules().contains(DigDagModuleKey.TASTBARE_PDF);

            ImageView pasfoto = (ImageView) masterView.findViewById(R.id.mijngegevens_pasfoto);
            // The URL comes from getPasfotoUrl, which prefers the small image in the settings over
            // the relation's photo.
            ImageLoader.getInstance().displayImage(getPasfotoUrl(), pasfoto,
                    StaticValues.getPasfotoImageLoaderOptions(getDigdagActivity()));
            TextView naam = (TextView) masterView.findViewById(R.id.mijngegevens_naam);
            naam.setHint(getVolledigeNaam());

            // In the OUDER_APP module the email, username, devices, children and dagboek hints are
            // filled. In any other module only the security header is shown or hidden, following
            // the MIJN_GEGEVENS flag.
            if (DigDagModuleKey.OUDER_APP.equals(Constants.MODULE())) {
                TextView email = (TextView) masterView.findViewById(R.id.mijngegevens_email);
                email.setHint(getEmail());

                TextView gebruikersnaam = (TextView) masterView
                        .findViewById(R.id.mijngegevens_gebruikersnaam);
                gebruikersnaam.setHint(getGebruikersnaam());

                TextView devices = (TextView) masterView.findViewById(R.id.mijngegevens_devices);
                // A device count of 1 uses the singular string; any other count is formatted into
                // the plural string, so 3 devices gives the plural text with 3.
                devices.setHint(getDeviceCount() == 1 ? getResources().getString(
                        R.string.mijngegevens_devices_single) : getResources().getString(
                        R.string.mijngegevens_devices_plural, getDeviceCount()));

                TextView children = (TextView) masterView.findViewById(R.id.mijngegevens_children);
                // These hints only switch between singular and plural resources; the child count
                // itself is not inserted into the text.
                children.setHint(getChildCount() == 1 ? R.string.mijngegevens_children_single
                        : R.string.mijngegevens_children_plural);

                TextView dagboek = (TextView) masterView.findViewById(R.id.mijngegevens_dagboek);
                dagboek.setHint(getChildCount() == 1 ? R.string.mijngegevens_dagboek_single
                        : R.string.mijngegevens_dagboek_plural);
            } else {
                masterView.findViewById(R.id.mijngegevens_gebruikersnaam_security_header)
                        .setVisibility(mijngegevens ? View.VISIBLE : View.GONE);
            }

            LinearLayout naamNext = (LinearLayout) masterView
                    .findViewById(R.id.mijngegevens_naam_next);
            naamNext.setOnClickListener(new OnNextClickListener(MijngegevensNaamFragment.class));
            naamNext.setVisibility(mijngegevens ? View.VISIBLE : View.GONE);

            LinearLayout gebruikersnaamNext = (LinearLayout) masterView
                    .findViewById(R.id.mijngegevens_gebruikersnaam_next);
            gebruikersnaamNext
                    .setOnClickListener(new OnNextClickListener(MijngegevensGebruikersnaamFragment.class));
            gebruikersnaamNext.setVisibility(mijngegevens ? View.VISIBLE : View.GONE);

            LinearLayout emailNext = (LinearLayout) masterView.findViewById(R.id.mijngegevens_email_next);
            emailNext.setOnClickListener(new OnNextClickListener(MijngegevensEmailadresFragment.class));
            emailNext.setVisibility(mijngegevens ? View.VISIBLE : View.GONE);

            LinearLayout wachtwoordNext = (LinearLayout) masterView
                    .findViewById(R.id.mijngegevens_wachtwoord_next);
            wachtwoordNext.setOnClickListener(new OnNextClickListener(
                    MijngegevensWachtwoordFragment.class));
            // The password row needs both the module and a non-null username on the local account.
            wachtwoordNext.setVisibility(mijngegevens && account.getGebruikersnaam() != null ? View.VISIBLE
                    : View.GONE);

            LinearLayout devicesNext = (LinearLayout) masterView
                    .findViewById(R.id.mijngegevens_devices_next);
            devicesNext.setOnClickListener(new OnNextClickListener(MijngegevensDevicesFragment.class));
            devicesNext.setVisibility(mijngegevens ? View.VISIBLE : View.GONE);

            LinearLayout childrenNext = (LinearLayout) masterView
                    .findViewById(R.id.mijngegevens_children_next);
            childrenNext.setOnClickListener(new OnNextClickListener(
                    MijngegevensChildrenFragment.class));
            childrenNext.setVisibility(mijngegevens ? View.VISIBLE : View.GONE);

            LinearLayout dagboekNext = (LinearLayout) masterView
                    .findViewById(R.id.mijngegevens_dagboek_next);
            dagboekNext.setVisibility(account.getAfgenomenModules().contains(
                    DigDagModuleKey.TASTBARE_PDF) ? View.VISIBLE : View.GONE);
            dagboekNext.setOnClickListener(new OnNextClickListener(
                    MijngegevensDagboekSelectieFragment.class));
            dagboekNext.setVisibility(pdf ? View.VISIBLE : View.GONE);

            LinearLayout debuginfoNext = (LinearLayout) masterView
                    .findViewById(R.id.mijngegevens_debuginfo_next);
            // The debug row is hidden only in the PRODUCTIE environment. Its text combines app
            // version, environment, Android release and device manufacturer and model.
            debuginfoNext
                    .setVisibility(LoginActivity.EnvironmentItem.PRODUCTIE.equals(Constants
                            .getEnvironment(getDigdagActivity())) ? View.GONE : View.VISIBLE);
            TextView debuginfo = (TextView) masterView.findViewById(R.id.mijngegevens_debuginfo);
            debuginfo.setHint(getResources().getString(R.string.mijngegevens_debuginfo,
                    Constants.getAppVersionName(getDigdagActivity()),
                    Constants.getEnvironment(getDigdagActivity()), Build.VERSION.RELEASE,
                    Build.MANUFACTURER + " " + Build.MODEL));
        }
    }

    /**
     * Returns the URL of the first IMAGE_SMALL result in the settings' photo file. If there are no
     * settings, no photo file or no small result, it falls back to the local relation's photo URL,
     * and returns null when there is no account or relation.
     */
    public String getPasfotoUrl() {
        if (accountSettings != null && accountSettings.getPasfotoFile() != null) {
            for (AssemblyResult res : accountSettings.getPasfotoFile().getAssemblyResults()) {
                if (AssemblyFileType.IMAGE_SMALL.equals(res.getFileType())) {
                    return res.getFileUrl();
                }
            }

            return account != null && account.getPRelatie() != null ? account.getPRelatie()
                    .getPasfotoUrl() : null;
        }

        return account != null && account.getPRelatie() != null ? account.getPRelatie()
                .getPasfotoUrl() : null;
    }

    /**
     * The settings username wins unless it is null or empty; otherwise the local account's
     * username is returned, which may itself be null.
     */
    public String getGebruikersnaam() {
        String gebruikersnaam = null;

        if (accountSettings != null && accountSettings.getGebruikersnaam() != null) {
            gebruikersnaam = accountSettings.getGebruikersnaam();
        }

        if (Strings.isNullOrEmpty(gebruikersnaam) && account != null) {
            gebruikersnaam = account.getGebruikersnaam();
        }

        return gebruikersnaam;
    }

    /**
     * Joins first and last name with a space and skips null parts, so "A" and null give "A".
     * Self-entered names from the settings come first; when both are null the join is empty and
     * the relation's names are used instead.
     */
    public String getVolledigeNaam() {
        String naam = null;

        if (accountSettings != null) {
            naam = Joiner.on(" ")
                    .skipNulls()
                    .join(accountSettings.getZelfIngevuldeVoornaam(),
                            accountSettings.getZelfIngevuldeAchternaam());
        }

        if (Strings.isNullOrEmpty(naam) && account != null && account.getPRelatie() != null) {
            naam = Joiner.on(" ").skipNulls()
                    .join(account.getPRelatie().getVoornaam(), account.getPRelatie().getAchternaam());
        }

        return naam;
    }

    /**
     * Email comes only from the local relation, never from the settings.
     */
    public String getEmail() {
        return account != null && account.getPRelatie() != null ? account.getPRelatie().getEmail()
                : null;
    }

    /**
     * Starts at 1 and takes the settings' remote-account count when settings have a self entry.
     * Whenever a local account exists, its stored aantalRemoteAccounts is used instead. The result
     * is at least 1, so a stored 0 is shown as one device.
     */
    public int getDeviceCount() {
        int count = 1;

        if (accountSettings != null && accountSettings.self() != null) {
            count = PersoonFunctions.aantalRemoteAccounts().apply(accountSettings).size();
        }

        if (account != null) {
            count = account.getAantalRemoteAccounts();
        }

        return Math.max(1, count);
    }

    /**
     * The returned value is the number of PKind rows in the local session, which the sync fills
     * through updateKind.
     */
    public int getChildCount() {
        if (accountSettings != null && accountSettings.self() != null) {
            accountSettings.getKindSettings().size();
        }

        return (int) StaticValues.getSession(getDigdagActivity()).getPKindDao().count();
    }

    /**
     * Click handler shared by all rows; it ties a row to its subpage class when constructed and
     * asks the activity to switch to that fragment on click.
     */
    protected class OnNextClickListener implements View.OnClickListener {
        private Class<? extends DigdagFragment> nextClass;

        public OnNextClickListener(Class<? extends DigdagFragment> nextClass) {
            this.nextClass = nextClass;
        }

        @Override
        public void onClick(View v) {
            getDigdagActivity().switchToFragment(nextClass);
        }
    }

    /**
     * Does nothing while a sync is in flight. Otherwise it keeps the first stored account; with no
     * stored accounts, account keeps its previous value. Settings are seeded from the local
     * account only when none exist yet, so name and username can be shown before the network
     * answers.
     */
    private void loadData() {
        if (syncTask == null) {
            List<PAccount> accounts = StaticValues.getSession(getDigdagActivity()).getPAccountDao()
                    .loadAll();

            if (accounts.size() > 0) {
                account = accounts.get(0);
            }

            if (accountSettings == null && account != null) {
                accountSettings = new AccountSettings();
                accountSettings.setGebruikersnaam(account.getGebruikersnaam());
                if (account.getPRelatie() != null) {
                    accountSettings.setZelfIngevuldeVoornaam(account.getPRelatie().getVoornaam());
                    accountSettings.setZelfIngevuldeAchternaam(account.getPRelatie().getAchternaam());
                }
            }

            // onPreExecute, onPostExecute and onCancelled run on the UI thread and drive the
            // refresh spinner, while doInBackground runs off it.
            syncTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    getSwipeRefreshLayout().setRefreshing(true);
                }

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        RestAccountResource accountResource = new RestAccountResource(
                                getDigdagActivity()).withOAuth();
                        RestIdentiteitResource identiteitResource = new RestIdentiteitResource(
                                getDigdagActivity()).withOAuth();

                        // The order matters: settings come first, then me() returns the account,
                        // whose eigenaar selects the identity to fetch, and that identity supplies
                        // the relation.
                        accountSettings = accountResource.getSettings();

                        final Account restAccount = accountResource.me();
                        final Identiteit identiteit = identiteitResource.get(restAccount
                                .getEigenaar());
                        final RelatiePrimer relatie = identiteit.getRelatie();
                        // All local writes share one transaction. The relation is updated first
                        // because updateAccount needs the resulting PRelatie, and then each child
                        // from the settings' kind settings is updated.
                        StaticValues.getSession(getDigdagActivity()).runInTx(new Runnable() {
                            @Override
                            public void run() {
                                PRelatie pRelatie = RefreshDataService.updateRelatie(
                                        getDigdagActivity(), relatie, identiteit);

                                RefreshDataService.updateAccount(getDigdagActivity(), restAccount,
                                        accountSettings, pRelatie);

                                for (KindSetting kindSetting : accountSettings.getKindSettings()) {
                                    RefreshDataService.updateKind(getDigdagActivity(),
                                            kindSetting.getKindPrimer());
                                }
                            }
                        });
                    } catch (Exception e) {
                    }

                    return null;
                }

                @Override
                protected void onCancelled(Void aVoid) {
                    getSwipeRefreshLayout().setRefreshing(false);
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // Clearing syncTask before setData lets the next refresh start a new sync, and
                    // setData then shows what the background step wrote.
                    getSwipeRefreshLayout().setRefreshing(false);
                    syncTask = null;
                    setData();
                }
            };

            // Uses the thread-pool executor instead of the default serial one, so this fetch does
            // not queue behind other AsyncTasks.
            syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
    }

    /**
     * A swipe reruns loadData, which ignores the gesture while a sync is already running.
     */
    @Override
    public void onRefresh() {
        loadData();
    }
}
