/*
 * Shows the diary selection screen as a list. On creation it hands the inflated layout's two
 * swipe-refresh containers, the no-data text and the RecyclerView to the DigdagFragment base, then
 * attaches an adapter built with this fragment. On each resume it puts an up arrow and the diary
 * title in the action bar and disables the navigation drawer.
 */
package nl.brabezo.digdag.ouder.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.brabezo.digdag.ouder.adapter.MijngegevensDagboekSelectieAdapter;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.view.DigdagSwipeRefreshLayout;

public class MijngegevensDagboekSelectieFragment extends DigdagFragment<MijngegevensDagboekSelectieAdapter> {

	@Override
	public void onResume() {
		super.onResume();
		getDigdagActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		getDigdagActivity().getActionBar().setTitle(getResources().getString(R.string.fragment_mijngegevens_diary));
		getDigdagActivity().setDrawerLayoutDisabled();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mijngegevens_dagboek_selectie, container, false);

		setSwipeRefreshLayout((DigdagSwipeRefreshLayout) view.findViewById(R.id.mijngegevens_dagboek_selectie_srl));
		setSwipeRefreshLayoutNoData((DigdagSwipeRefreshLayout) view.findViewById(R.id.mijngegevens_dagboek_selectie_srl_nodata),
			(TextView) view.findViewById(R.id.nodata));
		setListView((RecyclerView) view.findViewById(R.id.list));

		setAdapter(new MijngegevensDagboekSelectieAdapter(this));

		// Called after setAdapter so the visibility check sees the adapter that was just attached.
		checkSwipeRefreshLayoutVisibility();

		return view;
	}
}
