/*
 * Holds process-wide lazily created shared objects. These are the image loader setup and its
 * display options, two asset fonts, the OAuth service, and the app's SQLite database with its DAO
 * session. Each getter creates its object on first use under a lock for that group and returns the
 * cached one after that. The DAO session is built on the database, so both use one lock, and
 * clearing the database also drops the session. Used as a Runnable, an instance warms most of
 * these caches up front, so later calls return at once.
 */
package nl.brabezo.digdag.ouder.view;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.dao.DaoMaster;
import nl.brabezo.digdag.ouder.dao.DaoSession;
import nl.brabezo.digdag.ouder.dao.OuderDaoOpenHelper;
import nl.brabezo.digdag.ouder.http.DigDagOAuthApi;
import nl.brabezo.digdag.ouder.lib.R;

import org.scribe.builder.ServiceBuilder;
import org.scribe.oauth.OAuthService;

public class StaticValues implements Runnable
{
	/**
	 * Each cached field below stays null until its getter first runs, and is then reused for the
	 * life of the process.
	 */
	private static DisplayImageOptions							pasfotoOptions;
	private static DisplayImageOptions							fotoThumbnailsOptions;
	private static DisplayImageOptions							fotoOptions;
	private static Typeface										ssPika;
	private static Typeface										paulMaul;
	private static OAuthService									oAuthService;

	/**
	 * Objects from different groups are built under separate locks, so loading a font never waits
	 * on opening the database.
	 */
	private static final Object									oauthLock									= new Object();
	private static final Object									imagesLock									= new Object();
	private static final Object									fontLock									= new Object();
	private static final Object									databaseLock								= new Object();

	private final Context										context;
	private static SQLiteDatabase								database;
	private static DaoSession									session;

	/**
	 * Sets up the global image loader at most once, since later calls see it initialized and do
	 * nothing. The disk cache limit of 1024 * 1024 * 100 = 104,857,600 bytes is set only when the
	 * cache directory already exists. Otherwise the loader keeps its own default.
	 */
	protected static void getImageLoaderOptions(Context context)
	{
		if (!ImageLoader.getInstance().isInited())
		{
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
			File file = StorageUtils.getCacheDirectory(context);
			if (file != null && file.exists())
			{
				builder.diskCacheSize(1024 * 1024 * 100);
			}
			builder.memoryCacheSizePercentage(20);
			ImageLoader.getInstance().init(builder.build());
		}
	}

	/**
	 * Options for profile-photo images: a placeholder both on failure and for an empty URI,
	 * rounded by a preprocessor, cached in memory and on disk, with EXIF orientation applied.
	 */
	public static DisplayImageOptions getPasfotoImageLoaderOptions(Context context)
	{
		synchronized (imagesLock)
		{
			getImageLoaderOptions(context);

			if (pasfotoOptions == null)
			{
				pasfotoOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.img_pasfoto_placeholder)
						.showImageForEmptyUri(R.drawable.img_pasfoto_placeholder).preProcessor(new RoundedBitmapProcessor(context))
						.cacheInMemory(true).considerExifParams(true).cacheOnDisk(true).build();
			}
		}
		return pasfotoOptions;
	}

	/**
	 * Unlike the profile-photo options, these are not cached in memory. The rounding processor
	 * here gets an extra argument of 3.
	 */
	public static synchronized DisplayImageOptions getFotoThumbnailsImageLoaderOptions(Context context)
	{
		synchronized (imagesLock)
		{
			getImageLoaderOptions(context);

			if (fotoThumbnailsOptions == null)
			{
				fotoThumbnailsOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.img_foto_placeholder)
						.showImageForEmptyUri(R.drawable.img_foto_placeholder).preProcessor(new RoundedBitmapProcessor(context, 3))
						.considerExifParams(true).cacheOnDisk(true).build();
			}
		}
		return fotoThumbnailsOptions;
	}

	/**
	 * Plain photo options with no preprocessor or memory caching. They only set the placeholders,
	 * EXIF handling and disk caching.
	 */
	public static synchronized DisplayImageOptions getFotoImageLoaderOptions(Context context)
	{
		synchronized (imagesLock)
		{
			getImageLoaderOptions(context);

			if (fotoOptions == null)
			{
				fotoOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.img_foto_placeholder)
						.showImageForEmptyUri(R.drawable.img_foto_placeholder).considerExifParams(true).cacheOnDisk(true).build();
			}
		}
		return fotoOptions;
	}

	/**
	 * The font is read from the app assets once and then shared, so every caller gets the same
	 * Typeface instance.
	 */
	public static Typeface getSsPika(Context context)
	{
		synchronized (fontLock)
		{
			if (ssPika == null)
			{
				ssPika = Typeface.createFromAsset(context.getAssets(), "fonts/sspika.ttf");
			}
		}
		return ssPika;
	}

	public static Typeface getPaulMaul(Context context)
	{
		synchronized (fontLock)
		{
			if (paulMaul == null)
			{
				paulMaul = Typeface.createFromAsset(context.getAssets(), "fonts/paulmaul.ttf");
			}
		}
		return paulMaul;
	}

	/**
	 * The API key and secret come from the app Constants class, and the provider class defines the
	 * OAuth endpoints.
	 */
	public static OAuthService getOAuthService()
	{
		synchronized (oauthLock)
		{
			if (oAuthService == null)
			{
				oAuthService = new ServiceBuilder().provider(DigDagOAuthApi.class).apiKey(Constants.LOGIN_OAUTH_API_KEY())
						.apiSecret(Constants.LOGIN_OAUTH_API_SECRET()).build();
			}
		}

		return oAuthService;
	}

	/**
	 * Reopens the database when none is cached or the cached one was closed, for example after
	 * clearDatabase. If the first open throws SQLiteException, it closes everything and tries once
	 * more with a new helper. An exception from that second try reaches the caller.
	 */
	public static SQLiteDatabase getDatabase(Context context)
	{
		synchronized (databaseLock)
		{
			if (database == null || !database.isOpen())
			{
				OuderDaoOpenHelper openHelper = new OuderDaoOpenHelper(context, "ouder.db", null);
				try
				{
					database = openHelper.getWritableDatabase();
				}
				catch (SQLiteException e)
				{
					if (database != null)
						database.close();
					openHelper.close();
					database = new OuderDaoOpenHelper(context, "ouder.db", null).getWritableDatabase();
				}
			}
		}
		return database;
	}

	/**
	 * The session is built on getDatabase. Because both methods hold the same lock, which Java
	 * lets one thread take again, the nested call cannot deadlock.
	 */
	public static DaoSession getSession(Context context)
	{
		synchronized (databaseLock)
		{
			if (session == null)
			{
				DaoMaster master = new DaoMaster(getDatabase(context));
				session = master.newSession();
			}
		}
		return session;
	}

	/**
	 * Deletes every database this context owns, not only ouder.db. It then builds a fresh session,
	 * which opens a new empty database through the helper.
	 */
	public static void clearDatabase(Context context)
	{
		synchronized (databaseLock)
		{
			if (session != null)
				session.clear();
			if (database != null)
				database.close();

			// Both are nulled so the getters rebuild them instead of returning closed objects.
			session = null;
			database = null;

			String[] databases = context.databaseList();
			for (String name : databases)
			{
				context.deleteDatabase(name);
			}
		}
		// Runs outside the synchronized block, so another thread could take the lock in between.
		getSession(context);
	}

	public StaticValues(Context context)
	{
		this.context = context;
	}

	@Override
	public void run()
	{
		try
		{
			getPasfotoImageLoaderOptions(context);
			getFotoImageLoaderOptions(context);
			getSsPika(context);
			getOAuthService();
			getSession(context);
		} catch (Exception e)
		{
			// preloading is best effort; failures are ignored
		}
	}
}
