package nl.brabezo.digdag.ouder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import nl.brabezo.digdag.ouder.activity.LoginActivity;
import nl.brabezo.digdag.ouder.activity.SplashActivity;
import nl.brabezo.digdag.ouder.lib.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start, not a test (its name keeps it out of the test run): the stand-in server
 * starts with its seed data, Robolectric creates the application from the manifest and opens the
 * launcher activity as a fresh install does, and {@link Host} does Android's part until the app
 * rests. With -Dusername and -Dpassword the login screen gets them typed in and submitted. Each
 * screen shown is saved as a PNG under target/start/, and the activity in front is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	private final File folder = new File("target/start");
	private int screens;

	@Rule
	public final Host host = new Host();

	@Test
	public void start() throws IOException
	{
		folder.mkdirs();
		Activity splash = host.open(host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName()));
		save(splash);
		host.until(() -> !(host.front() instanceof SplashActivity));
		save(host.front());

		String username = System.getProperty("username");
		if (username != null && host.front() instanceof LoginActivity)
		{
			Activity login = host.front();
			((EditText) login.findViewById(R.id.login_username)).setText(username);
			((EditText) login.findViewById(R.id.login_password)).setText(System.getProperty("password", ""));
			save(login);
			login.findViewById(R.id.login_submit).performClick();
			host.until(() -> host.front() != login || login.findViewById(R.id.login_submit).isEnabled());
			save(host.front());
		}
		System.out.println("In front: " + host.front().getClass().getName());
	}

	/** Draws the activity's window into target/start/N-ActivityName.png. */
	private void save(Activity activity) throws IOException
	{
		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File file = new File(folder, ++screens + "-" + activity.getClass().getSimpleName() + ".png");
		try (OutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved: " + file);
	}
}
