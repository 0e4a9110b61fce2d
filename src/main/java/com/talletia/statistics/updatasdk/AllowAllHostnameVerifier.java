package com.talletia.statistics.updatasdk;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class AllowAllHostnameVerifier implements HostnameVerifier{
	final HttpSender uploader;

	AllowAllHostnameVerifier(HttpSender httpSender) {
		uploader = httpSender;
	}

	public boolean verify(String string, SSLSession sslSession) {
		return true;
	}
}
