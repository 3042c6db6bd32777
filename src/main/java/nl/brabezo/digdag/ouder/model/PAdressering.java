/*
 * Locally stored form of an addressee. It keeps the link, the class name and the display name, and
 * can rebuild an IGeadresseerde object through reflection.
 */
package nl.brabezo.digdag.ouder.model;

import android.util.Log;

import java.net.URI;
import java.util.Date;

import nl.brabezo.cobra.reflection.Property;
import nl.brabezo.cobra.reflection.ReflectionUtil;
import nl.brabezo.cobra.restcontract.model.Link;
import nl.brabezo.digdag.servicecontract.model.event.IGeadresseerde;

import org.joda.time.DateTime;

public class PAdressering extends PAbstractEntiteit {

  private Long id;
  private String self;
  private Date lastSynchronized;
  private String dtype;
  private String naam;

  public PAdressering() {
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  @Override
  public String getSelf() {
    return self;
  }

  @Override
  public void setSelf(String self) {
    this.self = self;
  }

  @Override
  public Date getLastSynchronized() {
    return lastSynchronized;
  }

  @Override
  public void setLastSynchronized(Date lastSynchronized) {
    this.lastSynchronized = lastSynchronized;
  }

  public String getDtype() {
    return dtype;
  }

  public void setDtype(String dtype) {
    this.dtype = dtype;
  }

  public String getNaam() {
    return naam;
  }

  public void setNaam(String naam) {
    this.naam = naam;
  }

  @Override
  public Link self() {
    return Link.parseString(getSelf());
  }

  @Override
  public String getSelfUrl() {
    return self().getHref().toString();
  }

  /**
   * Prefers the koppeling link over self when one exists. The stored dtype is the concrete class
   * name that convertTo later instantiates.
   */
  public void mergeWith(IGeadresseerde adressering) {
    if (adressering.koppeling() != null) {
      setSelf(adressering.koppeling().toString());
    } else {
      setSelf(adressering.self().toString());
    }

    setDtype(adressering.getClass().getName());
    setNaam(adressering.toOmschrijving());
  }

  @SuppressWarnings("unchecked")
  public <T extends IGeadresseerde> T convertTo() {
    T adressering = null;
    try {
      Class<IGeadresseerde> c = IGeadresseerde.class;
      Class clazz = Class.forName(getDtype());
      if (!c.isAssignableFrom(clazz)) {
        return null;
      }
      adressering = (T) Class.forName(getDtype()).newInstance();

      Link self = self();
      // For a koppeling link, a self link is rebuilt from the last path segment. An href ending in
      // "/kind/42" becomes "/42", with id 42.
      if ("koppeling".equals(self.getRel())) {
        Link koppeling = self;
        String selfHref = koppeling.getHref().toString();
        selfHref = selfHref.substring(selfHref.lastIndexOf("/"));
        selfHref = selfHref.substring(selfHref.lastIndexOf("/"));
        Long selfId = Long.parseLong(selfHref.substring(selfHref.lastIndexOf("/") + 1));
        self = Link.self(selfId, URI.create(selfHref));
        Property property = ReflectionUtil.findProperty(clazz, "link");
        if (property != null) {
          property.setValue(adressering, koppeling);
        }
      }
      // Sets the link property to self, which for a koppeling link is the rebuilt self link.
      Property property = ReflectionUtil.findProperty(clazz, "link");
      if (property != null) {
        property.setValue(adressering, self);
      }

      property = ReflectionUtil.findProperty(clazz, "naam");
      if (property != null && property.getField() != null) {
        property.setValue(adressering, getNaam());
      }

      property = ReflectionUtil.findProperty(clazz, "begindatum");
      if (property != null && property.getField() != null) {
        // begindatum is set to the current time, not to any stored value.
        property.setValue(adressering, new DateTime());
      }

    } catch (Exception e) {
      Log.e(PAdressering.class.getSimpleName(), e.getMessage(), e);
    }

    return adressering;
  }

}
