package com.talletia.eltalor.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.talletia.eltalor.common.appinfo.AppInfoManager;
import com.talletia.eltalor.common.appinfo.UpdateAppInfo2;
import com.talletia.eltalor.common.datatype.DownloadState;
import com.talletia.eltalor.main.EltaLorApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    static UpdateAppInfo2 entry(String name, String url, int size) throws Exception {
        UpdateAppInfo2 info = AppInfoManager.getInstance().requestUpdateInfo("absent." + name, "ZTE_appName|" + name);
        info.fromJSON(new JSONObject().put("versionCode", 2).put("versionName", "2.0").put("summary", "s")
                .put("size", size).put("ZTE_AutoUpdate_Url", url));
        return info;
    }

    static void writeApk(File file, boolean valid) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!valid) {
                out.write("not an apk".getBytes());
                return;
            }
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[30000]);
            zip.close();
        }
    }

    @Test
    public void installResultSetsStatusThenDeletesFileAndRow() throws Exception {
        DownloadInfoDatabase db = DownloadInfoDatabase.getInstance();
        for (boolean valid : new boolean[] {true, false}) {
            UpdateAppInfo2 info = entry(valid ? "Good" : "Broken", "http://127.0.0.1:1/apk?apkName=" + valid, 10);
            File apk = EltaLorApp.getInstance().getStreamFile(info.getApkFileName());
            writeApk(apk, valid);
            info.setDownloadedBytes(10);
            db.saveDownloadInfo(info);
            new RetryDownloadTask(info).checkInstallResult();
            assertEquals(valid ? DownloadState.INSTALL_FINISH : DownloadState.INSTALL_FAILED, info.getStatus());
            assertFalse(apk.exists());
            assertEquals(0, db.getOffset(info.getDownloadUrl()));
        }
        File broken = EltaLorApp.getInstance().getStreamFile("broken.apk");
        writeApk(broken, false);
        assertEquals(com.talletia.eltalor.common.constants.InstallStatus.INSTALL_PARSE_FAILED_NOT_APK,
                new com.talletia.eltalor.common.network.ApkInstaller().installApk("broken.apk"));
    }
}
