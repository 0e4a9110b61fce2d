/*
 * Builds a version string from BuildFlag values and checks the device model against
 * ModelBlacklist. logExternalInfo loads BuildFlag from the context before it builds and logs the
 * string, so the values it joins come from that load. isModelSupported strips two fixed substrings
 * from Build.MODEL, trims it and tests it against the blacklist.
 */
package eltalor;

import android.content.Context;

import com.talletia.log.LogUtil;

import java.util.Arrays;
import java.util.List;

public final class BuildInfo {
	private static final String TAG = "EltaLorBuild";
	
	/**
	 * 构建 eltalor 版本字符串
	 */
	public static String buildVersionString(){
		StringBuffer version = new StringBuffer();
		version.append(BuildFlag.ICON.value).append(".");
		version.append(BuildFlag.SDK.value).append(".");
		// The last three flag values are joined with no dot between them, and trim only removes
		// whitespace at the two ends.
		version.append(BuildFlag.META_KEY_IS_ZTE_APP.value);
		version.append(BuildFlag.META_KEY_IS_ZDM_HELPER.value);
		version.append(BuildFlag.META_KEY_APP_CUSTOM.value);
        
		return version.toString().trim();
	}
	
	public static void logExternalInfo(Context context){
		BuildFlag.load(context);
		LogUtil.info(TAG, "external="+buildVersionString());
	}
	
    /**
     * 通过 Build.MODEL 判断机型是否不在黑名单中
     */
    public static boolean isModelSupported() {
    	String modelString = android.os.Build.MODEL;
    	modelString = modelString.replace("ZTE", "");
    	modelString = modelString.replace("-T", "");
    	modelString = modelString.trim();
    	LogUtil.info("", "model = " + modelString);
    	List<String> modelList = Arrays.asList(ModelBlacklist.models);
    	return !modelList.contains(modelString);
    }
}
