/*
 * Hosts the signed-in screens: a navigation drawer whose rows map to fragment classes, and a
 * content frame that shows one DigdagFragment at a time. Navigation goes through switchToFragment.
 * It reuses a fragment already on the back stack, found by its tag (the simple class name), or it
 * builds one through the class's no-argument constructor. It then records the fragment as
 * currentFragment and highlights the matching drawer row. onResume sends the user to LoginActivity
 * when no account exists; otherwise it registers connectivity and logout receivers, which onPause
 * unregisters, and fills the drawer header from the first stored account.
 */
package nl.brabezo.digdag.ouder.activity;

import android.accounts.Account;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Constructor;
import java.util.List;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.adapter.DrawerAdapter;
import nl.brabezo.digdag.ouder.broadcast.ConnectionChangeReceiver;
import nl.brabezo.digdag.ouder.broadcast.IDataPostReceiverListener;
import nl.brabezo.digdag.ouder.fragment.DigdagFragment;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.model.PAccount;
import nl.brabezo.digdag.ouder.service.GCMService;
import nl.brabezo.digdag.ouder.service.LogoutService;
import nl.brabezo.digdag.ouder.view.StaticValues;

public class DigdagActivity extends Activity implements IDataPostReceiverListener {
	/**
	 * Key used both as an Intent extra and as a saved-state key; its value is a fragment Class,
	 * which initFragment maps back to a drawer item.
	 */
	public static final String LAST_FRAGMENT = "DigdagActivity.lastFragment";

	/**
	 * The receivers are non-null only while registered: onResume creates them and onPause
	 * unregisters and nulls them, so the null checks prevent a double registration.
	 */
	private ConnectionChangeReceiver connectionChangeReceiver;
	private LogoutUpdateReceiver logoutUpdateReceiver;
	private DrawerLayout drawerLayout; 
	private LinearLayout drawerListContainer;
	private ActionBarDrawerToggle drawerToggle;

	private ListView drawerList;
	private DrawerAdapter drawerAdapter;

	/**
	 * Null until the first switch; it is set as soon as a switch is requested, before the pop or
	 * commit has actually run.
	 */
	private DigdagFragment currentFragment = null;
	private SharedPreferences sharedprefs;

	private ImageView pasfotoView;
	private TextView gebruikerView;

	/**
	 * While the drawer is locked closed, onOptionsItemSelected treats the home button as back
	 * whenever the back stack holds more than one entry.
	 */
	public void setDrawerLayoutDisabled() {
		this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		this.drawerToggle.setDrawerIndicatorEnabled(false);
	}

	public void setDrawerLayoutEnabled() {
		this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		this.drawerToggle.setDrawerIndicatorEnabled(true);
	}

	DigdagFragment getCurrentFragment() {
		return this.currentFragment;
	}

	/**
	 * Does nothing when the current fragment already has this class. A fragment found under the
	 * class's tag is already on the back stack, so popBackStack(name, 0) pops every entry above
	 * its newest entry. For example, with a stack of A, B, C, switching to A pops C and then B.
	 */
	public void switchToFragment(Class<? extends DigdagFragment> newFragmentClass) {
		if (this.currentFragment == null || !this.currentFragment.getClass().equals(newFragmentClass)) {
			String fragmentName = newFragmentClass.getSimpleName();
			
			final DigdagFragment newFragment = (DigdagFragment) getFragmentManager().findFragmentByTag(fragmentName);
			if (newFragment != null) {
				getFragmentManager().popBackStack(fragmentName, 0);
				this.currentFragment = newFragment;
				
				setMenuSelection(newFragmentClass);
			} else {
				DigdagFragment createdFragment;
				
				try {
					// This needs a public no-argument constructor; a missing constructor or a
					// failed instantiation is logged, and the current fragment stays unchanged.
					Constructor<?> constructor = newFragmentClass.getConstructor();
					createdFragment = (DigdagFragment) constructor.newInstance();
				} catch (Exception e) {
					Log.e(getClass().getName(), e.getMessage() + " for class " + newFragmentClass.getSimpleName(), e);
					return;
				}
				
				switchToFragment(createdFragment);
			}
		}
	}

	public void switchToFragment(DigdagFragment newFragment) {
		switchToFragment(newFragment, false);
	}

	/**
	 * With replaceCurrent the top entry is popped first, so the new fragment takes its place and
	 * the stack depth stays the same. Each entry is named and tagged with the simple class name,
	 * which lets the class-based overload and onBackPressed find it again.
	 */
	public void switchToFragment(DigdagFragment newFragment, boolean replaceCurrent) {
		if (this.currentFragment == null || !this.currentFragment.equals(newFragment)) {
			String fragmentName = newFragment.getClass().getSimpleName();
			try {
				if (replaceCurrent) {
					getFragmentManager().popBackStack();
				}
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left, R.animator.slide_in_from_left,
						R.animator.slide_out_to_right);

				ft.replace(R.id.content_frame, newFragment, fragmentName);
				ft.addToBackStack(fragmentName);

				// Allows a switch after the state has been saved without an exception, at the cost
				// that such a change may be lost on restore.
				ft.commitAllowingStateLoss();
			} catch (Exception e) {
				Log.e(getClass().getName(), e.getMessage() + " for class " + newFragment.getClass().getSimpleName(), e);
				return;
			}
			// Reached only when the commit succeeds; on an exception, currentFragment and the
			// drawer highlight keep their old values.
			this.currentFragment = newFragment;

			setMenuSelection(newFragment.getClass());
		}
	}

	private void setMenuSelection(Class<? extends DigdagFragment> newFragmentClass) {
		// A negative index means the class has no drawer row, for example a detail screen, and the
		// previous highlight stays.
		int position = DrawerAdapter.indexOfMenuItem(newFragmentClass);
		if (position >= 0) {
			this.drawerAdapter.setSelection(position);
			this.drawerAdapter.notifyDataSetChanged();			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity);

		final Account account = Constants.getAccount(this);
		if (account != null) {
			Crashlytics.setUserName(account.name);
		}
		// Only in debug builds: it reads the selected environment name, defaulting to PRODUCTIE,
		// and tags crash reports with it.
		if (Constants.DEBUG()) {
			this.sharedprefs = getSharedPreferences(Constants.ACCOUNT_TYPE(), MODE_PRIVATE);
			String name = this.sharedprefs.getString(LoginActivity.EnvironmentItem.class.getName(),
					LoginActivity.EnvironmentItem.PRODUCTIE.name());
			final LoginActivity.EnvironmentItem item = LoginActivity.EnvironmentItem.valueOf(name);

			Crashlytics.setString("omgeving", item.getNaam());
		}

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		this.drawerListContainer = (LinearLayout) findViewById(R.id.left_drawer);
		this.drawerList = (ListView) findViewById(R.id.drawer_list);
		drawerList.setAdapter(this.drawerAdapter = new DrawerAdapter(this, this.drawerList));
		this.drawerList.setOnItemClickListener(new DrawerItemClickListener());

		// The toggle is also the drawer listener so its icon follows the drawer; onPostCreate
		// calls syncState to match the indicator to the restored drawer state.
		this.drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, R.drawable.ic_ab_drawer, R.string.app_name,
				R.string.app_name);

		this.drawerLayout.setDrawerListener(this.drawerToggle);

		findViewById(R.id.drawer_header).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		this.pasfotoView = (ImageView) findViewById(R.id.drawer_pasfoto);
		this.gebruikerView = (TextView) findViewById(R.id.drawer_naam);

		// This fallback text is shown if the package lookup fails.
		String version = "1.00";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		TextView login_versie = (TextView) findViewById(R.id.drawer_versie);
		login_versie.setText(getResources().getString(R.string.desc_versie, version));

		startService(new Intent(this, GCMService.class));

		// Runs last because switchToFragment calls setMenuSelection, which needs drawerAdapter to
		// exist.
		initFragment(savedInstanceState);
		
	}

	/**
	 * Runs on the UI thread. It first resets the photo to the placeholder and clears the name, so
	 * a null account or relation leaves an empty header. Only then does it request the photo,
	 * which ImageLoader displays later.
	 */
	private class InformationPanelRunnable implements Runnable {
		private PAccount account;

		public InformationPanelRunnable(PAccount account) {
			this.account = account;
		}

		@Override
		public void run() {
			pasfotoView.invalidate();
			gebruikerView.invalidate();
			gebruikerView.setText("");
			pasfotoView.setImageResource(R.drawable.img_pasfoto_placeholder);

			if (account != null && account.getPRelatie() != null) {

				ImageLoader.getInstance().displayImage(account.getPRelatie().getPasfotoUrl(), pasfotoView,
						StaticValues.getPasfotoImageLoaderOptions(getContext()));

				gebruikerView.setText(account.getPRelatie().getVoornaam() + " " + account.getPRelatie().getAchternaam());

				pasfotoView.invalidate();
				gebruikerView.invalidate();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		final Account account = Constants.getAccount(this);

		// With no account, it starts LoginActivity and finishes, and no receivers are registered.
		if (account == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

			overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			finish();
		} else {
			if (this.connectionChangeReceiver == null) {
				// Each connectivity change turns ImageLoader's network downloads on or off and
				// forwards the event to the fragment on screen, if there is one.
				this.connectionChangeReceiver = new ConnectionChangeReceiver(this) {
					@Override
					protected void onNetwork() {
						ImageLoader.getInstance().denyNetworkDownloads(false);

						if (DigdagActivity.this.getCurrentFragment() != null) {
							DigdagActivity.this.getCurrentFragment().onNetwork();
						}
					}

					@Override
					protected void onNoNetwork() {
						ImageLoader.getInstance().denyNetworkDownloads(true);

						if (DigdagActivity.this.getCurrentFragment() != null) {
							DigdagActivity.this.getCurrentFragment().onNoNetwork();
						}
					}
				};
				registerReceiver(this.connectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			}
			if (this.logoutUpdateReceiver == null) {
				this.logoutUpdateReceiver = new LogoutUpdateReceiver();
				registerReceiver(this.logoutUpdateReceiver, new IntentFilter("nl.brabezo.digdag.ouder.logout.finish"));
			}

			new StaticValues(this).run();
			fillAccountInformationPanel();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		this.drawerToggle.syncState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.connectionChangeReceiver != null) {
			unregisterReceiver(this.connectionChangeReceiver);
			this.connectionChangeReceiver = null;
		}
		if (this.logoutUpdateReceiver != null) {
			unregisterReceiver(this.logoutUpdateReceiver);
			this.logoutUpdateReceiver = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the class is saved; initFragment maps it back to a drawer entry after recreation.
		if (getCurrentFragment() != null)
			outState.putSerializable(LAST_FRAGMENT, getCurrentFragment().getClass());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home acts as back, after hiding the keyboard, when the drawer is locked and two or more
		// entries exist. When unlocked it opens or closes the drawer. When locked with a single
		// entry it does nothing, but it still returns true.
		boolean isLocked = this.drawerLayout.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED;

		switch (item.getItemId()) {
		case android.R.id.home:
			// With the drawer locked the home button acts as a back button
			if (isLocked && getFragmentManager().getBackStackEntryCount() > 1) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View v = this.drawerList;
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				onBackPressed();
			} else if (!isLocked && this.drawerLayout.isDrawerOpen(this.drawerListContainer)) {
				this.drawerLayout.closeDrawer(this.drawerListContainer);
			} else if (!isLocked) {
				this.drawerLayout.openDrawer(this.drawerListContainer);
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		// With fewer than two entries the activity finishes rather than popping its only fragment.
		// Otherwise the entry second from the top is looked up by tag and reached through the
		// class-based switch: with A, B, C the count is 3, index 1 is B, and C is popped.
		if (getFragmentManager().getBackStackEntryCount() < 2) {
			finish();
		} else {
			FragmentManager.BackStackEntry entry = getFragmentManager().getBackStackEntryAt(
					getFragmentManager().getBackStackEntryCount() - 2);

			if (entry != null) {
				DigdagFragment fragment = (DigdagFragment) getFragmentManager().findFragmentByTag(entry.getName());

				if (fragment != null) {
					switchToFragment(fragment.getClass());
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go only to the fragment on screen.
		if (this.currentFragment != null) {
			this.currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void updateView() {
		// Delegates to the fragment on screen, which relies on initFragment having switched to one
		// during onCreate.
		getCurrentFragment().updateView();
	}

	@Override
	public Context getContext() {
		return this;
	}

	/**
	 * The Intent extra wins over the saved state, and a class with no drawer row gives index -1,
	 * which keeps the first item. After recreation currentFragment is null, so a fragment restored
	 * by the FragmentManager is found by its tag and popped to instead of being built again.
	 */
	private void initFragment(Bundle savedInstanceState) {
		Class<? extends DigdagFragment> lastFragment = DrawerAdapter.menuitems.get(0).clazz;

		int index = 0;
		if (getIntent() != null && getIntent().hasExtra(LAST_FRAGMENT)) {
			index = DrawerAdapter.indexOfMenuItem(getIntent().getSerializableExtra(LAST_FRAGMENT));
		} else if (savedInstanceState != null && savedInstanceState.getSerializable(LAST_FRAGMENT) != null) {
			index = DrawerAdapter.indexOfMenuItem(savedInstanceState.getSerializable(LAST_FRAGMENT));
		}

		if (index >= 0) {
			lastFragment = DrawerAdapter.menuitems.get(index).clazz;
		}

		switchToFragment(lastFragment);
	}

	/**
	 * Follows the same route as onResume's no-account branch: open LoginActivity in a new task and
	 * finish this activity.
	 */
	private class LogoutUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("nl.brabezo.digdag.ouder.logout.finish".equals(intent.getAction())) {
				Intent newIntent = new Intent(DigdagActivity.this, LoginActivity.class);
				newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(newIntent);

				overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
				finish();
			}
		}
	}

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);
		}
	}

	/**
	 * The logout row is recognised by comparing its display name with the resource string. It only
	 * starts LogoutService and leaves the drawer open. The activity itself leaves once the
	 * logout-finish broadcast reaches LogoutUpdateReceiver.
	 */
	private void selectItem(int position) {
		DrawerAdapter.DrawerOption option = DrawerAdapter.menuitems.get(position);

		if (option != null && option.naam.equals(getResources().getString(R.string.fragment_uitloggen))) {
			Intent intent = new Intent(this, LogoutService.class);
			startService(intent);
		} else {
			switchToFragment(option.clazz);
			this.drawerLayout.closeDrawer(this.drawerListContainer);
		}
	}

	public void fillAccountInformationPanel() {
		// The Handler is bound to the calling thread's looper, so loadAll runs later on that same
		// thread. Only the first stored account is shown, and an empty list passes null, which
		// leaves the placeholder.
		Handler handle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				PAccount account = null;
				List<PAccount> accounts = StaticValues.getSession(getContext()).getPAccountDao().loadAll();

				if (!accounts.isEmpty()) {
					account = accounts.get(0);
				}
				runOnUiThread(new InformationPanelRunnable(account));
			}
		};

		handle.sendEmptyMessage(1);
	}
}
