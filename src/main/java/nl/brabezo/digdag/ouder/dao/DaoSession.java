/*
 * Gives one unit of work its own set of DAOs over the shared database. The constructor takes each
 * DAO's config from the master's map, clones it, and gives the clone an identity scope of the
 * requested type. It then builds every DAO with that config and this session, so a DAO can reach
 * its siblings through the getters. For example, PAccountDao reads PRelatieDao's columns for its
 * joined query. Registering each DAO under its entity class lets the inherited generic methods
 * find the right DAO from an entity's class. clear() empties the caches that those scopes hold.
 */
package nl.brabezo.digdag.ouder.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import nl.brabezo.digdag.ouder.model.PAccount;
import nl.brabezo.digdag.ouder.model.PAdressering;
import nl.brabezo.digdag.ouder.model.PConversatie;
import nl.brabezo.digdag.ouder.model.PKind;
import nl.brabezo.digdag.ouder.model.PRelatie;
import nl.brabezo.digdag.ouder.model.PReplyEvent;
import nl.brabezo.digdag.ouder.model.PReplyViewEvent;
import nl.brabezo.digdag.ouder.model.PRootEvent;

/**
 * Each config field is this session's own clone and owns that DAO's identity scope; each DAO field
 * is built once in the constructor and reused for every call.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig pRelatieDaoConfig;
    private final DaoConfig pKindDaoConfig;
    private final DaoConfig pAccountDaoConfig;
    private final DaoConfig pRootEventDaoConfig;
    private final DaoConfig pReplyEventDaoConfig;
    private final DaoConfig pReplyViewEventDaoConfig;
    private final DaoConfig pConversatieDaoConfig;
    private final DaoConfig pAdresseringDaoConfig;

    private final PRelatieDao pRelatieDao;
    private final PKindDao pKindDao;
    private final PAccountDao pAccountDao;
    private final PRootEventDao pRootEventDao;
    private final PReplyEventDao pReplyEventDao;
    private final PReplyViewEventDao pReplyViewEventDao;
    private final PConversatieDao pConversatieDao;
    private final PAdresseringDao pAdresseringDao;

    /**
     * The map must hold an entry for every DAO class used below, as filled by the DaoMaster
     * constructor.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the master's shared config unchanged, so two sessions built from the same
        // map each get their own identity scope.
        pRelatieDaoConfig = daoConfigMap.get(PRelatieDao.class).clone();
        // The scope type decides caching: with Session, loading the same key twice in this session
        // returns the same object.
        pRelatieDaoConfig.initIdentityScope(type);

        pKindDaoConfig = daoConfigMap.get(PKindDao.class).clone();
        pKindDaoConfig.initIdentityScope(type);

        pAccountDaoConfig = daoConfigMap.get(PAccountDao.class).clone();
        pAccountDaoConfig.initIdentityScope(type);

        pRootEventDaoConfig = daoConfigMap.get(PRootEventDao.class).clone();
        pRootEventDaoConfig.initIdentityScope(type);

        pReplyEventDaoConfig = daoConfigMap.get(PReplyEventDao.class).clone();
        pReplyEventDaoConfig.initIdentityScope(type);

        pReplyViewEventDaoConfig = daoConfigMap.get(PReplyViewEventDao.class).clone();
        pReplyViewEventDaoConfig.initIdentityScope(type);

        pConversatieDaoConfig = daoConfigMap.get(PConversatieDao.class).clone();
        pConversatieDaoConfig.initIdentityScope(type);

        pAdresseringDaoConfig = daoConfigMap.get(PAdresseringDao.class).clone();
        pAdresseringDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, since each DAO keeps the config it
        // is given; passing this lets a DAO reach the other DAOs of the same session.
        pRelatieDao = new PRelatieDao(pRelatieDaoConfig, this);
        pKindDao = new PKindDao(pKindDaoConfig, this);
        pAccountDao = new PAccountDao(pAccountDaoConfig, this);
        pRootEventDao = new PRootEventDao(pRootEventDaoConfig, this);
        pReplyEventDao = new PReplyEventDao(pReplyEventDaoConfig, this);
        pReplyViewEventDao = new PReplyViewEventDao(pReplyViewEventDaoConfig, this);
        pConversatieDao = new PConversatieDao(pConversatieDaoConfig, this);
        pAdresseringDao = new PAdresseringDao(pAdresseringDaoConfig, this);

        // Keys the DAO by entity class, so the inherited insert, update, delete and load calls
        // that take an entity or its class pick the matching DAO.
        registerDao(PRelatie.class, pRelatieDao);
        registerDao(PKind.class, pKindDao);
        registerDao(PAccount.class, pAccountDao);
        registerDao(PRootEvent.class, pRootEventDao);
        registerDao(PReplyEvent.class, pReplyEventDao);
        registerDao(PReplyViewEvent.class, pReplyViewEventDao);
        registerDao(PConversatie.class, pConversatieDao);
        registerDao(PAdressering.class, pAdresseringDao);
    }
    
    /**
     * Empties every DAO's identity scope, so later loads build new objects from the database
     * instead of returning the ones cached before.
     */
    public void clear() {
        pRelatieDaoConfig.getIdentityScope().clear();
        pKindDaoConfig.getIdentityScope().clear();
        pAccountDaoConfig.getIdentityScope().clear();
        pRootEventDaoConfig.getIdentityScope().clear();
        pReplyEventDaoConfig.getIdentityScope().clear();
        pReplyViewEventDaoConfig.getIdentityScope().clear();
        pConversatieDaoConfig.getIdentityScope().clear();
        pAdresseringDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the single instance built in the constructor, so repeated calls share
     * one cache.
     */
    public PRelatieDao getPRelatieDao() {
        return pRelatieDao;
    }

    public PKindDao getPKindDao() {
        return pKindDao;
    }

    public PAccountDao getPAccountDao() {
        return pAccountDao;
    }

    public PRootEventDao getPRootEventDao() {
        return pRootEventDao;
    }

    public PReplyEventDao getPReplyEventDao() {
        return pReplyEventDao;
    }

    public PReplyViewEventDao getPReplyViewEventDao() {
        return pReplyViewEventDao;
    }

    public PConversatieDao getPConversatieDao() {
        return pConversatieDao;
    }

    public PAdresseringDao getPAdresseringDao() {
        return pAdresseringDao;
    }

}
