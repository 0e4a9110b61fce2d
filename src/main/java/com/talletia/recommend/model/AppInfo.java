/*
 * Public-field data holder for one recommended app; setId writes the id field inherited from
 * TaskInfo. The version code is kept as a String here, unlike the integer counts and sizes.
 */
package com.talletia.recommend.model;

import com.talletia.f.c.model.TaskInfo;

/**
 * One recommended app as read from the recommend reply; the id is the package name's hash.
 */
public class AppInfo extends TaskInfo {
	public String displayName;
	public String appType;
	public String summary;
	public String operator;
	public String imagesUrl;
	public int downloadCount;
	public String publishDate;
	public String downloadUrl;
	public String versionCode;
	public String versionName;
	public int score;
	public long totalSize;
	public long downloadSize;

	public void setId(int id) {
		this.id = id;
	}
}
