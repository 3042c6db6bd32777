/*
 * Local account entity stored through a greenDAO DaoSession. It holds identity and self links as
 * strings, the user name, and the subscribed modules as one ';'-joined string. The related
 * PRelatie is loaded lazily by relatieId. delete, update and refresh only work after
 * __setDaoSession has attached the entity.
 */
package nl.brabezo.digdag.ouder.model;

import com.google.common.base.Joiner;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import nl.brabezo.cobra.restcontract.model.Link;
import nl.brabezo.digdag.ouder.dao.DaoSession;
import nl.brabezo.digdag.ouder.dao.PAccountDao;
import nl.brabezo.digdag.ouder.dao.PRelatieDao;
import nl.brabezo.digdag.servicecontract.model.auth.Account;
import nl.brabezo.digdag.servicecontract.model.opvang.DigDagModuleKey;
import nl.brabezo.digdag.servicecontract.model.opvang.OrganisatieEenheid;

public class PAccount extends PAbstractEntiteit {

  private Long id;
  private String self;
  private Date lastSynchronized;
  private String identiteit;
  private String gebruikersnaam;
  private String modules;
  private Integer aantalRemoteAccounts;
  private Long relatieId;

  /** Used to resolve relations */
  private transient DaoSession daoSession;

  /** Used for active entity operations. */
  private transient PAccountDao myDao;

  private PRelatie pRelatie;
  /**
   * The relatieId that pRelatie was last loaded for. A mismatch with relatieId forces a reload.
   */
  private Long pRelatie__resolvedKey;


  public PAccount() {
  }

  /** called by internal mechanisms, do not call yourself. */
  public void __setDaoSession(DaoSession daoSession) {
    this.daoSession = daoSession;
    // Passing null detaches the entity, after which delete, update and refresh throw DaoException.
    myDao = daoSession != null ? daoSession.getPAccountDao() : null;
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

  public String getIdentiteit() {
    return identiteit;
  }

  public void setIdentiteit(String identiteit) {
    this.identiteit = identiteit;
  }

  public String getGebruikersnaam() {
    return gebruikersnaam;
  }

  public void setGebruikersnaam(String gebruikersnaam) {
    this.gebruikersnaam = gebruikersnaam;
  }

  public String getModules() {
    return modules;
  }

  public void setModules(String modules) {
    this.modules = modules;
  }

  public Integer getAantalRemoteAccounts() {
    return aantalRemoteAccounts;
  }

  public void setAantalRemoteAccounts(Integer aantalRemoteAccounts) {
    this.aantalRemoteAccounts = aantalRemoteAccounts;
  }

  public Long getRelatieId() {
    return relatieId;
  }

  public void setRelatieId(Long relatieId) {
    this.relatieId = relatieId;
  }

  /** To-one relationship, resolved on first access. */
  public PRelatie getPRelatie() {
    Long __key = this.relatieId;
    // Reloads when relatieId has changed since the last load, or when nothing has been loaded yet.
    // While relatieId is null, resolvedKey also stays null, so this branch runs again on every
    // call.
    if (pRelatie__resolvedKey == null || !pRelatie__resolvedKey.equals(__key)) {
      if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
      }
      PRelatieDao targetDao = daoSession.getPRelatieDao();
      PRelatie pRelatieNew = targetDao.load(__key);
      // Only the assignment of the pair is synchronized, so the object and its key always change
      // together. The load itself runs outside the lock.
      synchronized (this) {
        pRelatie = pRelatieNew;
        pRelatie__resolvedKey = __key;
      }
    }
    return pRelatie;
  }

  /**
   * Keeps relatieId and the cache in step, so a later getPRelatie returns this object without a
   * database load.
   */
  public void setPRelatie(PRelatie pRelatie) {
    synchronized (this) {
      this.pRelatie = pRelatie;
      relatieId = pRelatie == null ? null : pRelatie.getId();
      pRelatie__resolvedKey = relatieId;
    }
  }

  /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
  public void delete() {
    if (myDao == null) {
      throw new DaoException("Entity is detached from DAO context");
    }
    myDao.delete(this);
  }

  /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
  public void update() {
    if (myDao == null) {
      throw new DaoException("Entity is detached from DAO context");
    }
    myDao.update(this);
  }

  /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
  public void refresh() {
    if (myDao == null) {
      throw new DaoException("Entity is detached from DAO context");
    }
    myDao.refresh(this);
  }

  public Link identiteit() {
    // The stored string is a serialized Link. Null is passed through and not parsed.
    return getIdentiteit() == null ? null : Link.parseString(getIdentiteit());
  }

  public String getIdentiteitUrl() {
    return getIdentiteit() == null ? null : Link.parseString(getIdentiteit()).getHref().toString();
  }

  @Override
  public Link self() {
    // Unlike identiteit(), there is no null check, so a missing self value throws inside
    // parseString or here.
    return Link.parseString(getSelf());
  }

  @Override
  public String getSelfUrl() {
    return self().getHref().toString();
  }

  /**
   * Reverses mergeWith's join. For example, "A;B" gives the set {A, B}. modules must not be null,
   * and each part must be a DigDagModuleKey constant name, otherwise valueOf throws. An empty
   * string yields the part "", which also throws.
   */
  public Set<DigDagModuleKey> getAfgenomenModules() {
    Set<DigDagModuleKey> afgenomenModules = new HashSet<DigDagModuleKey>();
    for (String moduleName : getModules().split(";")) {
      afgenomenModules.add(DigDagModuleKey.valueOf(moduleName));
    }
    return afgenomenModules;

  }

  /**
   * Copies link, user name and module data from the server account. The organisation must be an
   * OrganisatieEenheid or the cast throws. Modules are joined with ';', the separator
   * getAfgenomenModules splits on.
   */
  public void mergeWith(Account account) {
    setIdentiteit(account.getEigenaar().self().toString());
    setSelf(account.self().toString());
    setGebruikersnaam(account.getGebruikersnaam());
    setModules(Joiner.on(";").join(((OrganisatieEenheid) account.getOrganisatie()).getAfgenomenModules()));
  }

}
