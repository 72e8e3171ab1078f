// Stand-in for ksoap2's SoapObject (ksoap2 is served by no registry here): a named SOAP call
// with its properties in order. Only the members this project calls.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace;
    final String name;
    final List<String[]> properties = new ArrayList<String[]>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        properties.add(new String[] { name, value == null ? null : value.toString() });
        return this;
    }
}
