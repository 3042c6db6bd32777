/*
 * Shows one story (a root event) on a detail screen: a header with portrait, text, photos, a
 * date/sender toggle and a like button, a list of replies through VerhaalAdapter, and a reply box
 * that hands the text to NieuwReactieOpVerhaalService. The event id comes from saved state or
 * fragment arguments in restoreInstanceState, and the event itself is loaded from the session DAO.
 * onResume registers a receiver for the post-finish and refresh-finish broadcasts, and onPause
 * unregisters it. Sending a reply or tapping like disables the reply box, and any of those
 * broadcasts enables it again.
 */
package nl.brabezo.digdag.ouder.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.ImageLoader;

import nl.brabezo.digdag.ouder.RelativeDateTimeConverter;
import nl.brabezo.digdag.ouder.adapter.DagboekCellImagesAdapter;
import nl.brabezo.digdag.ouder.adapter.DagboekCellThumbnailsAdapter;
import nl.brabezo.digdag.ouder.adapter.EventLikeOnClickListener;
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

import org.joda.time.DateTime;

public class VerhaalFragment extends DigdagFragment<VerhaalAdapter>
{
	/**
	 * Loaded from the DAO only when rootEventId is positive; until then it stays null and
	 * onCreateView returns no view.
	 */
	private PRootEvent rootEvent;
	/**
	 * Set from the saved bundle first, else from the arguments, else -1; once set, later calls
	 * with a null bundle keep it.
	 */
	private Long rootEventId;

	/**
	 * Non-null only between onResume and onPause; the null check in onResume keeps the receiver
	 * from being registered twice.
	 */
	private DataPostReceiver dataPostReceiver;
	private InputMethodManager imm;

	/**
	 * These three reply widgets are assigned only when onCreateView builds a view; the receiver
	 * and the like listener both use them.
	 */
	private EditText nieuwEventText;
	private Button nieuwEventVerstuur;
	private LinearLayout nieuwEventVerstuurContainer;

	/**
	 * Kept as fields so the anonymous adapters can show or hide their own view in onPostCreate.
	 */
	private RecyclerView imagesView;
	private RecyclerView thumbnailsView;

	/**
	 * Empty override, so nothing is done when the base class asks for a visibility check.
	 */
	@Override
	public void checkSwipeRefreshLayoutVisibility()
	{
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// With a null bundle the id is kept or read from the arguments, and rootEvent is loaded
		// again, so it is fresh after every resume.
		restoreInstanceState(null);

		getDigdagActivity().getActionBar().setTitle(getResources().getString(R.string.fragment_verhaal));
		getDigdagActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		getDigdagActivity().setDrawerLayoutDisabled();

		imm = (InputMethodManager)getDigdagActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		if (dataPostReceiver == null)
		{
			dataPostReceiver = new DataPostReceiver(this)
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					super.onReceive(context, intent);
					// The feedback extra is keyed by the Feedback class name.
					DigdagIntentService.Feedback feedback = (DigdagIntentService.Feedback)intent.getSerializableExtra(DigdagIntentService.Feedback.class.getName());

					// The text is cleared only on OK, so a failed send leaves the typed reply in
					// place for another try.
					if (DigdagIntentService.Feedback.OK.equals(feedback))
					{
						nieuwEventText.setText(null);
					}

					// Re-enabled whatever the feedback is, and also on a plain refresh-finish
					// broadcast.
					nieuwEventText.setEnabled(true);
					nieuwEventVerstuur.setEnabled(true);
					nieuwEventVerstuurContainer.setBackgroundResource(R.drawable.shape_roundedcorner_active);
				}
			};

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("nl.brabezo.digdag.ouder.data.post.finish");
			intentFilter.addAction("nl.brabezo.digdag.ouder.data.refresh.finish");
			getDigdagActivity().registerReceiver(dataPostReceiver, intentFilter);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Resets the crash-report key to -1 so reports after leaving this screen don't carry the
		// last story id.
		Crashlytics.setLong("rootEventId", -1);

		if (dataPostReceiver != null)
		{
			// Cleared after unregistering so the next onResume creates and registers a fresh
			// receiver.
			getDigdagActivity().unregisterReceiver(dataPostReceiver);
			dataPostReceiver = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null)
		{
			// The key matches the one restoreInstanceState reads from the bundle and the
			// arguments.
			if (rootEventId != null)
			{
				outState.putLong("state.instance.id", rootEventId);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		restoreInstanceState(savedInstanceState);
		View view = null;

		// With no loaded event the screen is popped and a null view is returned.
		if (rootEvent == null)
		{
			getFragmentManager().popBackStack();
		}
		else
		{
			view = inflater.inflate(R.layout.fragment_verhaal, container, false);
			setSwipeRefreshLayout((DigdagSwipeRefreshLayout)view.findViewById(R.id.verhaal_srl));
			setListView((RecyclerView)view.findViewById(R.id.list));
			getListView().setLayoutManager(new WrapContentLinearLayoutManager(getDigdagActivity()));

			getSwipeRefreshLayout().setChild(view.findViewById(R.id.verhaal_scrollpanel));

			if (rootEvent == null)
			{
				getFragmentManager().popBackStack();
			}
			else
			{
				setAdapter(new VerhaalAdapter(this, rootEvent.getId()));

				// The header reuses the diary cell layout; its separator and reply parts are
				// hidden here.
				view.findViewById(R.id.dagboek_cell_separator).setVisibility(View.GONE);
				view.findViewById(R.id.dagboek_cell_replies).setVisibility(View.GONE);
				view.findViewById(R.id.dagboek_cell_reply).setVisibility(View.GONE);

				generatePasfoto(view);
				generateText(view);
				generateFotos(view);
				generateDatum(view);
				generateAfzender(view);
				generateLike(view);

				nieuwEventText = (EditText)view.findViewById(R.id.verhaal_reply_text);
				nieuwEventVerstuurContainer = (LinearLayout)view.findViewById(R.id.verhaal_reply_verstuur_container);
				nieuwEventVerstuur = (Button)view.findViewById(R.id.verhaal_reply_verstuur);
				nieuwEventVerstuur.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Connectivity is checked before the text, so offline users see the
						// no-internet toast even with an empty box.
						if (!ConnectionChangeReceiver.isConnected(getDigdagActivity()))
						{
							new ToastBuilder(getDigdagActivity()).setToastText(R.string.message_no_internet).build().show();
							return;
						}

						Editable inhoud = nieuwEventText.getText();
						// Only zero length is rejected; a whitespace-only reply is still sent.
						if (inhoud == null || inhoud.length() == 0)
						{
							new ToastBuilder(getDigdagActivity()).setToastText(R.string.message_no_text).build().show();
							return;
						}

						// Hides the keyboard, starts the spinner and disables input; the receiver
						// in onResume restores them when the service broadcasts.
						imm.hideSoftInputFromWindow(nieuwEventText.getWindowToken(), 0);
						getSwipeRefreshLayout().setRefreshing(true);
						nieuwEventVerstuur.setEnabled(false);
						nieuwEventText.setEnabled(false);
						nieuwEventVerstuurContainer.setBackgroundResource(R.drawable.shape_roundedcorner_disabled);
						// The service receives the story id as inReplyTo and the text as inhoud.
						Intent intent = new Intent(getDigdagActivity(), NieuwReactieOpVerhaalService.class);
						intent.putExtra("inReplyTo", rootEvent.getId());
						intent.putExtra("inhoud", inhoud.toString());
						getDigdagActivity().startService(intent);
					}
				});
			}
		}

		return view;
	}

	private void restoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null && savedInstanceState.containsKey("state.instance.id"))
		{
			rootEventId = savedInstanceState.getLong("state.instance.id");
		}

		if (rootEventId == null)
		{
			// With no arguments, or arguments lacking the key, the id becomes -1, so no load
			// happens below.
			rootEventId = getArguments() != null ? getArguments().getLong("state.instance.id", -1) : -1L;
		}

		Crashlytics.setLong("rootEventId", rootEventId);

		// Ids of zero or less skip the load, leaving rootEvent as it was.
		if (rootEventId > 0)
		{
			rootEvent = StaticValues.getSession(getContext()).getPRootEventDao().load(rootEventId);
		}
	}

	@Override
	public void updateView()
	{
		super.updateView();

		if (rootEvent != null)
		{
			// Reloaded so generateLike sees the current liked state after a data change.
			rootEvent = StaticValues.getSession(getContext()).getPRootEventDao().load(rootEvent.getId());
		}

		generateLike(getView());
	}

	private void generatePasfoto(View view)
	{
		ImageView pasfotoView = (ImageView)view.findViewById(R.id.dagboek_cell_pasfoto);
		String pasfotoUrl = rootEvent.getAfzenderPasfoto();
		ImageLoader.getInstance().displayImage(pasfotoUrl, pasfotoView, StaticValues.getPasfotoImageLoaderOptions(getDigdagActivity()));
	}

	private void generateText(View view)
	{
		TextView textView = (TextView)view.findViewById(R.id.dagboek_cell_text);
		String inhoud = rootEvent.getInhoud();

		// Trimming first and then checking again hides whitespace-only text: "  " becomes "" and
		// the view is set to GONE.
		if (!Strings.isNullOrEmpty(inhoud))
		{
			inhoud = inhoud.trim();
		}

		if (Strings.isNullOrEmpty(inhoud))
		{
			textView.setVisibility(View.GONE);
		}
		else
		{
			textView.setText(inhoud);
			textView.setVisibility(View.VISIBLE);
		}
	}

	private void generateFotos(View view)
	{
		imagesView = (RecyclerView)view.findViewById(R.id.dagboek_cell_images);
		imagesView.setHasFixedSize(true);
		imagesView.setLayoutManager(new LinearLayoutManager(getDigdagActivity(), LinearLayoutManager.HORIZONTAL, false));
		DagboekCellImagesAdapter imagesAdapter = new DagboekCellImagesAdapter(this, rootEventId)
		{
			@Override
			protected void onPostCreate()
			{
				super.onPostCreate();
				// The photo strip is hidden when the event has no images.
				if (getItemCount() == 0)
				{
					imagesView.setVisibility(View.GONE);
				}
				else
				{
					imagesView.setVisibility(View.VISIBLE);
				}
			}
		};
		imagesView.setAdapter(imagesAdapter);

		thumbnailsView = (RecyclerView)view.findViewById(R.id.dagboek_cell_thumbnails);
		thumbnailsView.setHasFixedSize(true);
		thumbnailsView.setLayoutManager(new LinearLayoutManager(getDigdagActivity(), LinearLayoutManager.HORIZONTAL, false));
		DagboekCellThumbnailsAdapter thumbnailsAdapter = new DagboekCellThumbnailsAdapter(this, rootEventId)
		{
			@Override
			protected void onPostCreate()
			{
				super.onPostCreate();
				// Thumbnails appear only with two or more items; a single photo is shown without a
				// thumbnail strip.
				if (getItemCount() < 2)
				{
					thumbnailsView.setVisibility(View.GONE);
				}
				else
				{
					thumbnailsView.setVisibility(View.VISIBLE);
				}
			}
		};
		thumbnailsView.setAdapter(thumbnailsAdapter);
	}

	private void generateDatum(View view)
	{
		TextView datumView = (TextView)view.findViewById(R.id.dagboek_cell_datetime);
		datumView.setText(RelativeDateTimeConverter.formatDate(true, new DateTime(rootEvent.getEventDatum())));
	}

	private void generateAfzender(View view)
	{
		final TextSwitcher datetimeAfzenderSwitcher = (TextSwitcher)view.findViewById(R.id.dagboek_cell_datetime_afzender_switcher);
		TextView afzenderView = (TextView)view.findViewById(R.id.dagboek_cell_afzender);
		ImageView pasfotoView = (ImageView)view.findViewById(R.id.dagboek_cell_pasfoto);

		afzenderView.setText(rootEvent.getAfzenderNaam());
		// Starts on the first child; each tap on the switcher or the portrait calls showNext, so
		// the two texts alternate with scale animations.
		datetimeAfzenderSwitcher.setDisplayedChild(0);
		datetimeAfzenderSwitcher.setInAnimation(getDigdagActivity(), R.anim.scale_to_100);
		datetimeAfzenderSwitcher.setOutAnimation(getDigdagActivity(), R.anim.scale_to_0);

		View.OnClickListener toggleClick = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				datetimeAfzenderSwitcher.showNext();
			}
		};
		datetimeAfzenderSwitcher.setOnClickListener(toggleClick);
		pasfotoView.setOnClickListener(toggleClick);
	}

	private void generateLike(View view)
	{
		TextView likeView = (TextView)view.findViewById(R.id.dagboek_cell_like);
		likeView.setTypeface(StaticValues.getSsPika(getDigdagActivity()), Typeface.NORMAL);
		// A null liked value counts as not liked.
		generateLikeColors(Boolean.TRUE.equals(rootEvent.getLiked()), likeView);

		// The listener starts from the stored liked state; after a click it disables the reply box
		// until a finish broadcast arrives and recolours the icon from isLiked().
		EventLikeOnClickListener likeClickListener = new EventLikeOnClickListener(this, Boolean.TRUE.equals(rootEvent.getLiked()))
		{
			@Override
			public void onAfterClick(TextView v)
			{
				nieuwEventVerstuur.setEnabled(false);
				nieuwEventText.setEnabled(false);
				nieuwEventVerstuurContainer.setBackgroundResource(R.drawable.shape_roundedcorner_disabled);
				generateLikeColors(isLiked(), v);
			}
		};

		likeView.setOnClickListener(likeClickListener);
		likeView.setTag(rootEvent.getId());
	}

	private void generateLikeColors(boolean liked, TextView likeIcon)
	{
		// Liked icons use the brand support colour, others the light text colour.
		likeIcon.setTextColor(liked ? getResources().getColor(R.color.digdag_brand_support_color) : getResources().getColor(R.color.digdag_text_light_color));
	}
}
