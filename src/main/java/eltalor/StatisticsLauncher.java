/*
 * Starts a statistics SDK only through reflection, so this code needs no compile-time reference to
 * it. A missing class, method or field is caught and only logged.
 */
package eltalor;

import android.content.Context;

import com.talletia.log.LogUtil;

import java.lang.reflect.Method;

public class StatisticsLauncher {
	public static void initStatistics(Context context){
		try {
			Class<?> zteStatistics = Class.forName("com.talletia.statistics.sdk.ZTEStatistics");
			Class<?> sendMode = Class.forName("com.talletia.statistics.sdk.comm.ConstantDefine$SendMode");
			Method init = zteStatistics.getMethod("init", new Class<?>[]{
				Context.class,
				sendMode
			});
			// The enum constant is read as a static field, hence the null receiver.
			Object paramValue = sendMode.getField("ONLYBYSELF").get(null);
			init.invoke(null, new Object[]{context, paramValue});
		} catch (Exception e) {
			LogUtil.error("ZTEStatisticsBuild", e.toString());
		}
	}
}
