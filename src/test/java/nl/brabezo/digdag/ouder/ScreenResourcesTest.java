/*
 * Checks under Robolectric that the manifest and resources match how the activity code uses them.
 * Each layout is inflated under a theme, and every id it looks up is checked for presence and for
 * class. The manifest is queried through the PackageManager for the launcher, the main activity's
 * window features and the sync provider. Strings, art, colors, fonts, animations and menus are
 * loaded and probed. All helpers share the one Application and Resources held in the fields.
 * inflate and assertView serve the layout test, attribute serves the manifest test, and the tests
 * need no particular order.
 */
package nl.brabezo.digdag.ouder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.view.DigdagSwipeRefreshLayout;
import nl.brabezo.digdag.ouder.view.TryCatchViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The manifest and the resources of the activity screens, loaded by their committed ids: every
 * view the activities look up has the class they cast it to, and the strings, art, fonts,
 * animations, menus and account XML the code reads are there in the form it reads them. The
 * resources need none of the app's start-up, so a plain Application runs them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenResourcesTest {

	/**
	 * JUnit builds a new instance for each test after Robolectric has set up that test's
	 * environment, so this is the application of the test being run.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final Resources res = app.getResources();

	/**
	 * The ContextThemeWrapper makes theme attributes used in the layout resolve. With a null
	 * parent the inflated root itself is returned, while child views still get LayoutParams from
	 * their own parents, as the drawer gravity check relies on.
	 */
	private View inflate(int theme, int layout) {
		return LayoutInflater.from(new ContextThemeWrapper(app, theme)).inflate(layout, null);
	}

	/**
	 * isInstance lets any subclass of type pass. A missing view fails with the id's entry name
	 * (for example login_username), and a wrong class fails with the class actually found.
	 */
	private static void assertView(View root, int id, Class<?> type) {
		View view = root.findViewById(id);
		assertNotNull(root.getResources().getResourceEntryName(id), view);
		assertTrue(view.getClass().getName(), type.isInstance(view));
	}

	@Test
	public void activityLayoutsHoldTheViewsTheCodeLooksUp() {
		// Every standalone screen is inflated under this fullscreen theme; the drawer shell and
		// its list row below use Theme_Digdag_Ouder instead.
		int plain = R.style.Theme_Digdag_Ouder_NoActionBar_Fullscreen;

		View login = inflate(plain, R.layout.activity_login);
		// These five ids only have to be some TextView, so a Button or EditText subclass would
		// also pass.
		for (int id : new int[] { R.id.login_icon_user, R.id.login_icon_key, R.id.login_icon_env, R.id.login_versie,
				R.id.login_wachtwoord_vergeten }) {
			assertView(login, id, TextView.class);
		}
		assertView(login, R.id.login_username, EditText.class);
		assertView(login, R.id.login_password, EditText.class);
		assertView(login, R.id.login_environment_container, LinearLayout.class);
		assertView(login, R.id.login_environment, Spinner.class);
		assertView(login, R.id.login_submit, Button.class);
		// Passing View.class only checks that the id is present, since every view is a View.
		assertView(login, R.id.login_sociallogin_container, View.class);
		// The environment picker stays hidden until "digdag!" is submitted.
		assertEquals(View.GONE, login.findViewById(R.id.login_environment_container).getVisibility());
		// Each of the four social buttons must be an ImageButton with a background, which the null
		// check on getBackground covers.
		for (int id : new int[] { R.id.btn_login_facebook, R.id.btn_login_twitter, R.id.btn_login_google, R.id.btn_login_live }) {
			assertView(login, id, ImageButton.class);
			// setDisableControls dims the background of each social button.
			assertNotNull(login.findViewById(id).getBackground());
		}

		View wachtwoord = inflate(plain, R.layout.activity_wachtwoordvergeten);
		assertView(wachtwoord, R.id.wachtwoordvergeten_icon_user, TextView.class);
		assertView(wachtwoord, R.id.wachtwoordvergeten_username, EditText.class);
		assertView(wachtwoord, R.id.wachtwoordvergeten_terug, TextView.class);
		assertView(wachtwoord, R.id.wachtwoordvergeten_submit, Button.class);
		// The progress view may start as GONE or INVISIBLE; either passes.
		assertNotEquals(View.VISIBLE, wachtwoord.findViewById(R.id.wachtwoordvergeten_in_progress).getVisibility());

		View remote = inflate(plain, R.layout.activity_remote_login);
		assertView(remote, R.id.remote_login_ptr, DigdagSwipeRefreshLayout.class);
		assertView(remote, R.id.remote_login_webview, WebView.class);

		// The pager is checked as the project's TryCatchViewPager, the class the photo screen
		// casts it to.
		assertView(inflate(plain, R.layout.activity_photo), R.id.photo_pager, TryCatchViewPager.class);
		View overlay = inflate(plain, R.layout.activity_photo_overlay);
		assertTrue(overlay instanceof ViewGroup);
		assertView(overlay, R.id.photo_download_text, TextView.class);
		assertView(overlay, R.id.photo_close_text, TextView.class);
		// The code never sets the like glyph.
		assertView(overlay, R.id.photo_like_text, TextView.class);
		// Since the code leaves the like glyph alone, the text must come from the layout, and an
		// empty text would show nothing.
		assertTrue(((TextView) overlay.findViewById(R.id.photo_like_text)).getText().length() > 0);

		// This layout is inflated only for its side effect: an unknown view class or a missing
		// resource throws here and fails the test.
		inflate(plain, R.layout.activity_splash);

		// The shell and the drawer row are inflated under Theme_Digdag_Ouder rather than the
		// fullscreen theme.
		View shell = inflate(R.style.Theme_Digdag_Ouder, R.layout.activity);
		assertView(shell, R.id.drawer_layout, DrawerLayout.class);
		assertView(shell, R.id.content_frame, FrameLayout.class);
		assertView(shell, R.id.left_drawer, LinearLayout.class);
		assertView(shell, R.id.drawer_list, ListView.class);
		assertView(shell, R.id.drawer_header, View.class);
		assertView(shell, R.id.drawer_pasfoto, ImageView.class);
		assertView(shell, R.id.drawer_naam, TextView.class);
		assertView(shell, R.id.drawer_versie, TextView.class);
		// openDrawer(left_drawer) throws unless the drawer sits at the start edge.
		assertEquals(GravityCompat.START, ((DrawerLayout.LayoutParams) shell.findViewById(R.id.left_drawer).getLayoutParams()).gravity);

		View row = inflate(R.style.Theme_Digdag_Ouder, R.layout.drawer_list_item);
		assertView(row, R.id.drawer_cell_selected, ViewGroup.class);
		assertView(row, R.id.drawer_cell_item_icon, TextView.class);
		assertView(row, R.id.drawer_cell_item_text, TextView.class);
	}

	/**
	 * Reads the manifest as Robolectric parsed it, plus the two account XML files, and checks that
	 * the names and authorities the code relies on line up.
	 */
	@Test
	public void manifestDeclaresTheScreensAndTheAccountParts() throws Exception {
		PackageManager pm = app.getPackageManager();
		// setPackage keeps the resolution inside this app, so only its own launcher entry can
		// match.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		assertEquals("nl.brabezo.digdag.ouder.activity.SplashActivity", pm.resolveActivity(main, 0).activityInfo.name);

		// DigdagActivity and its fragments call getActionBar().
		ActivityInfo digdag = pm.getActivityInfo(new ComponentName(app,
				"nl.brabezo.digdag.ouder.activity.DigdagActivity"), 0);
		// The two attributes are resolved from the activity's declared theme on a fresh Theme. The
		// defaults false and true make an unset attribute fail the check below: the action bar
		// must be on and the title must not be hidden.
		TypedArray bar = res.newTheme().obtainStyledAttributes(digdag.theme,
				new int[] { android.R.attr.windowActionBar, android.R.attr.windowNoTitle });
		assertTrue(bar.getBoolean(0, false) && !bar.getBoolean(1, true));
		bar.recycle();

		// LoginService makes the account syncable for ACCOUNT_TYPE + ".provider".
		ProviderInfo provider = pm.resolveContentProvider("nl.brabezo.digdag.ouder.mijnkind.provider", 0);
		assertEquals("nl.brabezo.digdag.ouder.provider.OuderContentProvider", provider.name);
		// Both XML files must name the same account type that the provider authority above starts
		// with.
		assertEquals("nl.brabezo.digdag.ouder.mijnkind", attribute(R.xml.authenticator, "accountType"));
		assertEquals("nl.brabezo.digdag.ouder.mijnkind", attribute(R.xml.syncadapter, "accountType"));
		// The sync adapter's contentAuthority must equal the provider's authority, or the sync
		// framework does not pair them.
		assertEquals(provider.authority, attribute(R.xml.syncadapter, "contentAuthority"));
	}

	/**
	 * Returns the named android: attribute of the first element in an XML resource, or null when
	 * that element lacks it. The empty loop skips START_DOCUMENT and anything else that comes
	 * before the first START_TAG.
	 */
	private String attribute(int xml, String name) throws Exception {
		XmlResourceParser parser = res.getXml(xml);
		while (parser.next() != XmlResourceParser.START_TAG) {
		}
		// The lookup goes by the android namespace URI, so an accountType written without the
		// android: prefix reads as null.
		return parser.getAttributeValue("http://schemas.android.com/apk/res/android", name);
	}

	@Test
	public void valuesArtFontsAndAnimationsLoadAsTheCodeReadsThem() throws Exception {
		// Formats take the arguments the code passes.
		assertTrue(res.getString(R.string.desc_versie, "2.7").contains("2.7"));
		// Every format must contain each argument passed, in the same argument types the callers
		// use.
		assertTrue(res.getString(R.string.wachtwoordvergeten_instructies, "piet").contains("piet"));
		assertTrue(res.getString(R.string.verhaal_nieuw_text_hint_replace, "Anna, Bas").contains("Anna, Bas"));
		// This one gets the int 3, so its placeholder must accept a number, such as %d or %s.
		assertTrue(res.getString(R.string.mijngegevens_devices_plural, 3).contains("3"));
		// Here the count is passed as the String "2", so a %d placeholder would throw
		// IllegalFormatConversionException.
		assertTrue(res.getString(R.string.login_attempts_left, "2").contains("2"));
		assertTrue(res.getString(R.string.login_too_many_errors, "5 minuten").contains("5 minuten"));
		String noAccount = res.getString(R.string.login_noaccountfound, "Facebook", "Twitter");
		assertTrue(noAccount.contains("Facebook") && noAccount.contains("Twitter"));
		// The format gets four arguments in this order; a format with fewer placeholders drops
		// one, and the contains check then fails.
		String debug = res.getString(R.string.mijngegevens_debuginfo, "2.7", "Test", "15", "Acme X1");
		assertTrue(debug.contains("2.7") && debug.contains("Test") && debug.contains("15") && debug.contains("Acme X1"));

		// The drawer opens the classes these name and recognises logout by its label alone.
		for (int id : new int[] { R.string.fragment_dagboek_class, R.string.fragment_fotoalbum_class,
				R.string.fragment_postvak_class, R.string.fragment_mijngegevens_class }) {
			String name = res.getString(id);
			// A name a.b.C becomes src/main/java/a/b/C.java relative to the working directory, so
			// the test must run from the module root for the file to be found.
			assertTrue(name, new File("src/main/java/" + name.replace('.', '/') + ".java").isFile());
		}
		// Because logout is recognised by its label, every other entry's label must differ from
		// it, or choosing that entry would log out.
		String uitloggen = res.getString(R.string.fragment_uitloggen);
		for (int id : new int[] { R.string.fragment_dagboek, R.string.fragment_fotoalbum, R.string.fragment_postvak,
				R.string.fragment_mijngegevens }) {
			assertNotEquals(uitloggen, res.getString(id));
		}

		for (int id : new int[] { R.drawable.button_active, R.drawable.button_disabled, R.drawable.drawer_shadow,
				R.drawable.ic_ab_drawer, R.drawable.ic_stat_white, R.drawable.img_foto_placeholder,
				R.drawable.img_pasfoto_placeholder, R.drawable.shape_border_rounded_brand_left,
				R.drawable.shape_border_rounded_brand_right, R.drawable.shape_border_rounded_brand_filled_left,
				R.drawable.shape_border_rounded_brand_filled_right, R.drawable.shape_roundedcorner_active,
				R.drawable.shape_roundedcorner_disabled }) {
			// getDrawable throws Resources.NotFoundException for a missing id, so loading each
			// drawable without a throw and with a non-null result covers both missing and
			// unreadable art.
			assertNotNull(res.getDrawable(id, null));
		}
		for (int id : new int[] { R.color.digdag_brand_color, R.color.digdag_brand_support_color,
				R.color.digdag_text_light_color, R.color.srl_color1, R.color.srl_color2, R.color.srl_color3,
				R.color.srl_color4 }) {
			// No assertion follows: getColor throws for a missing color, and that throw is the
			// check.
			res.getColor(id, null);
		}

		// StaticValues loads both; a missing asset throws.
		assertNotNull(Typeface.createFromAsset(app.getAssets(), "fonts/sspika.ttf"));
		assertNotNull(Typeface.createFromAsset(app.getAssets(), "fonts/paulmaul.ttf"));

		// These are tween animations from res/anim, loaded as view Animations.
		for (int id : new int[] { R.anim.scale_to_0, R.anim.scale_to_100, R.anim.slide_in_from_left,
				R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_out_to_right }) {
			assertNotNull(AnimationUtils.loadAnimation(app, id));
		}
		// android.app.FragmentTransaction only takes property animators.
		for (int id : new int[] { R.animator.slide_in_from_left, R.animator.slide_in_from_right,
				R.animator.slide_out_to_left, R.animator.slide_out_to_right }) {
			// Each animator file needs a single property animator at its root; a set would inflate
			// to an AnimatorSet and fail.
			assertTrue(AnimatorInflater.loadAnimator(app, id) instanceof ObjectAnimator);
		}

		// Each pair is a menu resource and the item id in it that the code handles.
		int[][] menus = { { R.menu.conversatie_nieuw_menu, R.id.conversatie_nieuw_menu_versturen },
				{ R.menu.mijngegevens_naam_menu, R.id.mijngegevens_naam_menu_versturen },
				{ R.menu.postvak_menu, R.id.postvak_menu_nieuw },
				{ R.menu.verhaal_nieuw_menu, R.id.verhaal_nieuw_menu_versturen } };
		for (int[] menu : menus) {
			// PopupMenu only supplies an empty Menu to inflate into, anchored to a throwaway view.
			// A fresh one for each menu keeps items from earlier menus out.
			Menu items = new PopupMenu(app, new View(app)).getMenu();
			new MenuInflater(app).inflate(menu[0], items);
			// findItem returns null for an absent id, which throws here, and a present item must
			// also have a non-empty title.
			assertTrue(items.findItem(menu[1]).getTitle().length() > 0);
		}
	}
}
