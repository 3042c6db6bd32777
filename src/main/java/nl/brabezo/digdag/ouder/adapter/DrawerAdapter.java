/*
 * Builds the navigation drawer's entries and draws them as rows. The constructor refills a static
 * option list from string resources, adding the personal-details entry only when the first stored
 * account has one of two modules. getView highlights the row whose index matches the selection.
 * indexOfMenuItem finds an entry through the broad equals of DrawerOption.
 */
package nl.brabezo.digdag.ouder.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.ouder.activity.DigdagActivity;
import nl.brabezo.digdag.ouder.fragment.DigdagFragment;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.model.PAccount;
import nl.brabezo.digdag.ouder.view.StaticValues;
import nl.brabezo.digdag.servicecontract.model.opvang.DigDagModuleKey;

public class DrawerAdapter extends ArrayAdapter<DrawerAdapter.DrawerOption>
{
	/**
	 * Static and also the ArrayAdapter's backing list, so every adapter instance and
	 * indexOfMenuItem share the same entries.
	 */
	public static final List<DrawerOption> menuitems = new ArrayList<DrawerOption>();
	
	private final LayoutInflater inflater;
	private ListView drawerList;
	/**
	 * Starts at -1, so no row is highlighted until setSelection is called; setting it does not
	 * redraw by itself, and the change shows when rows are next bound.
	 */
	private int selection = -1;

	/**
	 * Compares each entry against the argument through DrawerOption.equals, so a DrawerOption, a
	 * fragment Class or a display name can be passed; returns -1 when nothing matches.
	 */
	public static <T extends DigdagFragment> int indexOfMenuItem(Object object)
	{
		int i = -1;

		for(i=0; i<menuitems.size(); i++ )
		{
			if (menuitems.get(i).equals(object))
			{
				return i;
			}
		}
		
		return -1;
	}
	
	public DrawerAdapter(DigdagActivity activity, ListView drawerList)
	{
		super(activity, R.layout.drawer_list_item, menuitems);
		this.drawerList = drawerList;
		
		PAccount pAccount = null;
		
		// Only the first account from loadAll is checked; with no accounts the conditional entry
		// is left out.
		List<PAccount> accounts = StaticValues.getSession(getContext()).getPAccountDao().loadAll();
		
		if (accounts.size() > 0) {
			pAccount = accounts.get(0);
		}
		
		// The list is static, so it must be emptied before refilling or a second adapter would
		// duplicate every entry.
		menuitems.clear();
		menuitems.add(new DrawerOption("\uD83D\uDCD3", getClassFromResource(activity, R.string.fragment_dagboek_class), activity.getResources().getString(R.string.fragment_dagboek)));
		menuitems.add(new DrawerOption("\uD83D\uDCF7", getClassFromResource(activity, R.string.fragment_fotoalbum_class), activity.getResources().getString(R.string.fragment_fotoalbum)));
		menuitems.add(new DrawerOption("\uD83D\uDCAC", getClassFromResource(activity, R.string.fragment_postvak_class), activity.getResources().getString(R.string.fragment_postvak)));

		// "Mijn gegevens" alleen tonen als een van de bijbehorende modules afgenomen is
		if (pAccount != null && (pAccount.getAfgenomenModules().contains(DigDagModuleKey.MIJN_GEGEVENS) || pAccount.getAfgenomenModules().contains(DigDagModuleKey.TASTBARE_PDF))) {
			menuitems.add(new DrawerOption("\uE406", getClassFromResource(activity, R.string.fragment_mijngegevens_class), activity.getResources().getString(R.string.fragment_mijngegevens)));
		}

		// The logout entry uses the base fragment class rather than a class read from resources.
		menuitems.add(new DrawerOption("\uE672", DigdagFragment.class, activity.getResources().getString(R.string.fragment_uitloggen)));
		
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Reads a fully qualified class name from a string resource. Any failure, including a class
	 * that is not a DigdagFragment, yields null.
	 */
	private Class<? extends DigdagFragment> getClassFromResource(Activity activity, int resource)
	{
		Class<? extends DigdagFragment> clazz = null;
		
		try
		{
			clazz = Class.forName(activity.getResources().getString(resource)).asSubclass(DigdagFragment.class);
		}
		catch(Exception ex)
		{
		}
		
		return clazz;
	}
	
	static class ViewHolder
	{
		ViewGroup selectedView;
		TextView iconView;
		TextView textView;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		ViewHolder viewHolder;
		
		if (view == null)
		{
			view = inflater.inflate(R.layout.drawer_list_item, parent, false);
			
			viewHolder = new ViewHolder();
			viewHolder.selectedView = (ViewGroup) view.findViewById(R.id.drawer_cell_selected);
			viewHolder.iconView = (TextView) view.findViewById(R.id.drawer_cell_item_icon);
			viewHolder.textView = (TextView) view.findViewById(R.id.drawer_cell_item_text);
			
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) view.getTag();
		}

		DrawerOption item = getItem(position);
		
		if (item != null)
		{
			viewHolder.iconView.setText(item.icon);
			viewHolder.textView.setText(item.naam);
			
			// Selected rows get bold white text and a visible marker; every other row is reset
			// explicitly because recycled views keep their old styling.
			if (position == selection)
			{
				viewHolder.iconView.setTypeface(StaticValues.getSsPika(view.getContext()), Typeface.BOLD);
				viewHolder.textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				
				viewHolder.iconView.setTextColor(getContext().getResources().getColor(android.R.color.white));
				viewHolder.textView.setTextColor(getContext().getResources().getColor(android.R.color.white));
				
				viewHolder.selectedView.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.iconView.setTypeface(StaticValues.getSsPika(view.getContext()), Typeface.NORMAL);
				viewHolder.textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));				

				viewHolder.iconView.setTextColor(getContext().getResources().getColor(R.color.digdag_text_light_color));
				viewHolder.textView.setTextColor(getContext().getResources().getColor(R.color.digdag_text_light_color));
				
				viewHolder.selectedView.setVisibility(View.INVISIBLE);
			}
		}
		
		return view;
	}
	
	public static class DrawerOption
	{
		public final String icon;
		public final Class<? extends DigdagFragment> clazz;
		public final String naam;
		
		public DrawerOption(String icon, Class<? extends DigdagFragment> clazz, String naam)
		{
			this.icon = icon;
			this.clazz = clazz;
			this.naam = naam;
		}
		
		@Override
		public boolean equals(Object object)
		{
			// A DrawerOption matches on its fragment class, a String matches the display name, and
			// a Class matches the fragment class; anything else falls back to identity.
			return object instanceof DrawerOption ? clazz.equals(((DrawerOption) object).clazz) :
				   object instanceof String ? naam.equals(object) :
				   object instanceof Class ? clazz.equals(object) :
				   super.equals(object);
		}
	}

	public void setSelection(int position)
	{
		this.selection = position;
	}
}
