package nl.brabezo.digdag.ouder;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncResult;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import nl.brabezo.digdag.ouder.activity.LoginActivity;
import nl.brabezo.digdag.ouder.activity.SplashActivity;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.stub.server.StandInServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Android's part, which Robolectric leaves to its caller (a JUnit rule: {@code @Rule public final Host
 * host = new Host();}): before each test it starts the stand-in server and points the app at it,
 * and stops it afterwards; in between it runs what the app hands to its host — the main looper's messages and
 * broadcasts, the AsyncTasks' background work, the services and activities the app starts, and
 * the results of finished activities — until the app rests. The app's own classes do the rest.
 * The device it plays has a media store, a camera app and a gallery app (see {@link #otherApp}).
 */
public class Host extends ExternalResource
{
	public StandInServer server;
	public final Application app = RuntimeEnvironment.getApplication();
	private final PausedExecutorService background = new PausedExecutorService();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private static final ComponentName CAMERA = new ComponentName("com.android.camera", "com.android.camera.CaptureActivity");
	private static final ComponentName GALLERY = new ComponentName("com.android.gallery", "com.android.gallery.PickActivity");
	/** What the gallery app hands back when asked for an image: its URI, or null when the user cancels. */
	public Uri galleryPick;
	/** False while a started service is still at work: it runs once this is true again. */
	public boolean servicesRun = true;

	@Override
	protected void before() throws IOException
	{
		// The app's database lives in static fields, which outlast a test: start from an empty one.
		StaticValues.clearDatabase(app);
		server = StandInServer.start(0);
		System.setProperty(StandInServer.SETTING, server.base());
		ShadowPausedAsyncTask.overrideExecutor(background);
		// The device's media store, camera app (IMAGE_CAPTURE) and gallery app (GET_CONTENT of images).
		Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
		IntentFilter camera = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.addCategory(Intent.CATEGORY_DEFAULT);
		IntentFilter gallery = IntentFilter.create(Intent.ACTION_GET_CONTENT, "image/*");
		gallery.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(CAMERA);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(CAMERA, camera);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(GALLERY);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(GALLERY, gallery);
		// A device's shared storage is mounted (Robolectric starts with it removed).
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Override
	protected void after()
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

	/** The user leaves the app (home) and, once the given work has run, comes back to the activity in front. */
	public void leaveAndReturn(Runnable meanwhile)
	{
		ActivityController<? extends Activity> front = stack.get(stack.size() - 1);
		front.pause().stop();
		meanwhile.run();
		front.restart().start().resume();
		resumed();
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
			if (app.getPackageName().equals(intent.getComponent() == null ? null : intent.getComponent().getPackageName()))
				startActivity(intent);
			else
				otherApp(intent);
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
		if (servicesRun && (intent = shadowOf(app).getNextStartedService()) != null)
		{
			runService(intent);
			worked = true;
		}
		return worked;
	}

	/**
	 * As the gallery app: a request for an image, also through a chooser, gets a new picture in
	 * the public Pictures folder, whose URI goes back to the activity in front as its result.
	 */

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

	/**
	 * Another app's activity, started for a result: a chooser passes its intent on; the camera
	 * writes a photo (JPEG) to the URI in EXTRA_OUTPUT and returns RESULT_OK without data; the
	 * gallery returns {@link #galleryPick}. The result reaches the activity in front.
	 */
	private void otherApp(Intent started)
	{
		Intent intent = Intent.ACTION_CHOOSER.equals(started.getAction()) ? (Intent) started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
		int resultCode = Activity.RESULT_CANCELED;
		Intent data = null;
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()))
		{
			try (OutputStream out = app.getContentResolver().openOutputStream((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)))
			{
				out.write(jpeg(640, 480, 0x2E86C1));
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
			resultCode = Activity.RESULT_OK;
		}
		else if (Intent.ACTION_GET_CONTENT.equals(intent.getAction()) && galleryPick != null)
		{
			data = new Intent().setData(galleryPick);
			resultCode = Activity.RESULT_OK;
		}
		else if (!Intent.ACTION_GET_CONTENT.equals(intent.getAction()))
			throw new IllegalStateException("no app here for " + intent);
		ActivityController<? extends Activity> under = stack.get(stack.size() - 1);
		under.pause().stop();
		shadowOf(under.get()).receiveResult(started, resultCode, data);
		under.restart().start().resume();
	}

	/** Puts an image file into the device's media store and has the gallery pick it: its content URI. */
	public Uri pickFromGallery(File image)
	{
		galleryPick = MediaStore.scanFile(app.getContentResolver(), image);
		return galleryPick;
	}

	/**
	 * The device's media store, as far as apps use it here: "scan_file" gives a file a content URI
	 * (Android does so for a file URI in a camera intent), which then reads and writes that file.
	 */
	public static class MediaStoreStandIn extends ContentProvider
	{
		private int files;

		@Override
		public Bundle call(String method, String arg, Bundle extras)
		{
			Bundle out = new Bundle();
			if ("scan_file".equals(method))
			{
				Uri uri = Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/" + ++files);
				File file = new File(arg);
				shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(uri, () -> {
					try
					{
						return new FileInputStream(file);
					}
					catch (FileNotFoundException e)
					{
						throw new UncheckedIOException(e);
					}
				});
				shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(uri, () -> {
					try
					{
						return new FileOutputStream(file);
					}
					catch (FileNotFoundException e)
					{
						throw new UncheckedIOException(e);
					}
				});
				out.putParcelable(Intent.EXTRA_STREAM, uri);
			}
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
		{
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[projection.length]);
			return cursor;
		}

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public String getType(Uri uri)
		{
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
		{
			return 0;
		}
	}

	/** A photo as a camera saves it: a JPEG of one colour. */
	public static byte[] jpeg(int width, int height, int rgb)
	{
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			ImageIO.write(image, "jpg", out);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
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
