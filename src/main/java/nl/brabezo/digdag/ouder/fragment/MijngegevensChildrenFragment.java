/*
 * Shows a list from a MijngegevensChildrenAdapter using the base class's swipe, no-data and list
 * setup and its empty-state switch. onResume sets the title, enables the up button, disables the
 * drawer layout and registers a receiver for post finish broadcasts, which onPause unregisters
 * again.
 */
package nl.brabezo.digdag.ouder.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.brabezo.digdag.ouder.adapter.MijngegevensChildrenAdapter;
import nl.brabezo.digdag.ouder.broadcast.DataPostReceiver;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.view.DigdagSwipeRefreshLayout;

public class MijngegevensChildrenFragment extends DigdagFragment<MijngegevensChildrenAdapter> {
  
  private DataPostReceiver dataPostReceiver;
  
  @Override
  public void onResume() {
      super.onResume();
      getDigdagActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
      getDigdagActivity().getActionBar().setTitle(getResources().getString(R.string.fragment_mijngegevens_children));
      getDigdagActivity().setDrawerLayoutDisabled();
      
      // The receiver is registered only while the field is null, and onPause clears the field so
      // the next resume registers it again.
      if (dataPostReceiver == null) {
          dataPostReceiver = new DataPostReceiver(this);
          
          getDigdagActivity().registerReceiver(dataPostReceiver, new IntentFilter("nl.brabezo.digdag.ouder.data.post.finish"));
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
      View view = inflater.inflate(R.layout.fragment_mijngegevens_children, container, false);
      // Both swipe layouts must be set before setListView, and the list before setAdapter, as the
      // base setters require.
      setSwipeRefreshLayout((DigdagSwipeRefreshLayout)view.findViewById(R.id.mijngegevens_children_srl));
      setSwipeRefreshLayoutNoData((DigdagSwipeRefreshLayout)view.findViewById(R.id.mijngegevens_children_srl_nodata), (TextView)view.findViewById(R.id.nodata));
      setListView((RecyclerView)view.findViewById(R.id.list));
      setAdapter(new MijngegevensChildrenAdapter(this));
      
      // Uses the base rule, so an empty adapter shows only the no-data layout and any items show
      // only the list layout.
      checkSwipeRefreshLayoutVisibility();
      return view;
  }

}
