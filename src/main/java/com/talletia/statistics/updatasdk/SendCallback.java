package com.talletia.statistics.updatasdk;

public interface SendCallback {
	void onResult(boolean success);
}
