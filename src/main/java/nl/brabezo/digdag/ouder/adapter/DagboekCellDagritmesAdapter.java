/*
 * Builds the list rows for one root event by grouping its daily-rhythm replies (sleep, drink,
 * fruit, sandwich, diaper) into one row per kind. The constructor loads the matching reply events
 * from the DAO in event-date order. It sorts each event into a group by the class that
 * EventFunctions.dagritmeClass returns for its Dtype. Only non-empty groups are added, and all of
 * them are added during construction. The base getView then calls createViewHolder and fillView to
 * build and bind each row.
 */
package nl.brabezo.digdag.ouder.adapter;

import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import nl.brabezo.digdag.ouder.dao.PReplyEventDao;
import nl.brabezo.digdag.ouder.fragment.DigdagFragment;
import nl.brabezo.digdag.ouder.functions.EventFunctions;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.model.GegroepeerdDagritme;
import nl.brabezo.digdag.ouder.model.PReplyEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindDagritmeBoterhamEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindDagritmeDrinkEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindDagritmeEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindDagritmeFruitEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindDagritmeLuierEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindDagritmeSlaapEvent;

public class DagboekCellDagritmesAdapter extends
		DigdagArrayAdapter<GegroepeerdDagritme, DagboekCellDagritmesAdapter.DagboekCellDagritmesViewHolder> {
	public static class DagboekCellDagritmesViewHolder extends AbstractViewHolder {
		TextView iconView;
		TextView textView;
	}

	public DagboekCellDagritmesAdapter(DigdagFragment fragment, Long rootEventId) {
		// The layout passed here is not what builds the rows: the base class's final getView
		// builds them through createViewHolder instead.
		super(fragment, R.layout.fragment_dagboek_dagritme_cell_dagritmes);

		// Selecteer de relevante PReplyEvents (Slaap, Drinken, Fruit, Boterham, Luier)
		List<PReplyEvent> replyEvents = getReplyEventDao().queryBuilder()
				.where(PReplyEventDao.Properties.Dtype.in("KindDagritmeSlaapEvent", "KindDagritmeDrinkEvent",
						"KindDagritmeFruitEvent", "KindDagritmeBoterhamEvent", "KindDagritmeLuierEvent"),
						PReplyEventDao.Properties.RootEventId.eq(rootEventId))
				.orderAsc(PReplyEventDao.Properties.EventDatum)
				.list();

		// Groepeer de PReplyEvents onder een GegroepeerdDagritme
		GegroepeerdDagritme slaapGd = new GegroepeerdDagritme();
		GegroepeerdDagritme drinkGd = new GegroepeerdDagritme();
		GegroepeerdDagritme luierGd = new GegroepeerdDagritme();
		GegroepeerdDagritme fruitGd = new GegroepeerdDagritme();
		GegroepeerdDagritme boterhamGd = new GegroepeerdDagritme();
		// The events arrive sorted by EventDatum, so each group gets its events in date order.
		for (PReplyEvent event : replyEvents) {
			// The Dtype string is mapped to an event class. A null or unmatched class falls
			// through every branch below, and the event is dropped.
			Class<? extends KindDagritmeEvent> dagritmetype = EventFunctions.dagritmeClass().apply(event.getDtype());
			if (KindDagritmeSlaapEvent.class.equals(dagritmetype)) {
				slaapGd.addEvent(event);
			} else if (KindDagritmeDrinkEvent.class.equals(dagritmetype)) {
				drinkGd.addEvent(event);
			} else if (KindDagritmeFruitEvent.class.equals(dagritmetype)) {
				fruitGd.addEvent(event);
			} else if (KindDagritmeBoterhamEvent.class.equals(dagritmetype)) {
				boterhamGd.addEvent(event);
			}else if (KindDagritmeLuierEvent.class.equals(dagritmetype)) {
				luierGd.addEvent(event);
			}
		}

		// Voeg de GegroepeerdDagritme instanties toe aan de werkelijke lijst
		if (slaapGd.getSize() > 0) {
			add(slaapGd);
		}
		if (drinkGd.getSize() > 0) {
			add(drinkGd);
		}
		if (fruitGd.getSize() > 0) {
			add(fruitGd);
		}
		if (boterhamGd.getSize() > 0) {
			add(boterhamGd);
		}
		if (luierGd.getSize() > 0) {
			add(luierGd);
		}
	}

	@Override
	protected DagboekCellDagritmesViewHolder createViewHolder(GegroepeerdDagritme rowItem, View convertView, ViewGroup parent) {
		DagboekCellDagritmesViewHolder viewHolder = new DagboekCellDagritmesViewHolder();
		viewHolder.view = getInflater().inflate(R.layout.fragment_dagboek_dagritme_cell_dagritmes, parent, false);
		viewHolder.iconView = (TextView) viewHolder.view.findViewById(R.id.dagboek_cell_dagritmes_icon);
		viewHolder.textView = (TextView) viewHolder.view.findViewById(R.id.dagboek_cell_dagritmes_text);
		return viewHolder;
	}

	@Override
	protected void fillView(DagboekCellDagritmesViewHolder dagboekCellDagritmesViewHolder, GegroepeerdDagritme gegroepeerdDagritme) {
		// The icon is text drawn in the SsPika typeface, so getIcon must return characters that
		// this font renders.
		dagboekCellDagritmesViewHolder.iconView.setTypeface(getSsPika(), Typeface.NORMAL);
		dagboekCellDagritmesViewHolder.iconView.setText(gegroepeerdDagritme.getIcon());
		// The description is parsed as HTML, so markup in getOmschrijving shows as styled text
		// instead of raw tags.
		dagboekCellDagritmesViewHolder.textView.setText(Html.fromHtml(gegroepeerdDagritme.getOmschrijving()));
	}
}
