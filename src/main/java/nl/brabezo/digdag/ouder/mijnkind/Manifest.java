/*
 * Holds the app's permission name as a constant for use in code.
 */
package nl.brabezo.digdag.ouder.mijnkind;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE= "nl.brabezo.digdag.ouder.mijnkind.permission.C2D_MESSAGE";
  }
}
