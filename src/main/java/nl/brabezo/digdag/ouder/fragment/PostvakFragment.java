/*
 * Shows the mailbox list backed by PostvakAdapter, with a separate swipe layout and text for when
 * there is no data. Starting a new message switches to AdresseringKeuzeFragment, through the
 * floating button when Constants.isKitKatPlusAndOuderApp() is true and through an options menu
 * item otherwise, so only one of the two entry points is offered.
 */
package nl.brabezo.digdag.ouder.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.adapter.PostvakAdapter;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.view.DigdagSwipeRefreshLayout;

public class PostvakFragment extends DigdagFragment<PostvakAdapter>
{
	@Override
	public void onResume()
	{
		super.onResume();
		getDigdagActivity().getActionBar().setTitle(getResources().getString(R.string.fragment_postvak));
		getDigdagActivity().setDrawerLayoutEnabled();
		// The options menu is the opposite of the floating button shown in onCreateView, so
		// exactly one way to start a new message is available.
		setHasOptionsMenu(!Constants.isKitKatPlusAndOuderApp());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_postvak, container, false);

		setSwipeRefreshLayout((DigdagSwipeRefreshLayout) view.findViewById(R.id.postvak_srl));
		setSwipeRefreshLayoutNoData((DigdagSwipeRefreshLayout) view.findViewById(R.id.postvak_srl_nodata), (TextView) view.findViewById(R.id.nodata));
		setListView((RecyclerView) view.findViewById(R.id.list));

		setAdapter(new PostvakAdapter(this));

		FloatingActionButton nieuwButton = (FloatingActionButton) view.findViewById(R.id.postvak_nieuw_button);
		// On the other branch the button is removed from the layout and the menu item started in
		// onResume takes its place.
		if (Constants.isKitKatPlusAndOuderApp())
		{
			nieuwButton.setOnClickListener(new NieuwEventOnClickListener());
		}
		else
		{
			nieuwButton.setVisibility(View.GONE);
		}

		checkSwipeRefreshLayoutVisibility();
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.postvak_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.postvak_menu_nieuw)
		{
			// The listener ignores its View argument, so passing null is enough to reuse the same
			// navigation as the button.
			new NieuwEventOnClickListener().onClick(null);
		}
		return super.onOptionsItemSelected(item);
	}

	private class NieuwEventOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			getDigdagActivity().switchToFragment(AdresseringKeuzeFragment.class);
		}
	}

}
