// Stand-in for the ksoap2 library (not served by any registry): a named SOAP call and its parameters.
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {
    final String namespace;
    final String name;
    final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        // Repeated names overwrite here; ksoap2 keeps each one.
        properties.put(name, value);
        return this;
    }
}
