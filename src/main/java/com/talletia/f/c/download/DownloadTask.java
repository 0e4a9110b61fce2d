/*
 * Mutable record of one download: source url, local file name and path, total and downloaded byte
 * counts, a status code and display fields, with the id held by IdModel. Statuses are plain ints
 * set from outside: 11 on construction, 13 by DownloadWorker.notifyProgress, 12 by fail, 20 by
 * onSuccess, 17 by DownloadManager.cancel and 19 by pause.
 */
package com.talletia.f.c.download;

import android.graphics.drawable.Drawable;

import com.talletia.f.c.model.IdModel;

public class DownloadTask extends IdModel {
	/**
	 * 下载地址
	 */
	private String url;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 文件名称
	 */
	private String fileName;
	/**
	 * 文件本地地址
	 */
	private String filePath;
	/**
	 * No range check: any int is accepted, and loadTaskCache and the worker compare against the
	 * literal codes.
	 */
	private int status;
	/**
	 * 图标
	 */
	private Drawable icon;
	/**
	 * 总大小
	 */
	private long totalSize;
	/**
	 * 已下载的大小
	 */
	private long downloadedSize;
	private String group;
	private String category;

	public DownloadTask(int id) {
		super(id);
		// Both constructors pass through here, so every new task starts at 11.
		this.status = 11;
	}

	public DownloadTask(String url, int id) {
		this(id);
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getFileName() {
		return fileName;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getFilePath() {
		return filePath;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public String getGroup() {
		return group;
	}

	public int getStatus() {
		return status;
	}

	public String getCategory() {
		return category;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setTotalSize(long total) {
		this.totalSize = total;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFileName(String name) {
		this.fileName = name;
	}

	public void setFilePath(String path) {
		this.filePath = path;
	}

	public void setDownloadedSize(long size) {
		this.downloadedSize = size;
	}

	/**
	 * Package-private so that only DownloadManager.updateTask, in this package, can renumber a
	 * task while keeping its worker slot consistent.
	 */
	void setId(int id) {
		this.id = id;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
