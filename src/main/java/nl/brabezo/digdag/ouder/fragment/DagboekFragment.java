/*
 * Shows the diary list through DagboekAdapter in a swipe-refresh layout and switches to a separate
 * no-data layout when the adapter holds fewer than two items. A new entry is started through
 * NieuwVerhaalFragment: via a floating action button when Constants.isKitKatPlusAndOuderApp holds,
 * otherwise via an inline header whose icon and text both react to taps. While resumed, a
 * DataPostReceiver listens for the refresh-finished broadcast; it is registered in onResume and
 * unregistered in onPause.
 */
package nl.brabezo.digdag.ouder.fragment;

import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.adapter.DagboekAdapter;
import nl.brabezo.digdag.ouder.broadcast.DataPostReceiver;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.view.DigdagSwipeRefreshLayout;
import nl.brabezo.digdag.ouder.view.StaticValues;

public class DagboekFragment extends DigdagFragment<DagboekAdapter> {

	// Ontvangt de melding dat een data refresh klaar is
	private DataPostReceiver dataPostReceiver;

	@Override
	public void onResume() {
		super.onResume();

		getDigdagActivity().getActionBar().setTitle(
				getResources().getString(R.string.fragment_dagboek));
		getDigdagActivity().setDrawerLayoutEnabled();

		// Registreer de data refresh receiver
		if (dataPostReceiver == null) {
			dataPostReceiver = new DataPostReceiver(DagboekFragment.this);
			getDigdagActivity()
					.registerReceiver(
							dataPostReceiver,
							new IntentFilter("nl.brabezo.digdag.ouder.data.refresh.finish"));
		}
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dagboek, container,
				false);
		setSwipeRefreshLayout((DigdagSwipeRefreshLayout) view
				.findViewById(R.id.dagboek_srl));
		setSwipeRefreshLayoutNoData(
				(DigdagSwipeRefreshLayout) view
						.findViewById(R.id.dagboek_srl_nodata),
				(TextView) view.findViewById(R.id.nodata));
		setListView((RecyclerView) view.findViewById(R.id.list));
		setAdapter(new DagboekAdapter(DagboekFragment.this));

		LinearLayout headerView = (LinearLayout) view
				.findViewById(R.id.dagboek_header);
		FloatingActionButton nieuwButton = (FloatingActionButton) view
				.findViewById(R.id.dagboek_nieuw_button);

		// Only one entry point is shown: either the header is hidden and the button is wired, or
		// the header is built and the button is hidden.
		if (Constants.isKitKatPlusAndOuderApp()) {
			// Kit-Kat en hoger
			headerView.setVisibility(View.GONE);
			// Action button
			nieuwButton
					.setOnClickListener(new NieuwEventOnClickListener());
		} else {
			// Pre Kit-Kat is op header
			createHeaderView(headerView);
			// Action Button is weg
			nieuwButton.setVisibility(View.GONE);
		}

		this.checkSwipeRefreshLayoutVisibility();

		return view;
	}

	@Override
	public void checkSwipeRefreshLayoutVisibility() {
		// Example: 0 or 1 items show the no-data layout, while 2 or more show the list.
		if (this.getAdapter().getItemCount() < 2) {
			getSwipeRefreshLayout().setVisibility(View.GONE);
			getSwipeRefreshLayoutNoData().setVisibility(View.VISIBLE);
		} else {
			getSwipeRefreshLayoutNoData().setVisibility(View.GONE);
			getSwipeRefreshLayout().setVisibility(View.VISIBLE);
		}
	}

	public void createHeaderView(View headerView) {
		View.OnClickListener nieuwBerichtClickListener = new NieuwEventOnClickListener();

		TextView nieuwBerichtIcon = (TextView) headerView
				.findViewById(R.id.dagboek_cell_nieuw_icon);
		// The code point lies above U+FFFF, so Character.toChars returns a surrogate pair of two
		// chars, which String.valueOf joins into the icon text drawn in the SsPika typeface.
		nieuwBerichtIcon.setText(String.valueOf(Character
				.toChars(0x1F4DD)));
		nieuwBerichtIcon.setTypeface(StaticValues.getSsPika(getDigdagActivity()),
				Typeface.NORMAL);
		// The icon and the text share one listener, so tapping either opens the new-entry screen.
		nieuwBerichtIcon.setOnClickListener(nieuwBerichtClickListener);

		TextView nieuwBerichtText = (TextView) headerView
				.findViewById(R.id.dagboek_cell_nieuw_text);
		nieuwBerichtText.setTypeface(getPaulMaul());
		nieuwBerichtText.setOnClickListener(nieuwBerichtClickListener);
	}

	/**
	 * Used by both the action button and the header; it switches to NieuwVerhaalFragment by class.
	 */
	private class NieuwEventOnClickListener implements
			View.OnClickListener {

		@Override
		public void onClick(View v) {
			getDigdagActivity().switchToFragment(NieuwVerhaalFragment.class);
		}
	}
}
