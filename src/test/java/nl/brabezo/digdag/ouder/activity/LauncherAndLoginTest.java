package nl.brabezo.digdag.ouder.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import nl.brabezo.digdag.ouder.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts from its manifest: the launcher is the splash screen, and the login screen opens
 * with every view its onCreate looks up and uses.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherAndLoginTest {

	@Test
	public void launcherAndLoginOpenFromTheManifest() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(SplashActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name);
		Robolectric.buildActivity(SplashActivity.class, main).setup();

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The hidden environment picker: the username "digdag!" shows it instead of logging in.
		View environment = login.findViewById(R.id.login_environment_container);
		assertEquals(View.GONE, environment.getVisibility());
		((EditText) login.findViewById(R.id.login_username)).setText(LoginActivity.ENDPOINT_KEY);
		login.findViewById(R.id.login_submit).performClick();
		assertEquals(View.VISIBLE, environment.getVisibility());
	}
}
