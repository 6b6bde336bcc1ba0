// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (the library is not served): only the members the app uses.
package org.ksoap2;

/**
 * A SOAP envelope: what goes out (bodyOut) and what came back (bodyIn).
 */
public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
