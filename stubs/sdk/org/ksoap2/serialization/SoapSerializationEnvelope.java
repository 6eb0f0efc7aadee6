// Stand-in for the ksoap2 library (not served by any registry): writes the SOAP 1.1 request body and
// reads the "<method>Result" text out of the reply.
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

/**
 * Builds the SOAP 1.1 request text from the SoapObject in bodyOut and reads the reply, so that
 * after a call getResponse gives the result element's text as a String. Unlike ksoap2, a fault is
 * thrown as an IOException rather than a SoapFault, and dotNet is never read.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public Object getResponse() {
        return bodyIn;
    }

    public String write() {
        SoapObject call = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        xml.append('<').append(call.name).append(" xmlns=\"").append(call.namespace).append("\">");
        for (Map.Entry<String, Object> p : call.properties.entrySet()) {
            xml.append('<').append(p.getKey()).append('>').append(escape(String.valueOf(p.getValue())))
                    .append("</").append(p.getKey()).append('>');
        }
        xml.append("</").append(call.name).append("></soap:Body></soap:Envelope>");
        return xml.toString();
    }

    /** Reads the reply: the text of the element inside the response element, or a fault. */
    public void parse(String reply) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(reply));
        int depth = -1;
        String fault = null;
        for (int e = parser.next(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
            if (e != XmlPullParser.START_TAG) continue;
            if ("Fault".equals(parser.getName())) fault = "";
            if (fault != null && "faultstring".equals(parser.getName())) fault = parser.nextText();
            if ("Body".equals(parser.getName())) depth = parser.getDepth() + 2;
            else if (depth > 0 && parser.getDepth() == depth && fault == null) {
                bodyIn = parser.nextText();
                return;
            }
        }
        if (fault != null) throw new IOException("SOAP fault: " + fault);
        if (depth < 0) throw new XmlPullParserException("no SOAP body in reply");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
