/*
 * Defines the media type names for the service's XML and JSON content, each in a plain form and a
 * versioned form, plus the name of a pincode authentication header. Each string also has a parsed
 * MediaType built once when the class loads.
 */
package nl.brabezo.digdag.servicecontract.http;

import javax.ws.rs.core.MediaType;

import nl.brabezo.digdag.servicecontract.ServiceContractVersion;

public final class Constants
{
    public static final String DIGDAG_XML = "application/vnd.brabezo.digdag+xml";
    public static final MediaType DIGDAG_XML_TYPE = MediaType.valueOf(DIGDAG_XML);
    /**
     * Versioned media types carry the contract version as a parameter, e.g.
     * "application/vnd.brabezo.digdag+xml;version=39". They follow ServiceContractVersion.NAME.
     */
    public static final String DIGDAG_VERSIONED_XML = DIGDAG_XML + ";version=" + ServiceContractVersion.NAME;
    /**
     * MediaType.valueOf parses the version into a parameter of the type, so it can be compared
     * with parameters intact.
     */
    public static final MediaType DIGDAG_VERSIONED_XML_TYPE = MediaType.valueOf(DIGDAG_VERSIONED_XML);
    public static final String DIGDAG_JSON = "application/vnd.brabezo.digdag+json";
    public static final MediaType DIGDAG_JSON_TYPE = MediaType.valueOf(DIGDAG_JSON);
    public static final String DIGDAG_VERSIONED_JSON = DIGDAG_JSON + ";version=" + ServiceContractVersion.NAME;
    public static final MediaType DIGDAG_VERSIONED_JSON_TYPE = MediaType.valueOf(DIGDAG_VERSIONED_JSON);
    /**
     * Name of the HTTP header that carries pincode authentication.
     */
    public static final String HDR_PINCODE_AUTH = "digdag-Pincode-Authentication";
    
    private Constants()
    {
        // empty private constructor
    }
}
