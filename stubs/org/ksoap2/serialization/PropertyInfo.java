// Stand-in for ksoap2-android's org.ksoap2.serialization.PropertyInfo (the library is not served): only the members the app uses.
package org.ksoap2.serialization;

/**
 * One named parameter of a SOAP operation.
 */
public class PropertyInfo {
    public static final Class STRING_CLASS = String.class;
    public static final Class INTEGER_CLASS = Integer.class;

    public String name;
    public String namespace;
    public Object type = STRING_CLASS;
    public Object value;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
