package com.talletia.collect.client.transport;

import com.talletia.collect.CollectionException;
import com.talletia.util.GzipUtil;
import com.talletia.util.log.Logger;

import java.net.HttpURLConnection;

public class GzipHttpTransport extends BaseHttpTransport {

	GzipHttpTransport(String url, String method) throws CollectionException{
		super(url,method);
	}

	@Override
	public Object getResponse() throws CollectionException {
		byte[] zipBuffer = super.readBody();
		Logger.logInfo(this,",zipBuffer="+zipBuffer.length);
		try {
			byte[] objBuffer = GzipUtil.decompressBytes(zipBuffer);
			Logger.logInfo(this,"objbuffer="+objBuffer.length+",zipBuffer="+zipBuffer.length);
			return new String(objBuffer,"UTF-8");
		} catch (Exception e) {
			throw new CollectionException(e);
		} 
	}

	@Override
	protected HttpURLConnection openConnection3(String url, String method)
			throws CollectionException {

		HttpURLConnection h = super.openConnection3(url, method);
		h.setRequestProperty("Accept-Encoding","gzip,deflate");
	    h.setRequestProperty("Content-Encoding","gzip");
		return h;
	}

}
