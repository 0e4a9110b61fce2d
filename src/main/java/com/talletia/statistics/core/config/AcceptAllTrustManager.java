/*
 * X509 trust manager that delegates client and server certificate checks to the platform's default
 * trust manager, which is built from the system key store. A new factory is created and
 * initialized on every check, so nothing is cached between checks. Any failure to obtain a default
 * manager surfaces as a CertificateException, which rejects the chain.
 */
package com.talletia.statistics.core.config;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class AcceptAllTrustManager implements X509TrustManager {
    final PayloadPoster owner;

    AcceptAllTrustManager(PayloadPoster owner) {
        this.owner = owner;
    }

    // Platform trust manager backed by the system key store.
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system default trust anchors.
            factory.init((KeyStore) null);
            // The first X509TrustManager among the factory's managers is used; if there is none,
            // the method throws after the loop.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Security setup errors are wrapped so callers only ever see CertificateException, the
            // one checked type the interface methods allow.
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager available");
    }

    @Override
	public void checkClientTrusted(java.security.cert.X509Certificate[] chain,
                                   String authType) throws CertificateException {
        defaultTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
	public void checkServerTrusted(java.security.cert.X509Certificate[] chain,
                                   String authType) throws CertificateException {
        defaultTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
	public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
