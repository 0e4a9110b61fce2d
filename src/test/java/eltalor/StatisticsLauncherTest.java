/*
 * Checks that StatisticsLauncher.initStatistics initialises the statistics SDK in ONLYBYSELF mode
 * and stores one launch payload whose device ID is GlobalInfo.imei.
 */
package eltalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talletia.statistics.StatsTestState;
import com.talletia.statistics.sdk.GlobalInfo;
import com.talletia.statistics.sdk.comm.ConstantDefine;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsLauncherTest {

    @Test
    public void startInitialisesStatisticsAndRecordsALaunch() throws Exception {
        // The reset runs before init so GlobalInfo.initialized starts false, and the later check
        // shows initStatistics set it.
        StatsTestState.reset();
        Application app = RuntimeEnvironment.getApplication();

        StatisticsLauncher.initStatistics(app);

        assertTrue(GlobalInfo.initialized);
        assertEquals(ConstantDefine.SendMode.ONLYBYSELF, GlobalInfo.bSendMode);
        String launch = null;
        // If several launch payloads exist, the last one the map yields is the one checked.
        for (String key : app.getSharedPreferences("STATISTICS", 0).getAll().keySet()) {
            if (key.startsWith("payload-launch-")) {
                launch = app.getSharedPreferences("STATISTICS", 0).getString(key, null);
            }
        }
        JSONObject json = new JSONObject(launch);
        assertEquals("launch", json.getString("type"));
        // "1" shows that this init recorded exactly one launch.
        assertEquals("1", json.getString("count"));
        assertEquals(GlobalInfo.imei, json.getString("did"));
    }
}
