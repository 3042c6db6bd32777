/*
 * Base for ArrayAdapter lists that use the view-holder pattern. getView reuses the holder stored
 * in a recycled view's tag, or asks the subclass to create one and tags the new view with it, and
 * then calls fillView to bind the item. It also keeps the owning activity and fragment, creates
 * the reply-event DAO on first use, and gives access to the SsPika typeface.
 */
package nl.brabezo.digdag.ouder.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import nl.brabezo.digdag.ouder.activity.DigdagActivity;
import nl.brabezo.digdag.ouder.dao.PReplyEventDao;
import nl.brabezo.digdag.ouder.fragment.DigdagFragment;
import nl.brabezo.digdag.ouder.view.StaticValues;

public abstract class DigdagArrayAdapter<T, VH extends DigdagArrayAdapter.AbstractViewHolder> extends ArrayAdapter<T> {
	public static class AbstractViewHolder {
		public View view;

		public void onMovedToScrapHeap() {

		}
	}

	private final Activity activity;
	private DigdagFragment fragment;
	private PReplyEventDao replyEventDao;

	public DigdagArrayAdapter(DigdagFragment fragment, int layoutResID) {
		this(fragment.getDigdagActivity(), layoutResID);
		// The fragment can only be assigned after the delegating call, which must come first. A
		// null fragment throws on getDigdagActivity before that point.
		this.fragment = fragment;
	}

	private DigdagArrayAdapter(Activity activity, int layoutResID) {
		super(activity, layoutResID);
		this.activity = activity;
	}

	final Activity getActivity() {
		return activity;
	}

	public final DigdagFragment getDigdagFragment() {
		return fragment;
	}

	Typeface getSsPika() {
		return StaticValues.getSsPika(activity);
	}

	public ArrayList<T> getItems() {
		ArrayList<T> items = new ArrayList<>();
		// Copies the items into a new list, so changes to the result do not affect the adapter.
		for (int i = 0; i < getCount(); i++) {
			items.add(getItem(i));
		}
		return items;
	}

	public ArrayList<String> getItemsAsString() {
		ArrayList<String> items = new ArrayList<>();
		for (int i = 0; i < getCount(); i++) {
			// Calls toString on each item, so a null item throws NullPointerException.
			items.add(getItem(i).toString());
		}
		return items;
	}

	final LayoutInflater getInflater() {
		return getActivity().getLayoutInflater();
	}

	public final DigdagActivity getDigdagActivity() {
		// Returns null when the owning activity is not a DigdagActivity.
		return (activity instanceof DigdagActivity ? (DigdagActivity) activity : null);
	}

	PReplyEventDao getReplyEventDao() {
		// Created on first use from the activity's session and then cached for later calls.
		if (replyEventDao == null) {
			replyEventDao = StaticValues.getSession(getActivity()).getPReplyEventDao();
		}
		return replyEventDao;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final View getView(int position, View convertView, ViewGroup parent) {
		T item = getItem(position);
		VH viewHolder;
		// A view is reused only if its tag is an AbstractViewHolder. The cast to VH is unchecked,
		// so a holder of another subclass would fail later when used.
		if (convertView != null && convertView.getTag() != null && AbstractViewHolder.class.isAssignableFrom(convertView.getTag().getClass())) {
			viewHolder = (VH) convertView.getTag();
		} else {
			viewHolder = createViewHolder(item, convertView, parent);
			// Stores the holder in the tag, so the next getView for this recycled view finds it
			// and skips inflation.
			viewHolder.view.setTag(viewHolder);
		}
		fillView(viewHolder, item);
		return viewHolder.view;
	}

	protected abstract VH createViewHolder(T rowItem, View convertView, ViewGroup parent);

	protected abstract void fillView(VH viewHolder, T rowItem);
}
