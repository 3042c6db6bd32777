/*
 * Edit screen for the e-mail address of the first stored account's relation, whose value fills the
 * field on creation. The send menu item trims the input and rejects text that is empty or does not
 * match EMAILADRES_PATTERN. Otherwise it starts MijngegevensEmailadresService with the address,
 * shows the spinner and locks both the field and the item. A data-post finish receiver, registered
 * while resumed, unlocks them and switches to MijngegevensFragment on OK. Network callbacks enable
 * or disable the menu item.
 */
package nl.brabezo.digdag.ouder.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Pattern;

import nl.brabezo.digdag.ouder.broadcast.ConnectionChangeReceiver;
import nl.brabezo.digdag.ouder.broadcast.DataPostReceiver;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.model.PAccount;
import nl.brabezo.digdag.ouder.model.PRelatie;
import nl.brabezo.digdag.ouder.service.DigdagIntentService;
import nl.brabezo.digdag.ouder.service.MijngegevensEmailadresService;
import nl.brabezo.digdag.ouder.view.DigdagSwipeRefreshLayout;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.ouder.view.ToastBuilder;

public class MijngegevensEmailadresFragment extends DigdagNoopFragment {

	private PAccount account;
	private PRelatie relatie;
	private EditText emailadresView;
	private MenuItem versturen;
	private InputMethodManager imm;

	private DataPostReceiver dataPostReceiver;

	public static final Pattern EMAILADRES_PATTERN = Pattern.compile("^[_A-Za-z0-9+!#$%&'*/=?^`{|}~-]+(\\.[_A-Za-z0-9+!#$%&'*/=?^`{|}~-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*((\\.[A-Za-z]{2,}){1}$)");

	@Override
	public void onResume() {
		super.onResume();
		getDigdagActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		getDigdagActivity().getActionBar().setTitle(
			getResources().getString(R.string.fragment_mijngegevens_emailadres));
		getDigdagActivity().setDrawerLayoutDisabled();
		// Requested on each resume so that onCreateOptionsMenu runs and binds versturen.
		setHasOptionsMenu(true);

		if(imm == null) {
			imm = (InputMethodManager) getDigdagActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		}

		// fillAccountInformationPanel sits inside this check, so it runs once per resume together
		// with the registration.
		if (dataPostReceiver == null) {
			dataPostReceiver = new DataPostReceiver(MijngegevensEmailadresFragment.this) {
				@Override
				public void onReceive(Context context, Intent intent) {
					super.onReceive(context, intent);
					// Any finish broadcast unlocks the item and the field, so a failed send can be
					// tried again; only OK leaves the screen.
					versturen.setEnabled(true);
					emailadresView.setEnabled(true);
					DigdagIntentService.Feedback feedback =
						(DigdagIntentService.Feedback) intent
							.getSerializableExtra(DigdagIntentService.Feedback.class.getName());
					if (DigdagIntentService.Feedback.OK.equals(feedback)) {
						getDigdagActivity().switchToFragment(MijngegevensFragment.class);
					}
				}
			};
			getDigdagActivity().fillAccountInformationPanel();
			getDigdagActivity().registerReceiver(dataPostReceiver,
				new IntentFilter("nl.brabezo.digdag.ouder.data.post.finish"));
		}

		// Refreshes account and relatie from the DAO on every resume; the text field itself is not
		// refilled here.
		loadData();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (dataPostReceiver != null) {
			getDigdagActivity().unregisterReceiver(dataPostReceiver);
			dataPostReceiver = null;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.mijngegevens_naam_menu, menu);
		versturen = menu.findItem(R.id.mijngegevens_naam_menu_versturen);

		// The menu item exists only from this point, so its first enabled state is taken from the
		// current connection instead of waiting for a network callback.
		if(ConnectionChangeReceiver.isConnected(getDigdagActivity())) {
			onNetwork();
		} else {
			onNoNetwork();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(R.id.mijngegevens_naam_menu_versturen == item.getItemId()) {
			if(!ConnectionChangeReceiver.isConnected(getDigdagActivity())) {
				new ToastBuilder(getDigdagActivity()).setToastText(R.string.message_no_internet).build().show();
				// Returning here, before super, leaves the field and the item enabled so the input
				// can be corrected.
				return false;
			}

			Editable emailadres = emailadresView.getText();
			String emailadresString = emailadres == null ? null : emailadres.toString().trim();
			
			if(emailadresString == null || emailadresString.length() == 0) {
				new ToastBuilder(getDigdagActivity()).setToastText(R.string.message_no_emailadres).build().show();
				return false;
			}

			if(!EMAILADRES_PATTERN.matcher(emailadresString).matches()) {
				new ToastBuilder(getDigdagActivity()).setToastText(R.string.message_invalid_emailadres).build().show();
				return false;
			}

			imm.hideSoftInputFromWindow(emailadresView.getWindowToken(), 0);
			Intent intent = new Intent(getDigdagActivity(), MijngegevensEmailadresService.class);
			intent.putExtra("emailadres", emailadresString);
			getDigdagActivity().startService(intent);
			getSwipeRefreshLayout().setRefreshing(true);
			versturen.setEnabled(false);
			emailadresView.setEnabled(false);
		}

		// The send branch also falls through to the superclass after starting the service.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onNetwork() {
		if(versturen != null) {
			versturen.setEnabled(true);
		}
	}

	@Override
	public void onNoNetwork() {
		if(versturen != null) {
			versturen.setEnabled(false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mijngegevens_emailadres, container, false);

		loadData();

		setSwipeRefreshLayout((DigdagSwipeRefreshLayout) view.findViewById(R.id.mijngegevens_emailadres_srl));
		ScrollView scrollPanel = (ScrollView) view.findViewById(R.id.mijngegevens_emailadres_scrollpanel);
		getSwipeRefreshLayout().setChild(scrollPanel);
		getSwipeRefreshLayout().setEnabled(false);

		TextView description = (TextView) view.findViewById(R.id.mijngegevens_emailadres_description);
		description.setTypeface(getPaulMaul(), Typeface.NORMAL);

		emailadresView = (EditText) view.findViewById(R.id.mijngegevens_emailadres);
		// relatie is set by loadData just above, and only when at least one account is stored.
		emailadresView.setText(relatie.getEmail());

		return view;
	}

	/**
	 * Takes the first stored account and its relation; with no accounts both fields keep their
	 * previous values.
	 */
	private void loadData() {
		List<PAccount> accounts = StaticValues.getSession(getDigdagActivity()).getPAccountDao().loadAll();
		if (accounts.size() > 0) {
			account = accounts.get(0);
			relatie = account.getPRelatie();
		}
	}
}
