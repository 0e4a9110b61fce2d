/*
 * Wraps the object transport so that the serialized String is itself compressed. send compresses
 * the text with GzipUtil before the parent serializes it, and getResponse decompresses the String
 * that comes back.
 */
package com.talletia.collect.client.transport;

import com.talletia.collect.CollectionException;
import com.talletia.util.GzipUtil;
import com.talletia.util.log.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;

public class ZippedHttpTransport extends ObjectHttpTransport {

	ZippedHttpTransport(String url, String method) throws CollectionException{
		super(url,method);
	}

	@Override
	public Object getResponse() throws CollectionException {
		// The parent already rejects anything but a String, so toString below returns the
		// compressed text itself.
		Object res = super.getResponse();
		
		try{
			String zipStr = res.toString();
			String unZipStr = GzipUtil.decompressString(zipStr);
			res=unZipStr;
			Logger.logInfo(this,"zipstr length="+zipStr.length()+",unZipStr length="+unZipStr.length());
			Logger.logInfo(this,"getResponse unzipStr"+unZipStr);
		}catch(IOException e){
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public void send(Object val)throws CollectionException{
		String sendString=val.toString();
		Logger.logDebug(this,"request debug="+sendString);
		try{
			sendString = GzipUtil.compressString(val.toString());
			Logger.logInfo(this,"zipStr length="+sendString.length());
		}catch(IOException e){
			e.printStackTrace();
		}
		super.send(sendString);
	}

	@Override
	protected HttpURLConnection openConnection(String url, String method)
			throws CollectionException {

		HttpURLConnection h = super.openConnection(url, method);
		// These two headers are added on top of the object transport's device headers, because
		// super.openConnection sets those first.
		h.setRequestProperty("useGZIP","true");
	    h.setRequestProperty("Content-Encoding","gzip");
		return h;
	}

}
