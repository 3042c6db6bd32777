/*
 * Shows one conversation: the root event is drawn in its own container, the replies come from
 * ConversatieAdapter, and both sit in a ScrollView handed to the swipe-refresh layout, with a
 * reply box below. The conversation id comes from saved state or the fragment arguments and is
 * used to load the PConversatie from the session DAO. Sending a reply disables the input and
 * starts NieuwReactieOpBerichtService. A DataPostReceiver, registered from onResume to onPause,
 * re-enables the input when the post-finished broadcast arrives and clears the text only on OK
 * feedback. updateView reloads the conversation and redraws the root event.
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

import nl.brabezo.digdag.ouder.RelativeDateTimeConverter;
import nl.brabezo.digdag.ouder.adapter.ConversatieAdapter;
import nl.brabezo.digdag.ouder.broadcast.ConnectionChangeReceiver;
import nl.brabezo.digdag.ouder.broadcast.DataPostReceiver;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.model.PAccount;
import nl.brabezo.digdag.ouder.model.PConversatie;
import nl.brabezo.digdag.ouder.service.DigdagIntentService;
import nl.brabezo.digdag.ouder.service.NieuwReactieOpBerichtService;
import nl.brabezo.digdag.ouder.view.DigdagSwipeRefreshLayout;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.ouder.view.WrapContentLinearLayoutManager;

import org.joda.time.DateTime;

public class ConversatieFragment extends DigdagFragment<ConversatieAdapter> {

	private LinearLayout rootEventContainer;
	private EditText nieuwEventText;
	private LinearLayout nieuwEventVerstuurContainer;
	private Button nieuwEventVerstuur;
	private PConversatie conversatie;
	/**
	 * Null until restoreInstanceState first runs. After that the value is kept, so later calls
	 * reread the saved bundle but never the arguments.
	 */
	private Long conversatieId;
	private ScrollView scrollPanel;
	/**
	 * Set in onResume and used by the send handler to hide the keyboard.
	 */
	private InputMethodManager imm;

	/**
	 * Non-null only while registered. onResume creates it and onPause unregisters and clears it,
	 * so repeated resume/pause cycles never register it twice.
	 */
	private DataPostReceiver dataPostReceiver;

	@Override
	public void onResume() {
		super.onResume();

		// Passing null reuses the id already resolved in onCreateView and reloads the conversation
		// from the DAO. If no conversation is loaded, the title, drawer and receiver are left
		// untouched.
		restoreInstanceState(null);
		if (conversatie == null) {
			return;
		}
		getDigdagActivity().getActionBar().setTitle(
				conversatie.getRootEvent().getOmschrijving());
		getDigdagActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		getDigdagActivity().setDrawerLayoutDisabled();
		imm = (InputMethodManager) getDigdagActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		// Registreer de data post receiver
		if (dataPostReceiver == null) {
			dataPostReceiver = new DataPostReceiver(ConversatieFragment.this) {

				@Override
				public void onReceive(Context context, Intent intent) {
					super.onReceive(context, intent);

					DigdagIntentService.Feedback feedback = (DigdagIntentService.Feedback) intent
							.getSerializableExtra(DigdagIntentService.Feedback.class.getName());
					// Only a successful post clears the typed text; on any other feedback the text
					// stays, and the input is re-enabled in both cases.
					if (DigdagIntentService.Feedback.OK.equals(feedback)) {
						nieuwEventText.setText(null);
					}

					nieuwEventText.setEnabled(true);
					nieuwEventVerstuur.setEnabled(true);
					nieuwEventVerstuurContainer
							.setBackgroundResource(R.drawable.shape_roundedcorner_active);
				}
			};
			// The filter action must match the broadcast that is sent when a data post finishes,
			// or the input stays disabled after sending.
			getDigdagActivity().registerReceiver(
					dataPostReceiver,
					new IntentFilter("nl.brabezo.digdag.ouder.data.post.finish"));
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Resets the crash-report key to -1, so crashes after leaving this screen do not carry
		// this conversation's id.
		Crashlytics.setLong("conversatieId", -1L);
		if (dataPostReceiver != null) {
			getDigdagActivity().unregisterReceiver(dataPostReceiver);
			dataPostReceiver = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Stores the id under the key restoreInstanceState checks first, so a recreated fragment
		// reopens the same conversation.
		if (outState != null && conversatieId != null) {
			outState.putLong("state.instance.id", conversatieId);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stel de instanceId bij indien nodig
		restoreInstanceState(savedInstanceState);

		View view = null;
		// Without a loadable conversation the fragment pops itself off the back stack and returns
		// a null view.
		if (conversatie == null) {
			getFragmentManager().popBackStack();
		} else {
			view = inflater.inflate(R.layout.fragment_conversatie, container,
					false);
			setSwipeRefreshLayout((DigdagSwipeRefreshLayout) view
					.findViewById(R.id.conversatie_srl));
			setListView((RecyclerView) view.findViewById(R.id.list));
			getListView().setLayoutManager(
					new WrapContentLinearLayoutManager(getDigdagActivity()));
			scrollPanel = (ScrollView) view
					.findViewById(R.id.conversatie_scrollpanel);
			// Hands the ScrollView to the swipe layout as its child view.
			getSwipeRefreshLayout().setChild(scrollPanel);

			if (conversatie == null) {
				getFragmentManager().popBackStack();
			} else {
				setAdapter(new ConversatieAdapter(ConversatieFragment.this,
						conversatie.getId()));

				fillRootEventContainer(view);

				// Voeg listener toe op de verstuur knop
				nieuwEventText = (EditText) view
						.findViewById(R.id.conversatie_reply_text);
				nieuwEventVerstuurContainer = (LinearLayout) view
						.findViewById(R.id.conversatie_reply_verstuur_container);
				nieuwEventVerstuur = (Button) view
						.findViewById(R.id.conversatie_reply_verstuur);
				nieuwEventVerstuur.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Connectivity is checked first; when offline, a toast is shown and
						// nothing is sent.
						if (ConnectionChangeReceiver
								.isConnected(getDigdagActivity())) {
							Editable inhoud = nieuwEventText.getText();

							// Null or empty text shows a toast instead of starting the service.
							if (inhoud == null || inhoud.length() == 0) {
								Toast.makeText(getDigdagActivity(),
										R.string.message_no_text,
										Toast.LENGTH_LONG).show();
							} else {
								imm.hideSoftInputFromWindow(
										nieuwEventText.getWindowToken(), 0);
								// The button, the text field and the container background stay
								// disabled until the DataPostReceiver re-enables them.
								getSwipeRefreshLayout().setRefreshing(true);
								nieuwEventVerstuur.setEnabled(false);
								nieuwEventText.setEnabled(false);
								nieuwEventVerstuurContainer
										.setBackgroundResource(R.drawable.shape_roundedcorner_disabled);

								// The service receives the conversation id as "inReplyTo" and the
								// typed text as "inhoud".
								Intent intent = new Intent(
										getDigdagActivity(),
										NieuwReactieOpBerichtService.class);
								intent.putExtra(
										"inReplyTo",
										conversatie.getId());
								intent.putExtra(
										"inhoud",
										inhoud.toString());
								getDigdagActivity().startService(intent);
							}
						} else {
							Toast.makeText(getDigdagActivity(),
									R.string.message_no_internet,
									Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}

		return view;
	}

	/**
	 * Resolves the id in this order: the saved bundle, then an id already held, then the
	 * arguments, with -1 when there are no arguments or no key. Example: with no saved state and
	 * argument id 42, conversatieId becomes 42 and conversation 42 is loaded. With no arguments it
	 * becomes -1, nothing is loaded, and conversatie keeps its previous value, which is null on
	 * first use.
	 */
	private void restoreInstanceState(Bundle savedInstanceState) {
		// Lees het conversatie id uit de opgeslagen state of de argumenten
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("state.instance.id")) {
			conversatieId = savedInstanceState.getLong("state.instance.id");
		}
		if (conversatieId == null) {
			conversatieId = getArguments() != null ? getArguments().getLong("state.instance.id", -1L) : -1L;
		}

		// The id is recorded for crash reports even when it is -1.
		Crashlytics.setLong("conversatieId",
				conversatieId);

		// Ids of 0 or below count as absent, so no DAO load happens.
		if (conversatieId > 0) {
			conversatie = StaticValues.getSession(getContext())
					.getPConversatieDao().load(conversatieId);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Scrolls to the newest content once the view exists.
		scrollToBottom();
	}

	@Override
	public void updateView() {
		super.updateView();

		// Reloads from the DAO to pick up changes; the second check guards against the load
		// returning null.
		if (conversatie != null) {
			conversatie = StaticValues.getSession(getContext())
					.getPConversatieDao().load(conversatie.getId());
		}

		if (conversatie != null) {
			fillRootEventContainer(getView());
		}
		scrollToBottom();
	}

	/**
	 * Overridden to do nothing, since this screen never sets a no-data layout.
	 */
	@Override
	public void checkSwipeRefreshLayoutVisibility() {
	}

	public long getAutoRefreshTimeout() {
		// Voor conversaties geen timeout
		return 0;
	}

	private void scrollToBottom() {
		// Posting defers fullScroll until the ScrollView has laid out its current content;
		// scrolling right away could stop short of the bottom.
		scrollPanel.post(new Runnable() {
			@Override
			public void run() {
				scrollPanel.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	/**
	 * The container is looked up once and cached, and removeAllViews lets repeated calls from
	 * updateView redraw without stacking rows.
	 */
	private void fillRootEventContainer(View view) {
		if (rootEventContainer == null) {
			rootEventContainer = (LinearLayout) view
					.findViewById(R.id.conversatie_root_container);
		}
		rootEventContainer.removeAllViews();

		// Lees de ingelogde gebruiker
		List<PAccount> accounts = StaticValues.getSession(getActivity())
				.getPAccountDao().loadAll();
		// Nothing is drawn when no account is stored; otherwise only the first account is compared
		// with the sender.
		if (!accounts.isEmpty()) {
			PAccount account = accounts.get(0);
			View row = null;
			// A root event sent by this user uses the right-hand cell and any other sender the
			// left one. Inflating with a parent attaches the row and returns that parent, so the
			// lookups below search the container.
			if (account.identiteit().getId()
					.equals(conversatie.getRootEvent().getAfzenderId())) {
				row = getDigdagActivity().getLayoutInflater().inflate(
						R.layout.fragment_conversatie_cell_right,
						rootEventContainer);
			} else {
				row = getDigdagActivity().getLayoutInflater().inflate(
						R.layout.fragment_conversatie_cell_left,
						rootEventContainer);
			}
			// Zoek de essentiele componenten
			ImageView pasfotoView = (ImageView) row
					.findViewById(R.id.conversatie_cell_pasfoto);
			TextView afzenderView = (TextView) row
					.findViewById(R.id.conversatie_cell_afzender_datum);
			TextView inhoudView = (TextView) row
					.findViewById(R.id.conversatie_cell_inhoud);

			// Vul de waarden
			String pasfotoUrl = conversatie.getRootEvent()
					.getAfzenderPasfoto();
			String afzenderNaam = conversatie.getRootEvent().getAfzenderNaam();
			if (account.identiteit().getId()
					.equals(conversatie.getRootEvent().getAfzenderId())) {
				// The user's own message shows "Ik" instead of the sender's name.
				afzenderNaam = "Ik";
			}
			Date datum = conversatie.getRootEvent().getEventDatum();
			String inhoud = conversatie.getRootEvent().getInhoud();

			// Vul de gegevens in de views
			ImageLoader.getInstance().displayImage(pasfotoUrl, pasfotoView,
					StaticValues.getPasfotoImageLoaderOptions(getDigdagActivity()));
			// Joins the name, " - " and the event date as formatted by RelativeDateTimeConverter
			// with false as its first argument.
			afzenderView.setText(afzenderNaam
					+ " - "
					+ RelativeDateTimeConverter.formatDate(false,
							new DateTime(datum)));
			inhoudView.setText(inhoud);
		}
	}

}
