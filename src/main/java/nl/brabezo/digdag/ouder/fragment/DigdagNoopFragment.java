/*
 * Turns every list, refresh, scroll and network hook of DigdagFragment into a no-op for its
 * subclasses.
 */
package nl.brabezo.digdag.ouder.fragment;

import android.view.ViewGroup;

import nl.brabezo.digdag.ouder.adapter.DigdagRecyclerCursorAdapter;

public abstract class DigdagNoopFragment extends DigdagFragment<DigdagRecyclerCursorAdapter> {

  /**
   * The base adapter field is set only through setAdapter, so it stays null here, and the base
   * onPause and automatic refresh skip their adapter calls.
   */
  @Override
  public void setAdapter(DigdagRecyclerCursorAdapter adapter) {}
  
  @Override
  public void checkSwipeRefreshLayoutVisibility() {}
  
  public void setVisibility() {}
  
  @Override
  public void onNetwork() {}
  
  @Override
  public void onNoNetwork() {}
  
  @Override
  public void onRefresh() {}
  
  @Override
  public void onScrollStateChanged(ViewGroup view, int scrollState) {}
  @Override
  public void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
  
  @Override
  public void updateView() {}
 
  

}
