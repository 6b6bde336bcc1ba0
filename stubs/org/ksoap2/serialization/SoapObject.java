// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject (the library is not served): only the members the app uses.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * A SOAP element with named properties: an operation going out, or a complex reply coming back.
 */
public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.setName(name);
        propertyInfo.setValue(value);
        return addProperty(propertyInfo);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public PropertyInfo getPropertyInfo(int index) {
        return properties.get(index);
    }

    /**
     * As ksoap2 prints it: name{prop=value; ...}; an empty element prints as "anyType{}".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append("{");
        for (PropertyInfo propertyInfo : properties) {
            sb.append(propertyInfo.getName()).append("=").append(propertyInfo.getValue()).append("; ");
        }
        return sb.append("}").toString();
    }
}
