package com.talletia.eltalor.external;

public class UpdateRequest {
	private String url;
	private String title;
	private String apkUrl;
	private long total;
	private long downloaded;
	private String packageName;
	private int updateType = 11;
	
	public UpdateRequest(int updateType){
		this.updateType = updateType;
	}

	public UpdateRequest(String packageName, int updateType){
		this(updateType);
		this.packageName = packageName;
	}
	
	public UpdateRequest(String url, String packageName){
		this(packageName, 11);
		this.url = url;
	}

	public String getUrl(){
		return url;
	}

	public String getPackageName(){
		return packageName;
	}
	
	public void setDownloaded(long downloaded) {
		this.downloaded = downloaded;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public void setApkUrl(String url) {
		this.apkUrl = url;
	}

	public String getTitle() {
		return title;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public long getDownloaded() {
		return downloaded;
	}

	public long getTotal() {
		return total;
	}
}
