package nl.brabezo.digdag.ouder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import nl.brabezo.digdag.ouder.activity.LoginActivity;
import nl.brabezo.digdag.ouder.activity.SplashActivity;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.stub.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Android's part, which Robolectric leaves to its caller: it starts the stand-in server and points
 * the app at it, then runs what the app hands to its host — the main looper's messages and
 * broadcasts, the AsyncTasks' background work, the services and activities the app starts, and
 * the results of finished activities — until the app rests. The app's own classes do the rest.
 */
public class Host
{
	public final StandInServer server;
	public final Application app = RuntimeEnvironment.getApplication();
	private final PausedExecutorService background = new PausedExecutorService();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	public Host() throws IOException
	{
		// The app's database lives in static fields, which outlast a test: start from an empty one.
		StaticValues.clearDatabase(app);
		server = StandInServer.start(0);
		System.setProperty(StandInServer.SETTING, server.base());
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	public void stop()
	{
		System.clearProperty(StandInServer.SETTING);
		background.shutdownNow();
		server.stop();
	}

	/** Opens an activity as the launcher or a notification would, then lets the app rest. */
	public <T extends Activity> T open(Intent intent)
	{
		startActivity(intent);
		settle();
		return (T) front();
	}

	/** The activity in front, or null when none is open. */
	public Activity front()
	{
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** A fresh install's start with the given login: splash, login screen, the typed login. */
	public Activity login(String username, String password)
	{
		open(new Intent(app, SplashActivity.class));
		until(() -> front() instanceof LoginActivity);
		Activity login = front();
		((EditText) login.findViewById(R.id.login_username)).setText(username);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_submit).performClick();
		until(() -> front() != login);
		return front();
	}

	/**
	 * What a WebView does with the page the app last told it to load: it fetches it and follows its
	 * redirects, telling the app's WebViewClient each page it starts. Only the stand-in's pages are
	 * fetched; elsewhere it stops after telling the client.
	 */
	public void browse(WebView view) throws IOException
	{
		String url = shadowOf(view).getLastLoadedUrl();
		shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
		while (url.startsWith(server.base()))
		{
			HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
			page.setInstanceFollowRedirects(false);
			String redirect = page.getResponseCode() / 100 == 3 ? page.getHeaderField("Location") : null;
			page.disconnect();
			if (redirect == null)
			{
				shadowOf(view).getWebViewClient().onPageFinished(view, url);
				break;
			}
			url = redirect;
			if (!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url))
			{
				shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
			}
		}
		settle();
	}

	/** Runs the host's work until nothing is left to do for half a second. */
	public void settle()
	{
		for (int quiet = 0; quiet < 500; quiet += 25)
		{
			if (step())
			{
				quiet = 0;
			}
			else
			{
				sleep();
			}
		}
	}

	/** Runs the host's work until the condition holds (the app's own threads may take a while). */
	public void until(BooleanSupplier condition)
	{
		for (int waited = 0; !condition.getAsBoolean(); waited += 25)
		{
			if (waited > 15000)
			{
				throw new AssertionError("the app did not get there; in front: " + front());
			}
			if (!step())
			{
				sleep();
			}
		}
		settle();
	}

	private boolean step()
	{
		boolean worked = false;
		if (!shadowOf(Looper.getMainLooper()).isIdle())
		{
			shadowOf(Looper.getMainLooper()).idle();
			worked = true;
		}
		worked |= background.runAll() > 0;
		Intent intent;
		// Activities first: Android pauses the one in front at once, long before a service's answer.
		while ((intent = shadowOf(app).getNextStartedActivity()) != null)
		{
			startActivity(intent);
			worked = true;
		}
		for (int i = stack.size() - 2; i >= 0; i--)
		{
			if (stack.get(i).get().isFinishing())
			{
				stack.remove(i).destroy();
				worked = true;
			}
		}
		if (!stack.isEmpty() && front().isFinishing())
		{
			finishFront();
			worked = true;
		}
		if ((intent = shadowOf(app).getNextStartedService()) != null)
		{
			runService(intent);
			worked = true;
		}
		return worked;
	}

	private void runService(Intent intent)
	{
		Class<? extends IntentService> service = (Class<? extends IntentService>) load(intent);
		Robolectric.buildIntentService(service, intent).create().handleIntent().destroy();
	}

	private void startActivity(Intent intent)
	{
		if (!stack.isEmpty())
		{
			stack.get(stack.size() - 1).pause().stop();
		}
		stack.add(Robolectric.buildActivity((Class<? extends Activity>) load(intent), intent).setup());
		resumed();
	}

	/**
	 * Android keeps the network state as a sticky broadcast, which a receiver registered in onResume
	 * gets soon after registering.
	 */
	private void resumed()
	{
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private void finishFront()
	{
		ActivityController<? extends Activity> finished = stack.remove(stack.size() - 1);
		finished.pause().stop().destroy();
		if (!stack.isEmpty())
		{
			Activity under = front();
			if (shadowOf(finished.get()).getResultIntent() != null || shadowOf(finished.get()).getResultCode() != Activity.RESULT_CANCELED)
			{
				shadowOf(under).receiveResult(finished.getIntent(), shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
			}
			stack.get(stack.size() - 1).restart().start().resume();
			resumed();
		}
	}

	private Class<?> load(Intent intent)
	{
		try
		{
			return Class.forName(intent.getComponent().getClassName());
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static void sleep()
	{
		try
		{
			Thread.sleep(25);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
