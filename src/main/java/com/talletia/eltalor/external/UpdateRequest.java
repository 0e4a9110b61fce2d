/*
 * Plain holder for one download: source url, target package, local file name and path, byte
 * progress, and an update type. The constructors chain, so the url form fixes the type to 11 and
 * the one-argument form leaves package and url null. File and progress fields are filled later
 * through setters.
 */
package com.talletia.eltalor.external;

public class UpdateRequest {
	private String url;
	private String fileName;
	private String filePath;
	private long downloaded;
	private long total;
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
	
	public void setTotal(long total) {
		this.total = total;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setDownloaded(long downloaded) {
		this.downloaded = downloaded;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public long getTotal() {
		return total;
	}

	public long getDownloaded() {
		return downloaded;
	}
}
