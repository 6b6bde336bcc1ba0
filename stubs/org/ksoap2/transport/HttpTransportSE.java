// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE (the library is not served): only the members the app uses.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Posts a SOAP 1.1 envelope over HTTP and reads the reply into the envelope's bodyIn.
 */
public class HttpTransportSE {
    private final String url;
    public boolean debug;
    public String requestDump;
    public String responseDump;
    private int timeout = 20000;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        // Only a SoapSerializationEnvelope works in this stub, as any other envelope fails this
        // cast, while ksoap2 serializes any SoapEnvelope it is given.
        SoapSerializationEnvelope soapEnvelope = (SoapSerializationEnvelope) envelope;
        byte[] request = soapEnvelope.toXml().getBytes(StandardCharsets.UTF_8);
        if (debug) requestDump = new String(request, StandardCharsets.UTF_8);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        connection.setFixedLengthStreamingMode(request.length);
        try (OutputStream os = connection.getOutputStream()) {
            os.write(request);
        }
        int code = connection.getResponseCode();
        InputStream is = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        byte[] reply = readAll(is);
        connection.disconnect();
        if (debug) responseDump = new String(reply, StandardCharsets.UTF_8);
        if (reply.length == 0) {
            throw new IOException("HTTP request failed, HTTP status: " + code);
        }
        parse(reply, soapEnvelope);
    }

    private static void parse(byte[] reply, SoapSerializationEnvelope envelope) throws IOException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply));
        } catch (Exception e) {
            throw new IOException("Not a SOAP reply: " + e.getMessage(), e);
        }
        NodeList bodies = document.getElementsByTagNameNS(SoapEnvelope.ENV, "Body");
        if (bodies.getLength() == 0) throw new IOException("Not a SOAP reply: no Body");
        Element first = firstElement(bodies.item(0));
        if (first == null) throw new IOException("Empty SOAP Body");
        if ("Fault".equals(first.getLocalName())) {
            NodeList faultString = first.getElementsByTagName("faultstring");
            envelope.faultString = faultString.getLength() > 0 ? faultString.item(0).getTextContent() : "SOAP Fault";
            return;
        }
        SoapObject response = new SoapObject(first.getNamespaceURI(), first.getLocalName());
        for (Node child = first.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != Node.ELEMENT_NODE) continue;
            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName(child.getLocalName());
            // A leaf child keeps its text as a plain String, where ksoap2 gives a SoapPrimitive,
            // and a child with nested elements becomes an empty SoapObject named anyType, dropping
            // its contents, where ksoap2 reads the nested elements into that SoapObject's
            // properties.
            if (firstElement(child) == null && !child.getTextContent().isEmpty()) {
                propertyInfo.setValue(child.getTextContent());
            } else {
                propertyInfo.setValue(new SoapObject(child.getNamespaceURI(), "anyType"));
            }
            response.addProperty(propertyInfo);
        }
        envelope.bodyIn = response;
    }

    private static Element firstElement(Node parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) return (Element) child;
        }
        return null;
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (is == null) return bos.toByteArray();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) != -1) bos.write(buffer, 0, n);
        is.close();
        return bos.toByteArray();
    }
}
