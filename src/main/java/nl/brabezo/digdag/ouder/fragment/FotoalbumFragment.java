/*
 * Shows the photo album list through a FotoalbumWrapperAdapter, using the shared swipe, no-data
 * and list setup of DigdagFragment. A receiver registered in onResume and removed in onPause
 * reacts to data refresh finish broadcasts. An activity result with request code 1 and a post
 * finish action refreshes the adapter. Its visibility rule differs from the base class, because
 * the no-data layout stays visible until the adapter holds two items.
 */
package nl.brabezo.digdag.ouder.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.adapter.FotoalbumWrapperAdapter;
import nl.brabezo.digdag.ouder.broadcast.DataPostReceiver;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.view.DigdagSwipeRefreshLayout;
import nl.brabezo.digdag.servicecontract.model.opvang.DigDagModuleKey;

public class FotoalbumFragment extends DigdagFragment<FotoalbumWrapperAdapter> {

  private DataPostReceiver dataPostReceiver;
  
  @Override
  public void onResume() {
    super.onResume();
    getDigdagActivity().getActionBar().setTitle(getResources().getString(R.string.fragment_fotoalbum));
    getDigdagActivity().setDrawerLayoutEnabled();
    
    // The receiver is only created while the field is null, and onPause unregisters and clears it,
    // so the next resume registers it again.
    if (dataPostReceiver == null) {
      dataPostReceiver = new DataPostReceiver(this);
      
      getDigdagActivity().registerReceiver(dataPostReceiver, new IntentFilter("nl.brabezo.digdag.ouder.data.refresh.finish"));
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
  @SuppressLint("WrongViewCast")
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_fotoalbum, container, false);
    // The swipe layouts must be set before setListView, which hands the list to the data swipe
    // layout.
    setSwipeRefreshLayout((DigdagSwipeRefreshLayout)view.findViewById(R.id.fotoalbum_srl));
    setSwipeRefreshLayoutNoData((DigdagSwipeRefreshLayout)view.findViewById(R.id.fotoalbum_srl_nodata), (TextView)view.findViewById(R.id.nodata));
    setListView((RecyclerView)view.findViewById(R.id.list));
    setAdapter(new FotoalbumWrapperAdapter(this));
    
    checkSwipeRefreshLayoutVisibility();
    // For the OUDER_PARTOU_APP module the no-data text is made invisible but keeps its space in
    // the layout.
    if(DigDagModuleKey.OUDER_PARTOU_APP.equals(Constants.MODULE())) {
    	getNoDataTextView().setVisibility(View.INVISIBLE);
    }
    return view;
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 1 together with RESULT_FIRST_USER and a post finish action refreshes the
    // view, and any other result is ignored.
    if (requestCode == 1) {
      if (resultCode == Activity.RESULT_FIRST_USER) {
        if (data != null) {
          String action = data.getAction();
          if ("nl.brabezo.digdag.ouder.data.post.finish".equals(action)) {
            updateView();
            checkSwipeRefreshLayoutVisibility();
          }
        }
      }
    }
  }

  @Override
  public void checkSwipeRefreshLayoutVisibility() {
    // With 0 or 1 items both layouts are visible, and with 2 or more items the no-data layout is
    // hidden.
    if (getAdapter().getItemCount() < 2) {
      getSwipeRefreshLayout().setVisibility(View.VISIBLE);
      getSwipeRefreshLayoutNoData().setVisibility(View.VISIBLE);
    } else {
      getSwipeRefreshLayoutNoData().setVisibility(View.GONE);
      getSwipeRefreshLayout().setVisibility(View.VISIBLE);
    }
  }

}
