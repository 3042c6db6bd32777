/*
 * Shared abstract base for locally stored entities. Each one keeps a serialized self link as a
 * string and a last-synchronized date, and can parse that link or give back its href.
 */
package nl.brabezo.digdag.ouder.model;

import java.io.Serializable;
import java.util.Date;

import nl.brabezo.cobra.restcontract.model.Link;

public abstract class PAbstractEntiteit implements Serializable {

  public abstract String getSelf();

  public abstract void setSelf(String self);

  public abstract Date getLastSynchronized();

  public abstract void setLastSynchronized(Date lastSynchronized);

  public abstract Link self();

  public abstract String getSelfUrl();
}
