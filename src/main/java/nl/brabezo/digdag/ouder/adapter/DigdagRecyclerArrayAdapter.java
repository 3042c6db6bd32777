/*
 * Keeps the rows of a RecyclerView adapter in an in-memory list, and the element methods use mLock
 * when they read or change it. onBindViewHolder is final and passes straight to onFillViewHolder.
 * None of these methods notify the RecyclerView, so callers must call the notify methods after
 * changing the items.
 */
package nl.brabezo.digdag.ouder.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.ouder.fragment.DigdagFragment;

public abstract class DigdagRecyclerArrayAdapter<T extends Object, VH extends RecyclerView.ViewHolder> extends AbstractDigdagRecyclerAdapter<VH> {
	private ArrayList<T> items = new ArrayList<>();
	private final Object mLock = new Object();

	protected DigdagRecyclerArrayAdapter(DigdagFragment fragment) {
		super(fragment);
		// With stable ids on, getItemId must return a distinct, fixed id for each item.
		// RecyclerView rejects this setting once observers are registered, which is why it is set
		// here in the constructor.
		setHasStableIds(true);
	}

	public ArrayList<T> getItems() {
		// Returns the live backing list, not a copy, and does not take the lock.
		return items;
	}

	public void setItems(List<T> items) {
		// Replaces the contents in place, so a list obtained earlier from getItems sees the new
		// items.
		this.items.clear();
		this.items.addAll(items);
	}

	public T getItem(int position) {
		synchronized (mLock) {
			return items.get(position);
		}
	}

	public void add(T object) {
		synchronized (mLock) {
			items.add(object);
		}
	}

	public void add(int index, T object) {
		synchronized (mLock) {
			items.add(index, object);
		}
	}

	public void remove(T object) {
		synchronized (mLock) {
			// Removes the first element equal to the object. With T as Integer, a call such as
			// remove(5) picks the index overload instead.
			items.remove(object);
		}
	}

	public void remove(int index) {
		synchronized (mLock) {
			items.remove(index);
		}
	}

	public int getPosition(T object) {
		synchronized (mLock) {
			// Returns -1 when the object is not present.
			return items.indexOf(object);
		}
	}

	public ArrayList<String> getItemsAsString() {
		synchronized (mLock) {
			ArrayList<String> items = new ArrayList<>();
			for (T item : this.items) {
				items.add(item.toString());
			}
			return items;
		}
	}

	public boolean isEmpty() {
		synchronized (mLock) {
			return items.isEmpty();
		}
	}

	@Override
	public int getItemCount() {
		synchronized (mLock) {
			return items.size();
		}
	}

	@Override
	public final void onBindViewHolder(VH holder, int position) {
		onFillViewHolder(holder, position);
	}
}
