/*
 * Chooses a transport by zipType: 0 gives ZippedHttpTransport and 1 gives GzipHttpTransport. Any
 * other value, or a failure to open the connection, returns null, so callers must check the
 * result.
 */
package com.talletia.collect.client.transport;

import com.talletia.collect.CollectionException;

public class HttpTransportFactory {

	public static HttpTransport create(String url,String method,int zipType){
		try{
			switch(zipType){
			case 0://compressed string sent over an object stream
				return new ZippedHttpTransport(url,method);
			case 1://gzip-encoded request and response body
				return new GzipHttpTransport(url,method);
				default:
					return null;
			}
		} catch(CollectionException e){
			e.printStackTrace();
		}
		return null;
	}
}
