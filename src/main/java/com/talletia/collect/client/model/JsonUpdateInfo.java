/*
 * Builds a DownloadRequest from one JSON update record. The constructor copies required keys into
 * the inherited fields and treats the diff keys as optional; setUpdateInfo later supplies the
 * title from the package name.
 */
package com.talletia.collect.client.model;

import com.talletia.e.a.appinfo.AppInfoBase;
import com.talletia.sdk.core.Constants;
import com.talletia.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUpdateInfo extends DownloadRequest{

	public JsonUpdateInfo() {
	}

	public JsonUpdateInfo(JSONObject json) throws JSONException {
		parseFields(json);
	}

	private void parseFields(JSONObject json) throws JSONException {
		// A missing required key, or a publishtime of zero or less, throws JSONException out of
		// the constructor.
		publishDate = parsePublishTime(json);
		summary = json.getString("summary");
		type = json.getInt("versionCode");
		name = json.getString("versionName");
		appName = json.getString("appName");
		downloadUrl = json.getString("ZTE_AutoUpdate_Url");
		fullSize = json.getLong("size");
		parseDiffFields(json);
		// The suffix is added after parsing, so a url u becomes u&from= followed by
		// Constants.deviceModel.
		downloadUrl = downloadUrl + "&from=" + Constants.deviceModel;
		if(json.has("downloadCount"))
		{
			downloadCount = json.getInt("downloadCount");
		}
	}

	private String parsePublishTime(JSONObject json) throws JSONException {
		long pubtime = json.getLong("publishtime");
		if(pubtime <= 0){
			throw new JSONException("publish time < 0");
		}
		else{
			return CommonUtil.formatTime(pubtime, "yyyy-MM-dd");
		}
	}
	
	private boolean isDiff(JSONObject json){
		boolean diff = false;
		try{
			diff = json.getBoolean("diff");
		}catch(JSONException e){
		}
		return diff;
	}
	
	@Override
	public void setUpdateInfo(AppInfoBase info){
		this.updateInfo = info;
		title = info.getPackageName();
	}
	
	public void parseDiffFields(JSONObject json) {
		try{
			// A missing or non-boolean diff key counts as false. If diff_size is read but full_url
			// is missing, diffSize keeps the value just read and fullUrl stays empty.
			if(isDiff(json)){
				diffSize = json.getLong("diff_size");
				fullUrl = json.getString("full_url");
			}
		}catch(JSONException e){
		}

	}
	
	@Override
	public String getAppName(){
		return appName;
	}
	
	
}
