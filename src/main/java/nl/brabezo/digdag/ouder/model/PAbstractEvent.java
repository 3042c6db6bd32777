/*
 * Abstract event entity adding the date, content, sender, read and liked state that event types
 * must provide.
 */
package nl.brabezo.digdag.ouder.model;

import java.util.Date;

public abstract class PAbstractEvent extends PAbstractEntiteit implements Comparable<PAbstractEvent> {

  /**
   * Compares the other event's date with this one's, so sorting puts the newest event first. If
   * another is later, the result is positive and this event sorts after it. A null event date
   * throws.
   */
  @Override
  public int compareTo(PAbstractEvent another) {
    return another.getEventDatum().compareTo(this.getEventDatum());

  }

  public abstract Date getEventDatum();

  public abstract String getInhoud();

  public abstract Date getGelezenOp();

  public abstract void setGelezenOp(Date gelezenOp);

  public abstract String getDtype();

  public abstract String getAfzenderNaam();

  public abstract String getAfzenderPasfoto();

  public abstract Long getAfzenderId();

  public abstract String getOmschrijving();

  public abstract Date getGewijzigdOp();

  public abstract boolean getLiked();

  public abstract void setLiked(boolean like);

  public abstract Date getSorteerDatum();
}
