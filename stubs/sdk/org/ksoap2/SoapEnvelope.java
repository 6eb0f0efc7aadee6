// Stand-in for the ksoap2 library (not served by any registry): only the members Soap.java uses.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyOut;
    public Object bodyIn;

    /**
     * Version ignored here; ksoap2 derives namespaces from it.
     */
    public SoapEnvelope(int version) {
    }
}
