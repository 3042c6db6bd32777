/*
 * Shows one root event with its pasfoto, its nested dagritme list and its date, above a
 * RecyclerView driven by a VerhaalAdapter, and lets the user send a reply to that event. The event
 * id comes from saved state or the fragment arguments in restoreInstanceState, which both
 * onCreateView and onResume call, and the event itself is loaded from the session DAO. Pressing
 * send disables the input and starts NieuwReactieOpVerhaalService. The receiver registered in
 * onResume and removed in onPause enables the input again when a post or refresh finish broadcast
 * arrives. If no event can be loaded, the fragment pops itself off the back stack.
 */
package nl.brabezo.digdag.ouder.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import nl.brabezo.digdag.ouder.RelativeDateTimeConverter;
import nl.brabezo.digdag.ouder.adapter.DagboekCellDagritmesAdapter;
import nl.brabezo.digdag.ouder.adapter.VerhaalAdapter;
import nl.brabezo.digdag.ouder.broadcast.ConnectionChangeReceiver;
import nl.brabezo.digdag.ouder.broadcast.DataPostReceiver;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.model.PRootEvent;
import nl.brabezo.digdag.ouder.service.DigdagIntentService;
import nl.brabezo.digdag.ouder.service.NieuwReactieOpVerhaalService;
import nl.brabezo.digdag.ouder.view.DigdagSwipeRefreshLayout;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.ouder.view.ToastBuilder;
import nl.brabezo.digdag.ouder.view.WrapContentLinearLayoutManager;
import nl.brabezo.digdag.ouder.view.WrapContentListView;

import org.joda.time.DateTime;

public class DagritmeFragment extends DigdagFragment<VerhaalAdapter>  {

	/**
	 * Stays null until restoreInstanceState loads it for a positive rootEventId, and onCreateView
	 * pops the back stack while it is null.
	 */
	private PRootEvent rootEvent;
	private Long rootEventId;

	private WrapContentListView dagritmeView;
	private Button nieuwEventVerstuur;
	private EditText nieuwEventText;
	private LinearLayout nieuwEventVerstuurContainer;
	private DataPostReceiver dataPostReceiver;
	private InputMethodManager imm;

	@Override
	public void onResume() {
		super.onResume();
		// A null bundle skips the saved-state branch, so only the id already held or the arguments
		// apply, and the event is loaded from the DAO again on every resume.
		restoreInstanceState(null);
		getDigdagActivity().getActionBar().setTitle(
				getResources().getString(R.string.fragment_dagritme));
		getDigdagActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		getDigdagActivity().setDrawerLayoutDisabled();
		imm = (InputMethodManager) getDigdagActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// register receiver voor onResume();
		if (dataPostReceiver == null) {
			// The receiver is only created and registered while the field is null, and onPause
			// unregisters and clears it, so each resume after a pause registers a fresh one.
			dataPostReceiver = new DataPostReceiver(this) {
				@Override
				public void onReceive(Context context, Intent intent) {
					super.onReceive(context, intent);
					DigdagIntentService.Feedback feedback = (DigdagIntentService.Feedback) intent
							.getSerializableExtra(DigdagIntentService.Feedback.class.getName());
					// Only OK clears the typed text, so a null or different feedback leaves the
					// text in place and the user can send it again.
					if (DigdagIntentService.Feedback.OK.equals(feedback)) {
						nieuwEventText.setText(null);
					}
					// Runs for every broadcast on either action and undoes the disabling done by
					// the send button, whatever the feedback was.
					nieuwEventText.setEnabled(true);
					nieuwEventVerstuur.setEnabled(true);
					nieuwEventVerstuurContainer
							.setBackgroundResource(R.drawable.shape_roundedcorner_active);
				}
			};

			// Post finish and refresh finish are both listened for, so either broadcast ends the
			// disabled state of the reply input.
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("nl.brabezo.digdag.ouder.data.post.finish");
			intentFilter.addAction("nl.brabezo.digdag.ouder.data.refresh.finish");
			getDigdagActivity().registerReceiver(dataPostReceiver,
					intentFilter);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Resets the crash-report key so that reports made after leaving this screen do not carry
		// the last event id.
		Crashlytics.setLong("rootEventId", -1);
		if (dataPostReceiver != null) {
			getDigdagActivity().unregisterReceiver(dataPostReceiver);
			dataPostReceiver = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A null rootEventId is not stored, and recreation then falls back to the fragment
		// arguments.
		if (outState != null && rootEventId != null)
			outState.putLong(STATE_INSTANCE_ID, rootEventId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootEventId and rootEvent must be set before the view is built, because every step below
		// reads rootEvent.
		restoreInstanceState(savedInstanceState);

		View view = null;
		if (rootEvent == null) {
			// With no event there is nothing to show, so the fragment pops itself and returns a
			// null view.
			getFragmentManager().popBackStack();
		} else {
			view = inflater.inflate(R.layout.fragment_dagritme, container,
					false);

			// This must come before setListView, which passes the list to this swipe layout
			// through setChild.
			setSwipeRefreshLayout((DigdagSwipeRefreshLayout) view
					.findViewById(R.id.dagritme_srl));
			setListView((RecyclerView) view.findViewById(R.id.list));
			// Replaces the plain LinearLayoutManager that setListView has just installed.
			getListView().setLayoutManager(
					new WrapContentLinearLayoutManager(getDigdagActivity()));

			// Overrides the child set in setListView so the swipe layout follows the whole scroll
			// panel and not only the list.
			getSwipeRefreshLayout().setChild(
					view.findViewById(R.id.dagritme_scrollpanel));

			if (rootEvent == null) {
				getFragmentManager().popBackStack();
			} else {
				// The adapter is keyed by the root event id, and setAdapter needs the list view
				// set above.
				setAdapter(new VerhaalAdapter(this, rootEvent.getId()));

				// Verwijder aantal view-onderdelen voor de rootEvent
				view.findViewById(R.id.dagboek_cell_dag_separator)
						.setVisibility(View.GONE);
				view.findViewById(R.id.dagboek_cell_replies).setVisibility(
						View.GONE);
				view.findViewById(R.id.dagboek_cell_reply).setVisibility(View.GONE);

				// Genereer pasfoto
				generatePasfoto(view);

				// Genereer onderliggende dagritmes
				generateText(view);

				// Genereer datum
				generateDatum(view);

				// Invulling voor nieuw event

				nieuwEventText = (EditText) view
						.findViewById(R.id.dagritme_reply_text);

				nieuwEventVerstuurContainer = (LinearLayout) view
						.findViewById(R.id.dagritme_reply_verstuur_container);

				nieuwEventVerstuur = (Button) view
						.findViewById(R.id.dagritme_reply_verstuur);
				nieuwEventVerstuur.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Connectivity is checked before the text, so an offline user sees the
						// no-internet toast even when the field is empty.
						if (ConnectionChangeReceiver.isConnected(getDigdagActivity())) {
							Editable inhoud = nieuwEventText.getText();

							// A null or zero-length text shows the no-text toast and starts no
							// service.
							if (inhoud != null && inhoud.length() != 0) {
								imm.hideSoftInputFromWindow(
										nieuwEventText.getWindowToken(), 0);
								// The refresh spinner, the disabled button and the disabled text
								// field stay in this state until the receiver gets a finish
								// broadcast.
								getSwipeRefreshLayout().setRefreshing(true);
								nieuwEventVerstuur.setEnabled(false);
								nieuwEventText.setEnabled(false);
								nieuwEventVerstuurContainer
										.setBackgroundResource(R.drawable.shape_roundedcorner_disabled);
								// The service receives the root event id under inReplyTo and the
								// text as a String under inhoud.
								Intent intent = new Intent(
										getDigdagActivity(),
										NieuwReactieOpVerhaalService.class);
								intent.putExtra(
										"inReplyTo",
										rootEvent.getId());
								intent.putExtra(
										"inhoud",
										inhoud.toString());
								getDigdagActivity().startService(intent);
							} else {
								new ToastBuilder(getDigdagActivity())
										.setToastText(R.string.message_no_text)
										.build().show();
							}
						} else {
							new ToastBuilder(getDigdagActivity())
									.setToastText(R.string.message_no_internet)
									.build().show();
						}
					}
				});
			}
		}
		return view;
	}

	/**
	 * Looks first in the saved bundle, then in the arguments with -1 as the default, but uses the
	 * arguments only while no id is held yet, so an id already held survives calls with a null
	 * bundle.
	 */
	private void restoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(STATE_INSTANCE_ID))
			rootEventId = savedInstanceState.getLong(STATE_INSTANCE_ID);
		if (rootEventId == null
				&& getArguments() != null)
			rootEventId = getArguments().getLong(STATE_INSTANCE_ID, -1);
		// Records the id for crash reports, and onPause resets it to -1.
		Crashlytics.setLong("rootEventId", rootEventId);

		// Ids of zero or below, including the -1 default, skip the DAO load and leave rootEvent as
		// it was.
		if (rootEventId > 0) {
			rootEvent = StaticValues.getSession(getContext())
					.getPRootEventDao().load(rootEventId);
		}
	}

	private void generatePasfoto(View view) {
		ImageView pasfotoView = (ImageView) view
				.findViewById(R.id.dagboek_cell_pasfoto);

		String pasfotoUrl = rootEvent.getAfzenderPasfoto();
		// Loads the sender's pasfoto URL into the image view with the shared pasfoto loader
		// options.
		ImageLoader.getInstance().displayImage(pasfotoUrl, pasfotoView,
				StaticValues.getPasfotoImageLoaderOptions(getDigdagActivity()));
	}

	private void generateText(View view) {
		dagritmeView = (WrapContentListView) view
				.findViewById(R.id.dagboek_cell_dagritmes);
		// The list adapter is built from rootEventId, and a count of zero hides the list
		// completely.
		dagritmeView.setAdapter(new DagboekCellDagritmesAdapter(this,
				rootEventId));

		if (dagritmeView.getAdapter().getCount() == 0) {
			dagritmeView.setVisibility(View.GONE);
		} else {
			dagritmeView.setVisibility(View.VISIBLE);
		}
	}

	private void generateDatum(View view) {
		TextView datumView = (TextView) view
				.findViewById(R.id.dagboek_cell_datetime);
		// Converts the event date to a Joda DateTime and formats it with
		// RelativeDateTimeConverter.
		datumView.setText(RelativeDateTimeConverter.formatDate(true,
				new DateTime(rootEvent.getEventDatum())));
	}

  /**
   * Left empty because the base version switches to a no-data layout, and this fragment never sets
   * one.
   */
  @Override
  public void checkSwipeRefreshLayoutVisibility() {}
  

}
