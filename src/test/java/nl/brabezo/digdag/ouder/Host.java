package nl.brabezo.digdag.ouder;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import nl.brabezo.digdag.ouder.activity.LoginActivity;
import nl.brabezo.digdag.ouder.activity.SplashActivity;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.stub.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowNetworkInfo;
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
	/** The gallery app, which answers a request for an image with a picture of its own. */
	private static final ComponentName GALLERY = new ComponentName("com.android.gallery", "com.android.gallery.Pick");
	private int pictures;

	public Host() throws IOException
	{
		// The app's database lives in static fields, which outlast a test: start from an empty one.
		StaticValues.clearDatabase(app);
		server = StandInServer.start(0);
		System.setProperty(StandInServer.SETTING, server.base());
		ShadowPausedAsyncTask.overrideExecutor(background);
		IntentFilter pick = IntentFilter.create(Intent.ACTION_GET_CONTENT, "image/*");
		pick.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(GALLERY);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(GALLERY, pick);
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
	 * Delivers a push message as Google's push service does: the ordered RECEIVE broadcast in this
	 * app's category, which only receivers holding the app's C2D_MESSAGE permission get. Returns the
	 * result code the receivers leave once they have all finished.
	 */
	public int push(Bundle data)
	{
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).putExtras(data);
		Integer[] result = { null };
		app.sendOrderedBroadcast(intent, app.getPackageName() + ".permission.C2D_MESSAGE", new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				result[0] = getResultCode();
			}
		}, null, Activity.RESULT_CANCELED, null, null);
		until(() -> result[0] != null);
		return result[0];
	}

	/**
	 * Runs a sync of the authority for the account as Android's sync manager does: it binds the
	 * app's sync adapter service and starts the sync through the binder, then waits until the
	 * adapter reports it finished.
	 */
	public SyncResult sync(Account account, String authority) throws RemoteException
	{
		Intent intent = new Intent("android.content.SyncAdapter").setPackage(app.getPackageName());
		ServiceInfo info = app.getPackageManager().resolveService(intent, 0).serviceInfo;
		intent.setClassName(info.packageName, info.name);
		ServiceController<? extends Service> service = Robolectric.buildService((Class<? extends Service>) load(intent), intent).create();
		IBinder binder = service.get().onBind(intent);
		AtomicReference<SyncResult> finished = new AtomicReference<>();
		// The call comes from the system's sync manager, the only caller the adapter accepts.
		ShadowBinder.setCallingUid(Process.SYSTEM_UID);
		ISyncAdapter.Stub.asInterface(binder).startSync(new ISyncContext.Stub()
		{
			@Override
			public void sendHeartbeat()
			{
			}

			@Override
			public void onFinished(SyncResult result)
			{
				finished.set(result);
			}
		}, authority, account, new Bundle());
		ShadowBinder.setCallingUid(Process.myUid());
		until(() -> finished.get() != null);
		service.unbind().destroy();
		return finished.get();
	}

	/** The network goes away or comes back as Android tells apps: the active network, then CONNECTIVITY_ACTION. */
	public void network(boolean connected)
	{
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(connected ? wifi : null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
				!connected));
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
		while ((intent = shadowOf(app).getNextStartedService()) != null)
		{
			runService(intent);
			worked = true;
		}
		while ((intent = shadowOf(app).getNextStartedActivity()) != null)
		{
			if (!pick(intent))
			{
				startActivity(intent);
			}
			worked = true;
		}
		if (!stack.isEmpty() && front().isFinishing())
		{
			finishFront();
			worked = true;
		}
		return worked;
	}

	/**
	 * As the gallery app: a request for an image, also through a chooser, gets a new picture in
	 * the public Pictures folder, whose URI goes back to the activity in front as its result.
	 */
	private boolean pick(Intent intent)
	{
		Intent target = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
		if (!Intent.ACTION_GET_CONTENT.equals(target.getAction()) || !target.getType().startsWith("image/"))
		{
			return false;
		}
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "IMG_" + ++pictures + ".png");
		file.getParentFile().mkdirs();
		Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(40 * pictures % 256, 160, 90));
		try (OutputStream out = new FileOutputStream(file))
		{
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		shadowOf(front()).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return true;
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
