package com.talletia.statistics.updatasdk;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class AllTrustManager implements X509TrustManager {
	final HttpSender uploader;

	AllTrustManager(HttpSender httpSender) {
		uploader = httpSender;
	}
	public void checkClientTrusted(X509Certificate[] cert, String s) {
		// Do nothing, accept all
	}

	public void checkServerTrusted(X509Certificate[] cert, String s) {
		// Do nothing, accept all
	}

	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
