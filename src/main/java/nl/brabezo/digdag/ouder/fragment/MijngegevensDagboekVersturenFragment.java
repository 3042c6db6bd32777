/*
 * Confirmation screen that starts MijngegevensDagboekVersturenService for one child and waits for
 * its result broadcast. The child id comes from saved state or the arguments. The child, and the
 * relation of the first stored account, are loaded from the session DAOs, and without either of
 * them the view is returned empty. A click on the button starts the service, shows the refresh
 * spinner and disables the button until the finish broadcast arrives; an OK result shows a toast
 * and switches to MijngegevensFragment. The bezigMetVersturen flag keeps network callbacks from
 * re-enabling the button while a send is pending.
 */
package nl.brabezo.digdag.ouder.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import nl.brabezo.digdag.ouder.broadcast.ConnectionChangeReceiver;
import nl.brabezo.digdag.ouder.broadcast.DataPostReceiver;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.model.PAccount;
import nl.brabezo.digdag.ouder.model.PKind;
import nl.brabezo.digdag.ouder.model.PRelatie;
import nl.brabezo.digdag.ouder.service.DigdagIntentService;
import nl.brabezo.digdag.ouder.service.MijngegevensDagboekVersturenService;
import nl.brabezo.digdag.ouder.view.DigdagSwipeRefreshLayout;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.ouder.view.ToastBuilder;

public class MijngegevensDagboekVersturenFragment extends DigdagNoopFragment {

	/**
	 * Boxed so that null means not yet resolved; once restoreInstanceState has resolved it, later
	 * resumes keep the same value instead of rereading the arguments.
	 */
	private Long kindId;
	private PAccount account;
	private PRelatie relatie;
	private PKind kind;
	private TextView versturen;
	private DataPostReceiver dataPostReceiver;
	/**
	 * True from a button click until the finish broadcast or onPause; onNetwork checks it before
	 * enabling the button.
	 */
	private boolean bezigMetVersturen;
	/**
	 * Makes sure popBackStack is requested at most once, because restoreInstanceState runs in both
	 * onCreateView and onResume.
	 */
	private boolean afsluitenGevraagd;

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the child and account on every resume; passing null keeps the kindId that was
		// already resolved.
		restoreInstanceState(null);
		getDigdagActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		getDigdagActivity().getActionBar().setTitle(getResources().getString(R.string.fragment_mijngegevens_diary));
		getDigdagActivity().setDrawerLayoutDisabled();

		// The receiver is created and registered once per resume and removed in onPause, so this
		// null check prevents a double registration.
		if (dataPostReceiver == null) {
			dataPostReceiver = new DataPostReceiver(MijngegevensDagboekVersturenFragment.this) {
				@Override
				public void onReceive(Context context, Intent intent) {
					super.onReceive(context, intent);
					// Any finish broadcast ends the pending state and re-enables the button,
					// whatever its feedback; only OK leaves the screen.
					bezigMetVersturen = false;
					versturen.setEnabled(true);

					DigdagIntentService.Feedback feedback =
						(DigdagIntentService.Feedback) intent
							.getSerializableExtra(DigdagIntentService.Feedback.class.getName());
					if(DigdagIntentService.Feedback.OK.equals(feedback)) {
						new ToastBuilder(context).setToastText(R.string.message_dagboek_verstuurd).build().show();
						getDigdagActivity().switchToFragment(MijngegevensFragment.class);
					}
				}
			};
			getDigdagActivity().registerReceiver(dataPostReceiver, new IntentFilter("nl.brabezo.digdag.ouder.data.post.finish"));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(dataPostReceiver != null) {
			getDigdagActivity().unregisterReceiver(dataPostReceiver);
			dataPostReceiver = null;
			// The finish broadcast can't be heard while paused, so the next network callback may
			// enable the button again.
			bezigMetVersturen = false;
		}
	}

	@Override
	public void onNetwork() {
		if(versturen != null && !bezigMetVersturen) {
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
		View view = inflater.inflate(R.layout.fragment_mijngegevens_dagboek_versturen, container, false);

		restoreInstanceState(savedInstanceState);
		// Without a child or relation the inflated layout is returned as is, with no swipe-refresh
		// layout set and no click listener on the button.
		if (kind == null || relatie == null) {
			return view;
		}

		setSwipeRefreshLayout((DigdagSwipeRefreshLayout) view.findViewById(R.id.mijngegevens_dagboek_versturen_srl));
		ScrollView scrollPanel = (ScrollView) view.findViewById(R.id.mijngegevens_dagboek_versturen_scrollpanel);
		getSwipeRefreshLayout().setChild(scrollPanel);
		// The swipe-refresh layout serves here only as a progress spinner via setRefreshing;
		// pulling to refresh is disabled.
		getSwipeRefreshLayout().setEnabled(false);

		TextView description = (TextView) view.findViewById(R.id.mijngegevens_dagboek_versturen_description);
		description.setTypeface(getPaulMaul(), Typeface.NORMAL);

		TextView emailadresView = (TextView) view.findViewById(R.id.mijngegevens_dagboek_versturen_emailadres);
		emailadresView.setText(relatie.getEmail());

		ImageView pasfotoView = (ImageView) view.findViewById(R.id.mijngegevens_dagboek_versturen_pasfoto);
		ImageLoader.getInstance().displayImage(kind.getPasfotoUrl(), pasfotoView,
			StaticValues.getPasfotoImageLoaderOptions(getDigdagActivity()));

		TextView naamView = (TextView) view.findViewById(R.id.mijngegevens_dagboek_versturen_naam);
		naamView.setText(kind.getVoornaam());

		versturen = (TextView) view.findViewById(R.id.mijngegevens_dagboek_versturen_button);
		versturen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refuses to start the service while offline and leaves the button state as it is.
				if(!ConnectionChangeReceiver.isConnected(getDigdagActivity())) {
					new ToastBuilder(getDigdagActivity()).setToastText(R.string.message_no_internet).build().show();
					return;
				}

				Intent intent = new Intent(getDigdagActivity(), MijngegevensDagboekVersturenService.class);
				// kindId is positive here, because the listener is attached only when kind was
				// loaded, and kind is loaded only when kindId > 0.
				intent.putExtra("kind", kindId);
				getDigdagActivity().startService(intent);
				getSwipeRefreshLayout().setRefreshing(true);
				bezigMetVersturen = true;
				versturen.setEnabled(false);
			}
		});

		return view;
	}

	private void restoreInstanceState(Bundle savedInstanceState) {
		// A saved id takes precedence; the arguments are read only when no id is held yet.
		if (savedInstanceState != null && savedInstanceState.containsKey("state.instance.id")) {
			kindId = savedInstanceState.getLong("state.instance.id");
		}
		if (kindId == null) {
			// A missing arguments bundle and a missing key both yield -1, which fails the kindId >
			// 0 check below, so no child is loaded.
			kindId = getArguments() != null ? getArguments().getLong("state.instance.id", -1) : -1L;
		}

		Crashlytics.setLong("kindId", kindId);

		if (kindId > 0) {
			kind = StaticValues.getSession(getContext()).getPKindDao().load(kindId);
		}

		// With no child loaded the back stack is popped, but the rest of this method still runs.
		if(kind == null && !afsluitenGevraagd) {
			afsluitenGevraagd = true;
			getFragmentManager().popBackStack();
		}

		// Only the first stored account is used; with none, account and relatie keep their earlier
		// values, which are null on the first load.
		List<PAccount> accounts = StaticValues.getSession(getDigdagActivity()).getPAccountDao().loadAll();
		if (accounts.size() > 0) {
			account = accounts.get(0);
			relatie = account.getPRelatie();
		}
	}
}
