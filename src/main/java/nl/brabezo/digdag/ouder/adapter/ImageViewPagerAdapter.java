/*
 * Pages through photos of reply events in a ViewPager, reading from one raw-SQL cursor. Methods
 * that look up other rows save the cursor position, move it, then restore it, all while
 * synchronized on the cursor. Two flags choose between the diary list and liked favourites and set
 * the sort direction. setPrimaryItem records the visible page.
 */
package nl.brabezo.digdag.ouder.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import nl.brabezo.digdag.ouder.adapter.task.DigdagSyncTask;
import nl.brabezo.digdag.ouder.dao.PReplyViewEventDao;
import nl.brabezo.digdag.ouder.model.PReplyEvent;
import nl.brabezo.digdag.ouder.view.StaticValues;

import uk.co.senab.photoview.PhotoView;

public class ImageViewPagerAdapter extends PagerAdapter {
	
	private final Activity activity;
	private Cursor cursor;
	private final Long rootEventId;
	private final boolean filter;
	private final boolean sorting;
	/**
	 * Starts at -1, so the first setPrimaryItem call always records a position.
	 */
	private int currentPosition = -1;
	
	public ImageViewPagerAdapter(Activity activity, final Long rootEventId, final boolean filter, final boolean sorting) {
		this.activity = activity;
		this.rootEventId = rootEventId;
		this.filter = filter;
		this.sorting = sorting;
		
		updateCursor();
		// Moves to the first row so getCurrentReplyEvent can read a row before any paging.
		cursor.moveToFirst();
	}
	
	protected Cursor createCursor() {
		
		// Example: with filter true the query uses the FOTOALBUM_FAVORIETEN ordinal as VIEW_TYPE
		// and keeps only rows with LIKED = 1; with filter false it uses the DAGBOEK ordinal and no
		// like condition.
		String sql = "SELECT RVE.*"+
				" FROM PREPLY_VIEW_EVENT RVE "
				+" INNER JOIN PREPLY_EVENT RE ON RVE.REPLY_EVENT_ID = RE._id "
				+" WHERE RVE.DTYPE = 'KindFotoEvent' "
				+" AND RE.SMALL_FOTO_URL IS NOT NULL "
				+" AND RVE.VIEW_TYPE = " + (filter ? DigdagSyncTask.SyncViewType.FOTOALBUM_FAVORIETEN.ordinal() : DigdagSyncTask.SyncViewType.DAGBOEK.ordinal());

		// A null or non-positive root id leaves the photos of every root event in the result.
		if (rootEventId != null && rootEventId > 0) {
			sql += " AND RE.ROOT_EVENT_ID = " + rootEventId.toString();
		}

		if (filter) {
			sql += " AND RE.LIKED = 1 ";
		}

		// sorting true gives ORDER BY RE.SORTEER_DATUM COLLATE LOCALIZED ASC; false gives DESC.
		// Event date then breaks ties in ascending order.
		sql += " ORDER BY RE.SORTEER_DATUM COLLATE LOCALIZED " +(sorting ? "ASC" : "DESC") +
				", RE.EVENT_DATUM COLLATE LOCALIZED ASC";
		
		return StaticValues.getDatabase(activity).rawQuery(sql, null);
	}
	
	public final void changeCursor(Cursor cursor)
	{
		// Updaten van cursor
		Cursor oldCursor = this.cursor;
		
		this.cursor = cursor;
		
		if (oldCursor != null)
		{
			oldCursor.close();
		}
		
		notifyDataSetChanged();
	}
	
	public void updateCursor() {
		changeCursor(createCursor());
	}
	
	public int getCurrentPosition() {
		return currentPosition;
	}
	
	public PReplyEvent getCurrentReplyEvent() {
		
		// Reads whichever row the cursor is on, by the DAO column ordinal, so the RVE.* column
		// order must match the DAO properties.
		Long eventId = this.cursor.getLong(PReplyViewEventDao.Properties.ReplyEventId.ordinal);
		
		return eventId == null ? new PReplyEvent() : StaticValues.getSession(activity).getPReplyEventDao().load(eventId);
		
	}

	@Override
	public int getCount() {
		
		synchronized (cursor) {
			return cursor.getCount();
		}
		
	}
	/**
	 * Scans every row and returns the last matching position, or 0 when no row matches. The
	 * original position is restored afterwards.
	 */
	public int getIndexOf(final Long id) {
		
		synchronized (cursor) {
			
			int position = 0;
			int currentPos = cursor.getPosition();
			
			cursor.moveToPosition(-1);
			
			while (cursor.moveToNext()) {
				
				final Long eventId = cursor.getLong(PReplyViewEventDao.Properties.ReplyEventId.ordinal);
				
				if (eventId.equals(id)) {
					position = cursor.getPosition();
				}
			}
			
			cursor.moveToPosition(currentPos);
			return position;
		}
	}

	/**
	 * Returns 0 when the position is outside the cursor; in that case the cursor position is not
	 * restored.
	 */
	public long getItemId(int position) {
		
		synchronized (cursor) {
			
			long id = 0;
			int currentPos = cursor.getPosition();
			if (cursor.moveToPosition(position)) {
				id = this.cursor.getLong(PReplyViewEventDao.Properties.ReplyEventId.ordinal);
				cursor.moveToPosition(currentPos);
			}
			return id;
		}
		
	}
	
	public String getItemUrl(int position) {
		
		synchronized (cursor) {
			
			String fotoUrl = null;
			int currentPos = cursor.getPosition();
			if (cursor.moveToPosition(position)) {
				fotoUrl = getCurrentReplyEvent().getLargeFotoUrl();
				
				cursor.moveToPosition(currentPos);
			}
			return fotoUrl;
		}
		
	}
	
	public boolean isItemLiked(int position) {
		
		synchronized (cursor) {
			
			Boolean liked = null;
			int currentPos = cursor.getPosition();
			if (cursor.moveToPosition(position)) {
				liked =  getCurrentReplyEvent().getLiked();
				cursor.moveToPosition(currentPos);
			}
			// A missing or null liked value counts as not liked.
			return Boolean.TRUE.equals(liked);
		}
		
	}
	
    @Override
    public final View instantiateItem(ViewGroup view, int position) {
    	
    	// getItemUrl takes the same lock again, which the reentrant monitor allows.
    	synchronized (cursor) {
    		
    		
	    	// maak een photoview aan
	        PhotoView photoView = new PhotoView(view.getContext());

	        // laad de url vanuit de cursor met de positie
	        String url = getItemUrl(position);
	       
	        // laad de afbeelding van de url in de photoview
	        ImageLoader.getInstance().displayImage(url, photoView, StaticValues.getFotoImageLoaderOptions(activity));
	        // vul de view 
	        view.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	        
	        //retourneer de view
	        return photoView;
    	}
    }
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    	// Only a change of page updates currentPosition and calls the base implementation.
    	if (getCurrentPosition() != position) {
	    	synchronized (cursor) {
				currentPosition = position;
				super.setPrimaryItem(container, position, object);
	    	}
    	}
    }

    // verwijder de view
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
    	
    	// als het object van het type ImageView is dan wordt er de ImageLoader gecancelled
    	if(object instanceof ImageView)
        	ImageLoader.getInstance().cancelDisplayTask((ImageView)object);
    	
    	// als het object van het type View is dan wordt de view verwijdert
    	if(object instanceof View)    	
            container.removeView((View) object);
    }
 
    // controleer of de view bij het object hoort
    @Override
    public final boolean isViewFromObject(View v1, Object v2) {
        // instantiateItem returns the PhotoView itself as the page key, so identity is enough.
        return v1 == v2;
    }
}
