/*
 * Hostname verifier that defers every check to the platform's default HttpsURLConnection verifier,
 * so each hostname is accepted or rejected just as it would be by default.
 */
package com.talletia.statistics.core.config;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class AcceptAllHostnameVerifier implements HostnameVerifier {
    final PayloadPoster owner;

    AcceptAllHostnameVerifier(PayloadPoster owner) {
        this.owner = owner;
    }

    @Override
	public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
