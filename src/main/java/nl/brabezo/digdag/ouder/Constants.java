/*
 * Holds app-wide settings and helpers for the stored login. Settings such as account type, OAuth
 * keys, sender id, module and debug flag are kept in protected static fields with getter methods,
 * alongside fixed action names and storage keys. The OAuth token and the chosen environment are
 * stored as AccountManager user data on the first account of ACCOUNT_TYPE. The environment is also
 * mirrored in SharedPreferences named after that account type. Each account lookup goes through
 * the private getAccount(AccountManager), so ACCOUNT_TYPE must be assigned before any of these
 * helpers run.
 */
package nl.brabezo.digdag.ouder;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import nl.brabezo.digdag.ouder.activity.LoginActivity.EnvironmentItem;
import nl.brabezo.digdag.ouder.exception.OuderLogoutException;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.servicecontract.model.opvang.DigDagModuleKey;

import org.scribe.model.Token;

public abstract class Constants {
	/**
	 * None of these is assigned in this class, so until something with access sets them the
	 * getters return null, or false for DEBUG.
	 */
	protected static String		ACCOUNT_TYPE;
	protected static String		GCM_SENDER_ID;
	protected static String		LOGIN_OAUTH_API_KEY;
	protected static String		LOGIN_OAUTH_API_SECRET;
	protected static boolean	DEBUG;
	protected static DigDagModuleKey MODULE;
	public static final String	DATA_REFRESH_FINISH							= "nl.brabezo.digdag.ouder.data.refresh.finish";
	public static final String	DATA_POST_FINISH							= "nl.brabezo.digdag.ouder.data.post.finish";
	/**
	 * Filled by getFormattedAppNameAndVersion with the app name and version name, e.g.
	 * "Android/<name>/1.2".
	 */
	public static final String	HTTP_USERAGENT_BASE							= "Android/%s/%s";
	/**
	 * Keys of AccountManager user data on the account: token and secret for the OAuth token, url
	 * for the environment name.
	 */
	public static final String	PROPERTY_OAUTH_USER_TOKEN					= "OAUTH.token";
	private static final String PROPERTY_OAUTH_USER_SECRET					= "OAUTH.secret";
	public static final String	PROPERTY_OAUTH_USER_URL						= "OAUTH.url";
	public static final String	LOGIN_FINISH								= "nl.brabezo.digdag.ouder.login.finish";
	public static final String	LOGIN_EMAIL									= "nl.brabezo.digdag.ouder.login.email";
	public static final String	LOGIN_USERNAME								= "nl.brabezo.digdag.ouder.login.username";
	public static final String	LOGIN_PASSWORD								= "nl.brabezo.digdag.ouder.login.password";
	public static final String	LOGIN_REMOTE_URL							= "nl.brabezo.digdag.ouder.login.remote.url";
	public static final String	LOGIN_REMOTE_AUTHENTICATION					= "nl.brabezo.digdag.ouder.login.remote.authentication";
	public static final String	LOGIN_REMOTE_PROVIDER						= "nl.brabezo.digdag.ouder.login.remote.provider";
	public static final String	LOGOUT_FINISH								= "nl.brabezo.digdag.ouder.logout.finish";
	public static final String	PROPERTY_GCM_REGISTRATION_ID				= "GCM.registrationId";
	public static final String	PROPERTY_GCM_NOTIFIED						= "GCM.notified";
	public static final String	PROPERTY_GCM_NOTIFIED_DATE					= "GCM.notified.date";

	public static String ACCOUNT_TYPE() {
		return ACCOUNT_TYPE;
	}

	public static String LOGIN_OAUTH_API_KEY() {
		return LOGIN_OAUTH_API_KEY;
	}

	public static String LOGIN_OAUTH_API_SECRET() {
		return LOGIN_OAUTH_API_SECRET;
	}

	public static String GCM_SENDER_ID() {
		return GCM_SENDER_ID;
	}
	
	public static DigDagModuleKey MODULE() {
		return MODULE;
	}

	public static boolean DEBUG() {
		return DEBUG;
	}

	public static boolean isAPILevelAboveOrEqual(int level) {
		return android.os.Build.VERSION.SDK_INT >= level;
	}
	
	public static boolean isKitKatPlusAndOuderApp() {
		// True only when both hold: API level 19 or higher and MODULE equal to OUDER_APP.
		return isAPILevelAboveOrEqual(Build.VERSION_CODES.KITKAT) && DigDagModuleKey.OUDER_APP.equals(MODULE());
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	public static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			Log.e(Constants.class.getSimpleName(), e.getMessage(), e);
			// -1 marks an unknown version code for callers.
			return -1;
		}
	}

	/**
	 * @return Application's versionname from the {@code PackageManager}.
	 */
	public static String getAppVersionName(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			Log.e(Constants.class.getSimpleName(), e.getMessage(), e);
			// "snapshot" stands in as the version name when the package lookup fails.
			return "snapshot";
		}
	}
	
	public static String getFormattedAppNameAndVersion(Context context) {
	    return String.format(HTTP_USERAGENT_BASE, context.getResources().getString(R.string.app_name), Constants.getAppVersionName(context));
    }
	
	/**
	 * Haalt het token uit AccountManager
	 *  
	 * @see Constants#setAccountToken(Context, Token)
	 */
	public static Token getAccountToken(final Context context) throws OuderLogoutException {
		AccountManager mgr = AccountManager.get(context);
		Account acc = getAccount(mgr);
		// Without an account the caller gets OuderLogoutException. With one, token or secret may
		// be null if that user data was never set.
		if(acc == null)
			throw new OuderLogoutException("Geen logingegevens gevonden");
		return new Token(
			mgr.getUserData(acc, PROPERTY_OAUTH_USER_TOKEN), 
			mgr.getUserData(acc, PROPERTY_OAUTH_USER_SECRET)
		);
	}

	/**
	 * Stopt het token in AccountManager 
	 *  
	 * @see Constants#getAccountToken(Context)
	 */
	public static void setAccountToken(final Context context, final Token token) {
		// A null token is ignored, leaving any stored token unchanged.
		if (token != null) {
			AccountManager mgr = AccountManager.get(context);
			Account acc = getAccount(mgr);
			mgr.setUserData(acc, PROPERTY_OAUTH_USER_TOKEN, token.getToken());
			mgr.setUserData(acc, PROPERTY_OAUTH_USER_SECRET, token.getSecret());
		}
	}

	/**
	 * Haalt de environment op uit OAUTH.url, anders uit de SharedPreferences
	 *   
	 * @see Constants#setEnvironment(Context, EnvironmentItem)
	 */
	public static EnvironmentItem getEnvironment(final Context context) {
		AccountManager mgr = AccountManager.get(context);
		Account acc = getAccount(mgr);
		String environment = null;
		if(acc != null) {
			environment = mgr.getUserData(acc, PROPERTY_OAUTH_USER_URL);
		}
		// Lookup order is account user data, then SharedPreferences, then PRODUCTIE. valueOf
		// throws IllegalArgumentException for a stored name that is not an EnvironmentItem
		// constant.
		if(environment == null) {
			SharedPreferences sharedprefs = context.getSharedPreferences(ACCOUNT_TYPE(), Context.MODE_PRIVATE);
			environment = sharedprefs.getString(EnvironmentItem.class.getName(), EnvironmentItem.PRODUCTIE.name());
		}
		return EnvironmentItem.valueOf(environment);
	}

	/**
	 * Stopt de environment in OAUTH.url en in de SharedPreferences
	 *  
	 * @see Constants#getEnvironment(Context)
	 */
	public static void setEnvironment(final Context context, final EnvironmentItem environment) {
		AccountManager mgr = AccountManager.get(context);
		Account acc = getAccount(mgr);
		// The account copy is written only if an account exists, but SharedPreferences are always
		// written, so getEnvironment still finds the choice before login or after the account is
		// removed.
		if (acc != null)
			mgr.setUserData(acc, PROPERTY_OAUTH_USER_URL, environment.name());
		SharedPreferences sharedprefs = context.getSharedPreferences(ACCOUNT_TYPE(), Context.MODE_PRIVATE);
		SharedPreferences.Editor prefseditor = sharedprefs.edit();
		prefseditor.putString(EnvironmentItem.class.getName(), environment.name());
		// commit writes synchronously, so a getEnvironment right after sees the new value.
		prefseditor.commit();
	}
	
	public static Account getAccount(final Context context) {
		AccountManager mgr = AccountManager.get(context);
		return getAccount(mgr);
	}

	public static void removeAccount(final Context context) {
		AccountManager mgr = AccountManager.get(context);
		Account acc = getAccount(mgr);
		if (acc != null) {
			// Null callback and handler: the removal is started but its result is not awaited or
			// checked.
			mgr.removeAccount(acc, null, null);
		}
	}
	
	private static Account getAccount(final AccountManager mgr) {
		Account[] acc = mgr.getAccountsByType(ACCOUNT_TYPE());
		// Only the first account of the type is used; any others are ignored.
		return (acc == null || acc.length <= 0) ? null : acc[0];
	}

}
