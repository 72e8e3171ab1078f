// Stand-in for ksoap2's HttpTransportSE: POSTs the envelope with its SOAPAction header through
// getServiceConnection() and parses the answer into the envelope.
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpTransportSE {
    protected String url;
    /**
     * Setting debug does nothing in this stub. In ksoap2 it keeps the request and response text in
     * requestDump and responseDump.
     */
    public boolean debug;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        ServiceConnection connection = getServiceConnection();
        try {
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            try (OutputStream out = connection.openOutputStream()) {
                out.write(envelope.toXml());
            }
            int status = connection.getResponseCode();
            if (status != 200) {
                throw new HttpResponseException("HTTP request failed, HTTP status: " + status, status);
            }
            try (InputStream in = connection.openInputStream()) {
                envelope.parse(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    public ServiceConnection getServiceConnection() throws IOException {
        return new ServiceConnectionSE(url);
    }
}
