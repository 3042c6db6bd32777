/*
 * Composes and sends a new story about one or more chosen children, with optional text and photos.
 * A child picker list is inflated once and attached to or detached from its container by a toggle,
 * and whether it has a parent is the only record of whether the picker is open. Sending checks
 * connectivity, at least one chosen child and non-blank text or a photo, then disables the inputs
 * and hands the data to NieuwVerhaalService. A broadcast receiver registered in onResume and
 * unregistered in onPause re-enables the inputs when the post finishes, and on an OK result
 * switches to DagboekFragment.
 */
package nl.brabezo.digdag.ouder.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.adapter.KindKeuzeAdapter;
import nl.brabezo.digdag.ouder.adapter.NieuwVerhaalPhotosAdapter;
import nl.brabezo.digdag.ouder.adapter.task.SyncTaskResult;
import nl.brabezo.digdag.ouder.broadcast.ConnectionChangeReceiver;
import nl.brabezo.digdag.ouder.broadcast.DataPostReceiver;
import nl.brabezo.digdag.ouder.dao.PKindDao;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.service.DigdagIntentService;
import nl.brabezo.digdag.ouder.service.NieuwVerhaalService;
import nl.brabezo.digdag.ouder.view.DigdagSwipeRefreshLayout;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.ouder.view.ToastBuilder;
import nl.brabezo.digdag.servicecontract.model.opvang.DigDagModuleKey;

public class NieuwVerhaalFragment extends DigdagNoopFragment
{

	/**
	 * Inflated separately in onCreateView and not attached to the layout, so getParent() is null
	 * while the picker is closed and non-null while it is open.
	 */
	private RecyclerView kindKeuzeListView;
	private RecyclerView photosListView;
	private LinearLayout nieuwVerhaalOverToggle;
	private TextView nieuwVerhaalOverIcon;
	private EditText nieuwVerhaalText;
	/**
	 * First names of the chosen children, in the order they were added, joined into the "over"
	 * label by setNamen; addKind keeps it free of duplicates.
	 */
	private List<String> nieuwVerhaalOverContents = new ArrayList<String>();
	private ViewGroup kindKeuzeContainer;
	private NieuwVerhaalPhotosAdapter photosAdapter;
	private TextView nieuwVerhaalOver;

	private KindKeuzeAdapter kindKeuzeAdapter;
	private DataPostReceiver dataPostReceiver;

	/**
	 * Stays null until onCreateOptionsMenu runs, which is why onNetwork and onNoNetwork check it
	 * first.
	 */
	private MenuItem versturen;

	/**
	 * Holds the window's input mode captured in onResume, so onPause can restore it after this
	 * screen forces adjust-resize.
	 */
	private int oldWindowSoftInputMode = -1;

	private InputMethodManager imm;

	@Override
	public void onResume()
	{
		super.onResume();

		oldWindowSoftInputMode = getDigdagActivity().getWindow().getAttributes().softInputMode;
		getDigdagActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		getDigdagActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		getDigdagActivity().getActionBar().setTitle(getResources().getString(R.string.fragment_verhaal_nieuw));
		getDigdagActivity().setDrawerLayoutDisabled();
		setHasOptionsMenu(true);
		if (imm == null)
		{
			imm = (InputMethodManager) getDigdagActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		}

		// The null check keeps a second onResume from registering a second receiver; onPause
		// unregisters it and resets the field to null, so each resume registers exactly one.
		if (dataPostReceiver == null)
		{
			dataPostReceiver = new DataPostReceiver(this)
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					super.onReceive(context, intent);

					// Undoes the disabling done when sending, whatever the feedback; only an OK
					// result leaves the screen.
					nieuwVerhaalText.setEnabled(true);
					photosListView.setEnabled(true);
					versturen.setEnabled(true);
					nieuwVerhaalOverToggle.setEnabled(true);

					DigdagIntentService.Feedback feedback = (DigdagIntentService.Feedback) intent
						.getSerializableExtra(DigdagIntentService.Feedback.class.getName());
					if (DigdagIntentService.Feedback.OK.equals(feedback))
					{
						NieuwVerhaalFragment.this.getDigdagActivity().switchToFragment(DagboekFragment.class);
					}
				}
			};
			getDigdagActivity().registerReceiver(dataPostReceiver, new IntentFilter("nl.brabezo.digdag.ouder.data.post.finish"));
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		getDigdagActivity().getWindow().setSoftInputMode(oldWindowSoftInputMode);
		if (dataPostReceiver != null)
		{
			getDigdagActivity().unregisterReceiver(dataPostReceiver);
			dataPostReceiver = null;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.verhaal_nieuw_menu, menu);
		versturen = menu.findItem(R.id.verhaal_nieuw_menu_versturen);

		if (ConnectionChangeReceiver.isConnected(getDigdagActivity()))
		{
			onNetwork();
		}
		else
		{
			onNoNetwork();
		}
	}

	@Override
	@TargetApi(15)
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.verhaal_nieuw_menu_versturen)
		{
			imm.hideSoftInputFromWindow(nieuwVerhaalText.getWindowToken(), 0);

			if (!ConnectionChangeReceiver.isConnected(getDigdagActivity()))
			{
				new ToastBuilder(getDigdagActivity()).setToastText(R.string.message_no_internet).build().show();
				return false;
			}

			// No child ids chosen: if the picker is closed, clicking the toggle opens it so the
			// user can choose before the toast explains why.
			if (kindKeuzeAdapter.getKindIds().isEmpty())
			{
				if (kindKeuzeListView.getParent() == null && Constants.isAPILevelAboveOrEqual(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1))
				{
					nieuwVerhaalOverToggle.callOnClick();
				}

				new ToastBuilder(getDigdagActivity()).setToastText(R.string.message_no_over).build().show();
				return false;
			}

			Editable inhoud = nieuwVerhaalText.getText();
			// Trimming makes whitespace-only text count as empty, e.g. "  " becomes "" with length
			// 0.
			String inhoudString = inhoud == null ? null : inhoud.toString().trim();
			if (photosAdapter.isEmpty() && (inhoudString == null || inhoudString.length() == 0))
			{
				// Nothing to send: if the picker is open, clicking the toggle closes it so the
				// text field is visible again.
				if (kindKeuzeListView.getParent() != null && Constants.isAPILevelAboveOrEqual(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1))
				{
					nieuwVerhaalOverToggle.callOnClick();
				}

				new ToastBuilder(getDigdagActivity()).setToastText(R.string.message_no_text_or_photo).build().show();
				return false;
			}
			// Closes the picker, stopping its load, so the screen is in its compose state while
			// the post is in progress.
			if (kindKeuzeListView.getParent() != null)
			{
				((KindKeuzeAdapter) kindKeuzeListView.getAdapter()).cancelLoad();
				kindKeuzeContainer.removeView(kindKeuzeListView);
			}
			else
			{
				imm.hideSoftInputFromInputMethod(nieuwVerhaalText.getWindowToken(), 0);
				nieuwVerhaalText.clearFocus();
			}

			// The swipe layout serves only as a progress indicator here; pulling is disabled in
			// onCreateView, and the receiver re-enables the inputs afterwards.
			getSwipeRefreshLayout().setRefreshing(true);
			nieuwVerhaalText.setEnabled(false);
			photosListView.setEnabled(false);
			nieuwVerhaalOverToggle.setEnabled(false);
			Intent intent = new Intent(getDigdagActivity(), NieuwVerhaalService.class);
			// The "photos" extra is added only when at least one photo was picked, so the service
			// receives no empty photo list.
			intent.putExtra("inhoud", inhoudString);
			intent.putStringArrayListExtra("over", kindKeuzeAdapter.getKindIds());
			if (photosAdapter.getItemCount() > 0)
			{
				intent.putStringArrayListExtra("photos", photosAdapter.getItemsAsString());
			}

			getDigdagActivity().startService(intent);
			versturen.setEnabled(false);
		}

		// Failed checks return false above; a successful send and any other item fall through to
		// the superclass result.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onNetwork()
	{
		if (versturen != null)
		{
			versturen.setEnabled(true);
		}
	}

	@Override
	public void onNoNetwork()
	{
		if (versturen != null)
		{
			versturen.setEnabled(false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_verhaal_nieuw, container, false);
		setSwipeRefreshLayout((DigdagSwipeRefreshLayout) view.findViewById(R.id.verhaal_nieuw_srl));
		// Disabled so the user cannot pull to refresh; it is still switched on and off in code to
		// show loading and sending.
		getSwipeRefreshLayout().setEnabled(false);
		if (imm == null)
		{
			imm = (InputMethodManager) getDigdagActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		}

		nieuwVerhaalOver = (TextView) view.findViewById(R.id.nieuw_verhaal_kindkeuze);
		nieuwVerhaalOverToggle = (LinearLayout) view.findViewById(R.id.nieuw_verhaal_kindkeuze_toggle);
		nieuwVerhaalOverIcon = (TextView) view.findViewById(R.id.nieuw_verhaal_kindkeuze_icon);
		nieuwVerhaalOverIcon.setTypeface(StaticValues.getSsPika(getDigdagActivity()), Typeface.NORMAL);
		nieuwVerhaalOverIcon.setText("\ue401");
		kindKeuzeContainer = (ViewGroup) view.findViewById(R.id.nieuw_verhaal_kindkeuze_container);
		nieuwVerhaalText = (EditText) view.findViewById(R.id.nieuw_verhaal_text);

		// attachToRoot is false, so the list starts detached and the picker starts closed until
		// the toggle adds it.
		kindKeuzeListView = (RecyclerView) inflater.inflate(R.layout.fragment_verhaal_nieuw_over_list, container, false);
		kindKeuzeListView.setLayoutManager(new LinearLayoutManager(getDigdagActivity()));
		kindKeuzeListView.setAdapter(kindKeuzeAdapter = new KindKeuzeAdapter(this)
		{
			@Override
			protected void onPreExecuteTask()
			{
				super.onPreExecuteTask();
				NieuwVerhaalFragment.this.getSwipeRefreshLayout().setRefreshing(true);
			}

			@Override
			protected void onPostCreate()
			{
				super.onPostCreate();
				checkForOneChild();
			}

			@Override
			protected void onPostExecuteTask(SyncTaskResult result)
			{
				super.onPostExecuteTask(result);
				checkForOneChild();
				NieuwVerhaalFragment.this.getSwipeRefreshLayout().setRefreshing(false);
			}

			/**
			 * Als er precies 1 kind is en nog niets gekozen is, wordt dat kind
			 * automatisch geselecteerd
			 */
			private void checkForOneChild()
			{
				Cursor cursor = getCursor();
				// Example: the cursor holds exactly one child and no id is chosen yet, so that
				// child's id and first name are added, the text field gets focus with the
				// keyboard, and the toggle icon is hidden; with two children or an existing choice
				// nothing changes.
				if (cursor.getCount() == 1 && getKindIds().size() == 0)
				{
					cursor.moveToFirst();
					getKindIds().add(Long.toString(cursor.getLong(PKindDao.Properties.Id.ordinal)));
					String naam = cursor.getString(PKindDao.Properties.Voornaam.ordinal);
					if (!Strings.isNullOrEmpty(naam))
					{
						NieuwVerhaalFragment.this.addKind(naam);
					}
					nieuwVerhaalText.requestFocus();
					imm.showSoftInput(nieuwVerhaalText, 0);
					nieuwVerhaalOverIcon.setVisibility(View.INVISIBLE);
				}
			}

		});
		((KindKeuzeAdapter) kindKeuzeListView.getAdapter()).loadAbove();

		// Clicking flips the picker: when open it cancels the load, detaches the list and focuses
		// the text with the keyboard; when closed it clears text focus, attaches the list filling
		// the container and hides the keyboard.
		nieuwVerhaalOverToggle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (kindKeuzeListView.getParent() != null)
				{
					((KindKeuzeAdapter) kindKeuzeListView.getAdapter()).cancelLoad();
					kindKeuzeContainer.removeView(kindKeuzeListView);
					nieuwVerhaalText.requestFocus();
					imm.showSoftInput(nieuwVerhaalText, 0);
				}
				else
				{
					nieuwVerhaalText.clearFocus();
					kindKeuzeContainer.addView(kindKeuzeListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					imm.hideSoftInputFromWindow(nieuwVerhaalText.getWindowToken(), 0, new ResultReceiver(new Handler()
					{
						@Override
						public void handleMessage(Message msg)
						{
							kindKeuzeAdapter.updateDataSet();
						}
					}));
				}

			}
		});

		photosListView = (RecyclerView) view.findViewById(R.id.nieuw_verhaal_photos);
		photosListView.setAdapter(photosAdapter = new NieuwVerhaalPhotosAdapter(this));
		photosListView.setLayoutManager(new LinearLayoutManager(getDigdagActivity(), LinearLayoutManager.HORIZONTAL, false));
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result intents from photo picking go to the photos adapter, and the list is refreshed
		// afterwards to show any added photos.
		photosAdapter.onActivityResult(requestCode, resultCode, data);
		photosAdapter.notifyDataSetChanged();
	}

	public void removeKind(String naam)
	{
		nieuwVerhaalOverContents.remove(naam);
		setNamen();
	}

	public void addKind(String naam)
	{
		// Adding a name already present leaves the list as it was, but the label is still rebuilt.
		if (!nieuwVerhaalOverContents.contains(naam))
		{
			nieuwVerhaalOverContents.add(naam);
		}
		setNamen();
	}

	public void setNamen()
	{
		// The check skips updating while the fragment has no activity, since getResources() needs
		// one.
		if (getActivity() != null)
		{
			// Null names are skipped, e.g. ["X", null, "Y"] becomes "X, Y"; an empty list gives an
			// empty label.
			nieuwVerhaalOver.setText(Joiner.on(", ").skipNulls().join(nieuwVerhaalOverContents));
			// In the OUDER_PARTOU_APP module the hint is left untouched; otherwise it is the
			// default hint with no children, or a hint built from the joined names.
			if (!DigDagModuleKey.OUDER_PARTOU_APP.equals(Constants.MODULE()))
			{
				if (nieuwVerhaalOverContents.isEmpty())
				{
					nieuwVerhaalText.setHint(getResources().getString(R.string.verhaal_nieuw_text_hint));
				}
				else
				{
					nieuwVerhaalText.setHint(getResources().getString(R.string.verhaal_nieuw_text_hint_replace, nieuwVerhaalOver.getText()));
				}
			}
		}
	}
}
