/*
 * String resource ids for dialog text and buttons. The update-flow ids are assigned in a static
 * block rather than by initializers, so they are not compile-time constants. Callers therefore
 * read them from this class when it loads instead of inlining them.
 */
package com.talletia.eltalor.res;

public final class StringIds {
	public static final int update;
	public static final int cancel;
	public static final int installing;
	public static final int install_apk_success;
	public static final int install_apk_failure;
	public static final int downloading;
	public static final int download_failed;
	public static final int no_version;
	public static final int retry;
	public final static int app_name = 2131034112 ;
	public final static int unable_launch_app = 2131034113 ;
	public final static int browser = 2131034115 ;
	public final static int waiting = 2131034128 ;
	public final static int pause = 2131034127 ;
	public final static int smart_search = 2131034116 ;
	public final static int backup_app = 2131034117 ;
	public final static int zmarket = 2131034118 ;
	public final static int yellow_page = 2131034119 ;
	public final static int detecting_version = 2131034120 ;
	
	
	static{
		update = 2131034121;
		cancel = 2131034122;
		installing = 2131034123;
		install_apk_success = 2131034124;
		downloading = 2131034126;
		install_apk_failure = 2131034125;
		download_failed = 2131034129;
		no_version = 2131034130;
		retry = 2131034131;
	}
}
