/*
 * Contract shared by all transports: set headers, send one body, read the response, then
 * disconnect.
 */
package com.talletia.collect.client.transport;

import com.talletia.collect.CollectionException;

public interface HttpTransport {
	Object getResponse() throws CollectionException;

	void send(Object val) throws CollectionException;

	void setHeader(String name, String val);

	void disconnect();

}
