/*
 * Lists devices in a RecyclerView through MijngegevensDevicesAdapter, which is built with this
 * fragment and an AccountSettings object. The settings start as a new empty instance and are
 * replaced by a serialized copy when the saved state holds one under state.instance.id. While the
 * fragment is resumed, a receiver listens for the data-post finish broadcast and asks the adapter
 * to update its data set when the feedback is OK. The receiver is unregistered in onPause.
 */
package nl.brabezo.digdag.ouder.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.brabezo.digdag.ouder.adapter.MijngegevensDevicesAdapter;
import nl.brabezo.digdag.ouder.broadcast.DataPostReceiver;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.service.DigdagIntentService;
import nl.brabezo.digdag.ouder.view.DigdagSwipeRefreshLayout;
import nl.brabezo.digdag.servicecontract.model.auth.AccountSettings;

public class MijngegevensDevicesFragment extends DigdagFragment<MijngegevensDevicesAdapter> {

	private AccountSettings settings = new AccountSettings();
	private DataPostReceiver dataPostReceiver;

	@Override
	public void onResume() {
		super.onResume();
		getDigdagActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		getDigdagActivity().getActionBar().setTitle(
			getResources().getString(R.string.fragment_mijngegevens_devices));
		getDigdagActivity().setDrawerLayoutDisabled();

		// Registered once per resume and cleared in onPause, so the same receiver is never
		// registered twice.
		if (dataPostReceiver == null) {
			dataPostReceiver = new DataPostReceiver(MijngegevensDevicesFragment.this) {
				@Override
				public void onReceive(Context context, Intent intent) {
					super.onReceive(context, intent);
					DigdagIntentService.Feedback feedback =
						(DigdagIntentService.Feedback) intent
							.getSerializableExtra(DigdagIntentService.Feedback.class.getName());
					// Any feedback other than OK, including a missing extra that reads as null,
					// leaves the list unchanged.
					if (DigdagIntentService.Feedback.OK.equals(feedback)) {
						getAdapter().updateDataSet();
					}
				}
			};
			getDigdagActivity().registerReceiver(dataPostReceiver,
				new IntentFilter("nl.brabezo.digdag.ouder.data.post.finish"));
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("state.instance.id")) {
				// Restored before the adapter is built, so the adapter receives the saved settings
				// instead of the empty default.
				settings = (AccountSettings) savedInstanceState.getSerializable("state.instance.id");
			}
		}
		View view = inflater.inflate(R.layout.fragment_mijngegevens_devices, container, false);

		setSwipeRefreshLayout((DigdagSwipeRefreshLayout) view.findViewById(R.id.mijngegevens_devices_srl));
		setSwipeRefreshLayoutNoData((DigdagSwipeRefreshLayout) view.findViewById(R.id.mijngegevens_devices_srl_nodata),
			(TextView) view.findViewById(R.id.nodata));
		setListView((RecyclerView) view.findViewById(R.id.list));

		setAdapter(new MijngegevensDevicesAdapter(this, settings));

		checkSwipeRefreshLayoutVisibility();

		return view;
	}
}
