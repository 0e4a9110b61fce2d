/*
 * Holds the fields of one update offer on top of TaskInfo. Callers read them through getters;
 * subclasses such as JsonUpdateInfo fill the protected fields directly, and only updateInfo and
 * title have setters here.
 */
package com.talletia.collect.client.model;

import com.talletia.e.a.appinfo.AppInfoBase;
import com.talletia.f.c.model.TaskInfo;

public class DownloadRequest extends TaskInfo{
	
	protected AppInfoBase updateInfo;
	/**publish time, format：yyyy-MM-dd**/
	protected String publishDate = "";
	/**diff file size**/
	protected long diffSize;
	protected String fullUrl = "";
	protected String summary = "";
	/**
	 * Unlike the other strings, title starts as null, so toString, getTitle and getAppName return
	 * null until setTitle or a subclass assigns it.
	 */
	protected  String title;
	protected  String appName = "";
	protected long fullSize;
	protected int downloadCount;
	protected String downloadUrl = "";
	
	public AppInfoBase getUpdateInfo(){
		return updateInfo;
	}
	
	public void setUpdateInfo(AppInfoBase info){
		this.updateInfo = info;
	}
	
	public void setTitle(String title){
		this.title=title;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public String getFullUrl() {
		return fullUrl;
	}
	
	public String getVersionName(){
		return name;
	}
	
	public String getSummary(){
		return summary;
	}
	
	public String getDownloadUrl(){
		return downloadUrl;
	}
	
	/**
	 * Returns the full package size, not diffSize.
	 */
	public long getSize(){
		return fullSize;
	}
	
	public long getDiffSize(){
		return diffSize;
	}
	
	public String getTitle(){
		return  title;
	}
	
	public String getAppName(){
		return title;
	}
	
	public int getDownloadCount(){
		return downloadCount;
	}
	
	
	@Override
	public String toString() {
		return title;
	}
	
}
