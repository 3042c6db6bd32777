/*
 * Sets the static values from Constants for this app build: the OAuth key and secret, account
 * type, sender id, module key and debug flag.
 */
package nl.brabezo.digdag.ouder.mijnkind;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.servicecontract.model.opvang.DigDagModuleKey;

public class MijnKindConstants extends Constants {

  /**
   * Writes to shared static fields. It has to run before anything reads them, which
   * MijnKindApplication.onCreate takes care of.
   */
  public static void overrideValues() {
    LOGIN_OAUTH_API_SECRET = "YOUR_OAUTH_API_SECRET";
    ACCOUNT_TYPE = "nl.brabezo.digdag.ouder.mijnkind";
    LOGIN_OAUTH_API_KEY = "YOUR_OAUTH_API_KEY";
    GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    MODULE = DigDagModuleKey.OUDER_PARTOU_APP;
    DEBUG = false;
  }

}
