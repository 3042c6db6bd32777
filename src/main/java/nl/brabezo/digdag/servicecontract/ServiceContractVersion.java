/*
 * Holds the service contract version this code implements and parses version strings sent by
 * callers, so they can be compared with it.
 */
package nl.brabezo.digdag.servicecontract;

public final class ServiceContractVersion
{
    public static final int  NUMBER = 39;
    public static final String NAME = "39";

    /**
     * Accepts "latest" in any case, which maps to Integer.MAX_VALUE, or a number with an optional
     * leading "v". For example "V39" becomes "v39", then "39", then 39. Null or non-numeric text
     * such as "abc" throws NumberFormatException.
     */
    public static int toVersionNumber(String versionName)
    {
        if (versionName == null)
        	throw new NumberFormatException("versionName may not be null");
        
        if (versionName.toLowerCase().equals("latest"))
        	return Integer.MAX_VALUE;
        
        if (versionName.toLowerCase().startsWith("v"))
        	versionName = versionName.toLowerCase().substring(1);
        
        return Integer.parseInt(versionName.toLowerCase());
    }

    public static boolean isVersion(String versionName)
    {
        return NUMBER == toVersionNumber(versionName);
    }
    
    /**
     * Null and "latest" count as current without parsing. Otherwise "v39" is true, "38" is false,
     * and unparseable text throws.
     */
    public static boolean isLatest(String versionName)
    {
        if (versionName == null)
        	return true;
        
        if (versionName.toLowerCase().equals("latest"))
        	return true;
        
        return isVersion(versionName);
    }
}
