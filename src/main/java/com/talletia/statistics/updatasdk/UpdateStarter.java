package com.talletia.statistics.updatasdk;

import android.content.Context;

public class UpdateStarter {
	private Context context = null;
	private Thread worker = null;
	
	public UpdateStarter(Context context) {
		this.context = context;
	}
	
	public void start(SendCallback callback) {
		if(callback != null) {
			QueueUploader uploader = new QueueUploader(context, callback);
			worker = new Thread(uploader);
			worker.start();
		}
	}
}
