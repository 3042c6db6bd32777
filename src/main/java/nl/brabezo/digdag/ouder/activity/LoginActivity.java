/*
 * Runs the sign-in screen of an Android account authenticator, where the user either types a name
 * and password or picks a social provider. On the password path a submit click checks the
 * hidden-selector keyword, then connectivity, then non-empty fields; it then disables the
 * controls, starts LoginService with the credentials as extras and shows a modal progress dialog.
 * On the social path RemoteLoginOnClickListener opens RemoteLoginActivity, and an OK result is
 * forwarded to the same service in onActivityResult. The outcome comes back as a broadcast, and on
 * failure the controls are re-enabled and the dialog dismissed. Both receivers are registered in
 * onResume and unregistered in onPause, so broadcasts sent while the screen is paused are not seen
 * here.
 */
package nl.brabezo.digdag.ouder.activity;

import android.accounts.AccountAuthenticatorActivity;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.broadcast.ConnectionChangeReceiver;
import nl.brabezo.digdag.ouder.broadcast.LoginDataUpdateReceiver;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.service.LoginService;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.http.AuthenticationProvider;
import nl.brabezo.digdag.servicecontract.model.opvang.DigDagModuleKey;

public class LoginActivity extends AccountAuthenticatorActivity {
    /**
     * Submitting exactly this text as the username reveals the environment selector instead of
     * logging in.
     */
    public static final String ENDPOINT_KEY = "digdag!";

    /**
     * Backend choices shown in the environment spinner. The spinner is filled from values() and
     * its selection is restored by ordinal(), so the declaration order decides which position maps
     * to which backend. PhotoActivity turns a stored name back into a constant with valueOf, which
     * throws IllegalArgumentException if that constant has been renamed or removed.
     */
    public enum EnvironmentItem {
        PRODUCTIE("Productie", "https://rest.ouderapp.example/digdag/rest/v1", "https://rest.ouderapp.example/digdag"),
        ACCEPTATIE("Acceptatie", "https://rest-acceptatie.ouderapp.example/digdag/rest/v1", "https://rest-acceptatie.ouderapp.example/digdag"),
        TEST("Test", "https://rest-test.ouderapp.example/digdag/rest/v1", "https://rest-test.ouderapp.example/digdag"),
        ONTWIKKEL("Ontwikkel", "https://rest-ontwikkel.ouderapp.example/digdag/rest/v1", "https://rest-ontwikkel.ouderapp.example/digdag"),
        SELENIUM("Selenium", "https://rest-selenium.ouderapp.example/digdag/rest/v1", "https://rest-selenium.ouderapp.example/digdag"),
        HIELKE("Bram", "http://172.16.42.3:8080/digdag/rest/v1", "http://172.16.42.3:8080/digdag"),
        EDWIN("Lotte", "http://172.16.41.141:8080/digdag/rest/v1", "http://172.16.41.141:8080/digdag");

        private final String naam;
        private final String restUrl;
        private final String oauthUrl;

        private EnvironmentItem(String naam, String restUrl, String oauthUrl) {
            this.naam = naam;
            this.restUrl = restUrl;
            this.oauthUrl = oauthUrl;
        }

        public String getNaam() {
            return naam;
        }

        public String getRestUrl() {
            return server(restUrl);
        }

        public String getOauthUrl() {
            return server(oauthUrl);
        }

        /**
         * With the system property digdag.server set (e.g. http://127.0.0.1:8080), the URL's scheme
         * and host are replaced by it; unset, the URL stays as it is.
         */
        public static String server(String url) {
            // The pattern is anchored at the start and stops at the first slash, so only scheme
            // and authority are swapped and a path such as /digdag/rest/v1 is kept. Because
            // replaceFirst treats the replacement as a pattern replacement, a '$' or '\' in the
            // property value is not copied literally.
            return System.getProperty("digdag.server") == null ? url : url.replaceFirst("^https?://[^/]+", System.getProperty("digdag.server"));
        }

        @Override
        public String toString() {
            // ArrayAdapter shows each item's toString(), so the spinner rows display the display
            // name rather than the constant name.
            return getNaam();
        }
    }

    private EditText username;
    private EditText password;
    private Button submit;
    private Spinner environment;
    private LinearLayout environmentContainer;
    private LoginDataUpdateReceiver loginDataUpdateReceiver = null;
    private ConnectionChangeReceiver connectionChangeReceiver;
    private TextView wachtwoordVergeten;
    private ProgressDialog dialog;

    /**
     * Filled in onCreate so that setDisableControls and setEnableControls can switch all social
     * buttons together.
     */
    private final List<ImageButton> social_buttons = new ArrayList<>();

    /**
     * Each instance is bound to one provider; the remote login's outcome returns through
     * onActivityResult under RemoteLoginActivity.EXTRA_REQUEST_CODE.
     */
    public class RemoteLoginOnClickListener implements View.OnClickListener {
        private final AuthenticationProvider provider;

        public RemoteLoginOnClickListener(AuthenticationProvider provider) {
            this.provider = provider;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(LoginActivity.this, RemoteLoginActivity.class);
            intent.putExtra("provider", provider);
            LoginActivity.this.startActivityForResult(intent, RemoteLoginActivity.EXTRA_REQUEST_CODE);
            LoginActivity.this.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // Tags crash reports with the environment active when the screen opens.
        Crashlytics.setString("omgeving", Constants.getEnvironment(this).getNaam());

        Typeface ssPika = StaticValues.getSsPika(this);

        TextView login_icon_user = (TextView) findViewById(R.id.login_icon_user);
        TextView login_icon_key = (TextView) findViewById(R.id.login_icon_key);
        TextView login_icon_env = (TextView) findViewById(R.id.login_icon_env);
        login_icon_user.setText("\uD83D\uDC64");
        login_icon_key.setText("\uD83D\uDD11");
        login_icon_env.setText("\uD83D\uDD17");
        login_icon_user.setTypeface(ssPika, Typeface.NORMAL);
        login_icon_key.setTypeface(ssPika, Typeface.NORMAL);
        login_icon_env.setTypeface(ssPika, Typeface.NORMAL);

        // Shown as the version if the package lookup fails.
        String version = "1.00";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }

        TextView login_versie = (TextView) findViewById(R.id.login_versie);
        login_versie.setText(getResources().getString(R.string.desc_versie, version));

        username = (EditText) findViewById(R.id.login_username);
        password = (EditText) findViewById(R.id.login_password);
        password.setTypeface(Typeface.DEFAULT);
        password.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter only hides the soft keyboard; returning false leaves the key event to the
                // default handling.
                if (KeyEvent.KEYCODE_ENTER == keyCode) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
                return false;
            }
        });

        environmentContainer = (LinearLayout) findViewById(R.id.login_environment_container);
        environment = (Spinner) findViewById(R.id.login_environment);
        environment.setAdapter(new ArrayAdapter<LoginActivity.EnvironmentItem>(this,
                android.R.layout.simple_list_item_1, EnvironmentItem.values()));
        // Restoring by ordinal relies on the adapter being built from values() in declaration
        // order.
        environment.setSelection(Constants.getEnvironment(this).ordinal());
        environment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                EnvironmentItem env = (EnvironmentItem) environment.getSelectedItem();
                // Every selection is saved at once, so the next login uses the chosen backend.
                Constants.setEnvironment(LoginActivity.this, env);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        submit = (Button) findViewById(R.id.login_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FOR DEBUGGING: Omgeving weergeven
                if (ENDPOINT_KEY.equals(username.getText().toString())) {
                    // This check comes before the connectivity check, so the selector can be
                    // revealed while offline; the username is cleared so the keyword is never sent
                    // as a login.
                    environmentContainer.setVisibility(View.VISIBLE);
                    username.setText(null);
                } else if (ConnectionChangeReceiver.isConnected(LoginActivity.this)) {
                    // An empty name or password shows login_incorrect without contacting the
                    // service; text made only of spaces is not empty and passes.
                    if (Strings.isNullOrEmpty(username.getText().toString()) || Strings.isNullOrEmpty(password.getText().toString())) {
                        Toast.makeText(LoginActivity.this, R.string.login_incorrect, Toast.LENGTH_LONG).show();
                    } else {
                        // Disabling first keeps a second tap from starting another login; in this
                        // class the controls come back only through onFailReceive or a regained
                        // network connection.
                        setDisableControls();

                        // Hide softinput
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                        // Login
                        Intent data = new Intent();
                        // LoginService receives the credentials under these two keys; the views
                        // are looked up again by id and are the same views held in username and
                        // password.
                        data.putExtra("nl.brabezo.digdag.ouder.login.username", ((EditText) findViewById(R.id.login_username)).getText().toString());
                        data.putExtra("nl.brabezo.digdag.ouder.login.password", ((EditText) findViewById(R.id.login_password)).getText().toString());
                        startLoginService(data);

                        // The dialog cannot be cancelled by the user, so it stays until
                        // disableProgressDialog dismisses it.
                        enableProgressDialog();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, R.string.message_no_internet, Toast.LENGTH_LONG).show();
                }
            }
        });

        wachtwoordVergeten = (TextView) findViewById(R.id.login_wachtwoord_vergeten);
        wachtwoordVergeten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, WachtwoordVergetenActivity.class));
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
        });

        // Only the container is hidden; the buttons below still get listeners and are still
        // toggled with the other controls.
        if (DigDagModuleKey.OUDER_PARTOU_APP.equals(Constants.MODULE())) {
            // Ouder-Partou: geen social login
            findViewById(R.id.login_sociallogin_container).setVisibility(View.GONE);
        }

        // Facebook Login
        ImageButton btn_facebook = (ImageButton) findViewById(R.id.btn_login_facebook);
        btn_facebook.setOnClickListener(new RemoteLoginOnClickListener(AuthenticationProvider.FACEBOOK));
        social_buttons.add(btn_facebook);

        // Twitter Login
        ImageButton btn_twitter = (ImageButton) findViewById(R.id.btn_login_twitter);
        btn_twitter.setOnClickListener(new RemoteLoginOnClickListener(AuthenticationProvider.TWITTER));
        social_buttons.add(btn_twitter);

        // GooglePlus Login
        ImageButton btn_google = (ImageButton) findViewById(R.id.btn_login_google);
        btn_google.setOnClickListener(new RemoteLoginOnClickListener(AuthenticationProvider.GOOGLE_PLUS));
        social_buttons.add(btn_google);

        // Live Login
        ImageButton btn_live = (ImageButton) findViewById(R.id.btn_login_live);
        btn_live.setOnClickListener(new RemoteLoginOnClickListener(AuthenticationProvider.LIVE));
        social_buttons.add(btn_live);
    }

    /**
     * Called before each login attempt and when the network is lost.
     */
    void setDisableControls(){
        // Button submit wordt uitgeschakeld
        submit.setEnabled(false);
        submit.setBackgroundResource(R.drawable.button_disabled);

        // Link wachtwoord vergeten wordt uitgeschakeld
        wachtwoordVergeten.setEnabled(false);

        // Social Buttons worden uitgeschakeld en half transparant
        for (ImageButton social_button : social_buttons) {
            social_button.setEnabled(false);
            // An alpha of 85 out of 255 draws the button backgrounds at about one third opacity.
            social_button.getBackground().setAlpha(85);
        }
    }

    /**
     * Reverses setDisableControls: full alpha of 255 and the active button background.
     */
    void setEnableControls(){
        // Button submit wordt weer normaal
        submit.setEnabled(true);
        submit.setBackgroundResource(R.drawable.button_active);

        // Link wachtwoord vergeten wordt weer actief
        wachtwoordVergeten.setEnabled(true);

        // Social Button wordt normaal
        for (ImageButton social_button : social_buttons) {
            social_button.setEnabled(true);
            social_button.getBackground().setAlpha(255);
        }
    }

    /**
     * Creates a new dialog on each call and stores it in dialog, which disableProgressDialog later
     * dismisses.
     */
    void enableProgressDialog(){
        // Progress Dialog activeren
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(true);
        dialog.setMessage(getResources().getString(R.string.desc_in_progress));
        dialog.show();
    }

    /**
     * Returns null until the first login attempt has created a dialog.
     */
    public ProgressDialog getDialog() {
        return dialog;
    }

    void disableProgressDialog(){
        // Progress Dialog dissmissen
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void startLoginService(Intent data) {
        Intent login = new Intent(LoginActivity.this, LoginService.class);
        // Data can be null when the remote login returns no intent; the service then starts with
        // no extras.
        if (data != null) {
            login.putExtras(data);
        }
        startService(login);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The null checks here and the nulling in onPause keep each receiver registered at most
        // once; unregistering a receiver that is not registered would throw
        // IllegalArgumentException.
        if (loginDataUpdateReceiver == null) {
            loginDataUpdateReceiver = new LoginDataUpdateReceiver(LoginActivity.this) {
                @Override
                public void onFailReceive() {
                    setEnableControls();
                    disableProgressDialog();
                }
            };
            // Listens for the login-finished broadcast; only the failure callback is overridden
            // here.
            registerReceiver(loginDataUpdateReceiver, new IntentFilter("nl.brabezo.digdag.ouder.login.finish"));
        }

        if (connectionChangeReceiver == null){
            connectionChangeReceiver = new ConnectionChangeReceiver(LoginActivity.this) {
                @Override
                protected void onNoNetwork() {
                    setDisableControls();
                }

                @Override
                protected void onNetwork() {
                    setEnableControls();
                }
            };

            // Follows connectivity changes: losing the network disables the controls and regaining
            // it enables them.
            registerReceiver(connectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (loginDataUpdateReceiver != null) {
            unregisterReceiver(loginDataUpdateReceiver);
            loginDataUpdateReceiver = null;
        }
        if (connectionChangeReceiver != null) {
            unregisterReceiver(connectionChangeReceiver);
            connectionChangeReceiver = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from RemoteLoginActivity starts a login; a cancelled remote login
        // leaves the controls as they were.
        if (RemoteLoginActivity.EXTRA_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            setDisableControls();
            startLoginService(data);

            enableProgressDialog();
        }
    }
}
