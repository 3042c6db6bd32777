/*
 * Lists the PAdressering choices in a swipe-refreshable RecyclerView driven by
 * AdresseringKeuzeAdapter, with a separate no-data layout and text. On resume it shows an up arrow
 * and the screen title, and disables the drawer. After each sync task finishes, the anonymous
 * adapter subclass checks whether the module is the Partou ouder app and whether exactly one
 * PAdressering is stored. If both hold, it skips the choice and switches to a
 * NieuwConversatieFragment for that address.
 */
package nl.brabezo.digdag.ouder.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.adapter.AdresseringKeuzeAdapter;
import nl.brabezo.digdag.ouder.adapter.task.SyncTaskResult;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.model.PAdressering;
import nl.brabezo.digdag.ouder.view.DigdagSwipeRefreshLayout;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.opvang.DigDagModuleKey;

public class AdresseringKeuzeFragment extends
		DigdagFragment<AdresseringKeuzeAdapter> {

	@Override
	public void onResume() {
		super.onResume();

		getDigdagActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		getDigdagActivity().getActionBar().setTitle(
				getResources().getString(R.string.fragment_adresseringkeuze));
		getDigdagActivity().setDrawerLayoutDisabled();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_adresseringkeuze,
				container, false);
		setSwipeRefreshLayout((DigdagSwipeRefreshLayout) view
				.findViewById(R.id.adresseringkeuze_srl));
		setSwipeRefreshLayoutNoData(
				(DigdagSwipeRefreshLayout) view
						.findViewById(R.id.adresseringkeuze_srl_nodata),
				(TextView) view.findViewById(R.id.nodata));
		setListView((RecyclerView) view.findViewById(R.id.list));

		setAdapter(new AdresseringKeuzeAdapter(AdresseringKeuzeFragment.this) {
			@Override
			protected void onPostExecuteTask(SyncTaskResult result) {
				super.onPostExecuteTask(result);

				// With zero stored addresses, two or more, or any other module, the list stays on
				// screen for the user to pick from.
				if (DigDagModuleKey.OUDER_PARTOU_APP.equals(Constants
						.MODULE())) {
					if (StaticValues.getSession(getDigdagActivity())
							.getPAdresseringDao().count() == 1) {
						List<PAdressering> items = StaticValues.getSession(
								getDigdagActivity()).getPAdresseringDao()
								.loadAll();

						NieuwConversatieFragment currentFragment = new NieuwConversatieFragment();
						Bundle arguments = new Bundle();
						// The address id is passed under the "state.instance.id" key, the same key
						// ConversatieFragment reads for its own id.
						arguments.putLong(
								"state.instance.id", items
										.get(0).getId());
						currentFragment.setArguments(arguments);

						getDigdagActivity().switchToFragment(currentFragment,
								true);
					}
				}
			}

		});
		// Runs after setAdapter, so the visibility check sees the adapter that was just set.
		this.checkSwipeRefreshLayoutVisibility();

		return view;
	}
}
