/*
 * Collects the day-rhythm events of one kind and builds a Dutch sentence that summarizes them. The
 * icon and event class come from the first event added.
 */
package nl.brabezo.digdag.ouder.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nl.brabezo.digdag.ouder.functions.EventFunctions;
import nl.brabezo.digdag.servicecontract.model.event.KindDagritmeEvent;
import nl.brabezo.digdag.servicecontract.model.event.KindDagritmeLuierEvent;

public class GegroepeerdDagritme implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Must hold at least one event before getIcon, getClazz or getOmschrijving is called, because
   * those read element 0.
   */
  private final List<PReplyEvent> events = new ArrayList<PReplyEvent>();

  public GegroepeerdDagritme() {

  }

  public String getIcon() {
    return events.get(0).getDagritmeIcon();
  }

  /**
   * Maps the first event's dtype to a KindDagritmeEvent subclass through EventFunctions. The
   * grouping assumes every event shares that type.
   */
  Class<? extends KindDagritmeEvent> getClazz() {
    return EventFunctions.dagritmeClass().apply(events.get(0).getDtype());
  }

  public void addEvent(PReplyEvent event) {
    events.add(event);
  }

  public int getSize() {
    return events.size();
  }

  /**
   * Leesbare omschrijving van de gegroepeerde events; de <strong>-tags worden
   * uit de tekst verwijderd.
   */
  public String getOmschrijving() {
    // For example, 2 nappy events with stool and 1 without give "Ik heb vandaag 2 luiers met
    // ontlasting en 1 luier zonder ontlasting" followed by the verb and a full stop.
    StringBuilder omschrijving = new StringBuilder();
    omschrijving.append("Ik heb ");
    if (getClazz().equals(KindDagritmeLuierEvent.class)) {
      omschrijving.append("vandaag ");
      int aantalMetOntlasting = 0;
      int aantalZonderOntlasting = 0;
      for (PReplyEvent kce : events) {
        // A dagritme value above zero counts as "with stool". Zero or below counts as "without". A
        // null value would throw on intValue.
        if (kce.getDagritmeWaarde().intValue() > 0) {
          aantalMetOntlasting++;
        } else {
          aantalZonderOntlasting++;
        }
      }

      omschrijving.append("<strong>");
      if (aantalMetOntlasting == 1) {
        omschrijving.append("1</strong> luier met ontlasting");
      } else if (aantalMetOntlasting > 1) {
        omschrijving.append(aantalMetOntlasting).append("</strong> luiers met ontlasting");
      }
      if (aantalMetOntlasting > 0 && aantalZonderOntlasting > 0) {
        omschrijving.append(" en <strong>");
      }
      if (aantalZonderOntlasting == 1) {
        omschrijving.append("1</strong> luier zonder ontlasting");
      } else if (aantalZonderOntlasting > 1) {
        omschrijving.append(aantalZonderOntlasting).append("</strong> luiers zonder ontlasting");
      }
      omschrijving.append(" ").append(events.get(0).getDagritmeWerkwoord());
    } else {
      // Joins the items Dutch-style: three events a, b, c give "a verb, b verb en c verb". A
      // single event has no separator.
      int index = 0;
      for (PReplyEvent kce : events) {
        if (index > 0) {
          if (index < events.size() - 1) {
            omschrijving.append(", ");
          } else if (index == events.size() - 1) {
            omschrijving.append(" en ");
          }
        }
        omschrijving.append(kce.getOmschrijving());
        omschrijving.append(" ").append(kce.getDagritmeWerkwoord());
        index++;
      }
    }
    omschrijving.append(".");
    // The strong tags are added and then removed again, so the returned text is plain.
    return omschrijving.toString().replaceAll("<strong>", "").replaceAll("</strong>", "");
  }

}
