package com.talletia.statistics.updatasdk;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ProviderUris implements BaseColumns{
	
	public static final Uri contentUri = Uri.parse("content://com.talletia.statistics/message");
}
