/*
 * Base for list fragments that holds a RecyclerView, its adapter, and two
 * DigdagSwipeRefreshLayouts, one for data and one for the empty state, and connects
 * pull-to-refresh and scrolling to the adapter. Subclasses must call setSwipeRefreshLayout before
 * setListView and setListView before setAdapter, because each step uses the object set by the one
 * before it. Pull-to-refresh and the automatic refresh after view creation call loadAbove,
 * reaching the end of the list calls loadBelow, and onPause cancels any running load. Network
 * callbacks enable or disable both refresh layouts.
 */
package nl.brabezo.digdag.ouder.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import nl.brabezo.digdag.ouder.activity.DigdagActivity;
import nl.brabezo.digdag.ouder.adapter.AbstractDigdagRecyclerAdapter;
import nl.brabezo.digdag.ouder.broadcast.ConnectionChangeReceiver;
import nl.brabezo.digdag.ouder.broadcast.IDataPostReceiverListener;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.view.DigdagSwipeRefreshLayout;
import nl.brabezo.digdag.ouder.view.StaticValues;

public abstract class DigdagFragment<A extends AbstractDigdagRecyclerAdapter>
		extends Fragment implements SwipeRefreshLayout.OnRefreshListener, IDataPostReceiverListener {
  
  /**
   * Key under which subclasses store their item id, both in saved state and in fragment arguments.
   */
  public static final String STATE_INSTANCE_ID = "state.instance.id";
  
  private A adapter;
  
  private RecyclerView listView;
  
  private DigdagSwipeRefreshLayout swipeRefreshLayout;
  
  private DigdagSwipeRefreshLayout swipeRefreshLayoutNoData;
  
  private TextView noDataTextView;
  
  public DigdagActivity getDigdagActivity() {
    return (DigdagActivity)getActivity();
  }
  
  /**
   * Holds the first-and-count pair of the last scroll that triggered loadBelow, so the same end
   * position does not start a second load.
   */
  private String scrolledToEndMarker = null;

  public final RecyclerView getListView() {
		return listView;
	}

	protected final void setListView(RecyclerView listView) {
		this.listView = listView;
		// Forwards RecyclerView scroll callbacks to the overridable onScrollStateChanged and
		// onScroll hooks below.
		this.listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
          @Override
          public void onScrollStateChanged(RecyclerView view, int scrollState) {
            DigdagFragment.this.onScrollStateChanged(view, scrollState);
          }

          @Override
          public void onScrolled(RecyclerView view, int dx, int dy) {
            // Layout managers other than LinearLayoutManager never reach onScroll.
            if(view.getLayoutManager() instanceof LinearLayoutManager) {
              int firstVisibleItem = ((LinearLayoutManager)view.getLayoutManager()).findFirstVisibleItemPosition();
              int visibleItemCount = ((LinearLayoutManager)view.getLayoutManager()).findLastVisibleItemPosition();
              // Turns the last visible position into a count, so first 4 and last 9 give 6 visible
              // items.
              visibleItemCount = visibleItemCount - firstVisibleItem + 1;
              int totalItemCount = view.getAdapter().getItemCount();
              DigdagFragment.this.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
          }
        });
		this.listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// A layout manager that a subclass wants must be set after this call, or this one replaces
		// it.
		this.listView.setLayoutManager(new LinearLayoutManager(getDigdagActivity()));
		this.listView.setVerticalScrollBarEnabled(true);
		// Requires setSwipeRefreshLayout to have been called first, since the swipe layout field
		// is used here.
		swipeRefreshLayout.setChild(this.listView);
	}

	protected final A getAdapter() {
		return adapter;
	}

	/**
	 * Not final, so a subclass can override it; the list view must already be set.
	 */
	protected void setAdapter(A adapter) {
		this.adapter = adapter;
		getListView().setAdapter(adapter);
	}

	public final DigdagSwipeRefreshLayout getSwipeRefreshLayout() {
		return swipeRefreshLayout;
	}

	protected final void setSwipeRefreshLayout(
			DigdagSwipeRefreshLayout swipeRefreshLayout) {
		this.swipeRefreshLayout = swipeRefreshLayout;
		// The fragment itself is the refresh listener, so a pull gesture calls onRefresh.
		this.swipeRefreshLayout.setOnRefreshListener(this);
		this.swipeRefreshLayout
				.setColorSchemeResources(R.color.srl_color1,
						R.color.srl_color2, R.color.srl_color3,
						R.color.srl_color4);
	}

	public DigdagSwipeRefreshLayout getSwipeRefreshLayoutNoData() {
		return swipeRefreshLayoutNoData;
	}

	public void setSwipeRefreshLayoutNoData(
			DigdagSwipeRefreshLayout swipeRefreshLayoutNoData,
			TextView noDataTextView) {
		this.swipeRefreshLayoutNoData = swipeRefreshLayoutNoData;
		// The no-data layout gets the same listener and colours, so pulling on the empty state
		// also calls onRefresh.
		this.swipeRefreshLayoutNoData.setOnRefreshListener(this);
		this.swipeRefreshLayoutNoData.setColorSchemeResources(
				R.color.srl_color1, R.color.srl_color2, R.color.srl_color3,
				R.color.srl_color4);

		this.noDataTextView = noDataTextView;
		// The no-data text view is optional and gets the getPaulMaul typeface only when it is
		// present.
		if (this.noDataTextView != null)
			this.noDataTextView.setTypeface(getPaulMaul());
	}

	public TextView getNoDataTextView() {
		return noDataTextView;
	}

	protected final Typeface getSsPika() {
		return StaticValues.getSsPika(getDigdagActivity());
	}

	protected final Typeface getPaulMaul() {
		return StaticValues.getPaulMaul(getDigdagActivity());
	}
	
  /**
   * An empty adapter shows only the no-data layout and any other count shows only the data layout;
   * the adapter and both layouts must already be set.
   */
  public void checkSwipeRefreshLayoutVisibility() {
    if(getAdapter().getItemCount() == 0) {
      getSwipeRefreshLayout().setVisibility(View.GONE);
      getSwipeRefreshLayoutNoData().setVisibility(View.VISIBLE);
    }
    else {
      getSwipeRefreshLayoutNoData().setVisibility(View.GONE);
      getSwipeRefreshLayout().setVisibility(View.VISIBLE);
    }
  }

  @Override
  public final Context getContext() {
    // Returns the hosting activity directly, which is null while the fragment is detached.
    return getActivity();
  }
  
	@Override
	public void onResume() {
		super.onResume();
    // Records the class name of the visible fragment for crash reports.
    Crashlytics.setString("currentFragment", getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
      // The adapter is null until setAdapter has run, so fragments without one skip the cancel.
      if (adapter != null) {
          adapter.cancelLoad();
      }
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Sets the first enabled state of the refresh layouts from the current connection.
		if (ConnectionChangeReceiver.isConnected(getDigdagActivity())) {
			onNetwork();
		} else {
			onNoNetwork();
		}
		// The no-argument Handler is bound to the looper of the thread running onViewCreated, so
		// the message posted from the background thread is handled there.
		Handler autoRefreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Everything is checked again when the message runs, because the fragment may have
				// lost its activity by then. loadAbove runs when the adapter has never synced, or
				// when its last sync time minus 15 minutes lies before now.
				if (getActivity() != null
						&& ConnectionChangeReceiver.isConnected(getActivity())
						&& getAdapter() != null
						&& (getAdapter().getLastSynchronizedTimestamp() == null || getAdapter()
								.getLastSynchronizedTimestamp().minusMinutes(15)
								.isBeforeNow())) {
					getAdapter().loadAbove();
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				autoRefreshHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	public void onNetwork() {
		if (getSwipeRefreshLayout() != null) {
			getSwipeRefreshLayout().setEnabled(true);
		}
		if (getSwipeRefreshLayoutNoData() != null) {
			getSwipeRefreshLayoutNoData().setEnabled(true);
		}
	}

	public void onNoNetwork() {
		if (getSwipeRefreshLayout() != null) {
			getSwipeRefreshLayout().setEnabled(false);
		}
		if (getSwipeRefreshLayoutNoData() != null) {
			getSwipeRefreshLayoutNoData().setEnabled(false);
		}
	}

	/**
	 * Applies the state to whichever of the two layouts is set.
	 */
	public void setRefreshing(boolean value) {
		if (getSwipeRefreshLayout() != null) {
			getSwipeRefreshLayout().setRefreshing(value);
		}
		if (getSwipeRefreshLayoutNoData() != null) {
			getSwipeRefreshLayoutNoData().setRefreshing(value);
		}
	}

  @Override
  public void onRefresh() {
    if(adapter != null) {
      // A pull on either layout asks the adapter for newer items.
      adapter.loadAbove();
    }
  }
  
  public void onScrollStateChanged(ViewGroup view, int scrollState) {}

  public void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
  	  // An empty list never triggers loadBelow.
  	  if(totalItemCount > 0) {
	      String newScrolledToEndMarker = firstVisibleItem+"-"+visibleItemCount;
	      // With first 8, count 3 and total 11, 8 + 3 >= 11 holds, so marker "8-3" is stored and
	      // loadBelow runs. A later call with the same pair is skipped, and a different pair at
	      // the end loads again.
	      boolean laadMeer = (firstVisibleItem + visibleItemCount >= totalItemCount) && !(newScrolledToEndMarker.equals(scrolledToEndMarker));
	      if(laadMeer)
	      {
	        scrolledToEndMarker = newScrolledToEndMarker;
	        adapter.loadBelow();
	      }
  	  }
  }
  
  @Override
  public void updateView() {
    // Called through the data-post listener interface, and it asks the adapter to refresh its data
    // set.
    getAdapter().updateDataSet();
  }
  

}
