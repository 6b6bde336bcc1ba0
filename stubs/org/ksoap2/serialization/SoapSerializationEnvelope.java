// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (the library is not served): only the members the app uses.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

import java.io.IOException;

/**
 * Envelope that writes a SoapObject body as SOAP 1.1 XML and reads the operation's result back.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Parameters are written in the operation's namespace, as ASP.NET services expect. */
    public boolean dotNet;
    /** Set by the transport when the reply is a SOAP Fault. */
    public String faultString;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * The first child of the response element: its text, or an empty SoapObject ("anyType{}")
     * when the result element is empty. Throws when the reply was a fault.
     */
    public Object getResponse() throws IOException {
        if (faultString != null) {
            throw new IOException("SoapFault - faultstring: '" + faultString + "'");
        }
        if (bodyIn instanceof SoapObject) {
            SoapObject response = (SoapObject) bodyIn;
            if (response.getPropertyCount() == 0) {
                return null;
            }
            return response.getPropertyInfo(0).getValue();
        }
        return bodyIn;
    }

    /**
     * The body as SOAP 1.1 XML text.
     */
    public String toXml() {
        SoapObject request = (SoapObject) bodyOut;
        String ns = request.getNamespace();
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\"")
                .append(" xmlns:v=\"").append(ENV).append("\"><v:Header />");
        sb.append("<v:Body><").append(request.getName()).append(" xmlns=\"").append(escape(ns)).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            PropertyInfo propertyInfo = request.getPropertyInfo(i);
            String name = propertyInfo.getName();
            if (dotNet) {
                sb.append("<").append(name).append(">");
            } else {
                sb.append("<").append(name).append(" xmlns=\"\">");
            }
            if (propertyInfo.getValue() != null) {
                sb.append(escape(String.valueOf(propertyInfo.getValue())));
            }
            sb.append("</").append(name).append(">");
        }
        sb.append("</").append(request.getName()).append("></v:Body></v:Envelope>");
        return sb.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
