/*
 * Update checker that adds the header "supportdiff" with the value "false" to each transport the
 * parent creates, so every request carries it.
 */
package com.talletia.e.a.scan;

import com.talletia.collect.client.transport.HttpTransport;

import java.util.Collection;

public class DiffUpdateChecker extends AppUpdateChecker {
    public DiffUpdateChecker(Collection nativeAppInfos) {
        super(nativeAppInfos);
    }
    @Override
    protected HttpTransport createHttpRequest(String url)
    {
      HttpTransport transport = super.createHttpRequest(url);
      transport.setHeader("supportdiff", String.valueOf(false));
      return transport;
    }
}
