/*
 * Installs and launches APKs by running shell commands against the app's private files directory.
 * createReadableFile and installApk resolve the same path from an APK name. installApk runs pm
 * install on that path and turns the process output into an InstallStatus through
 * parseInstallResult and readStreamToString.
 */
package com.talletia.eltalor.common.network;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.talletia.eltalor.common.constants.InstallStatus;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ApkInstaller {

    private static final String SUCCESS_MARKER = "success";

    private Context context = EltaLorApp.getInstance();

    private PackageManager packageManager = this.context.getPackageManager();

    /**
     * Reads all of standard output, then all of standard error. A trimmed, case-insensitive
     * "success" on output means success. Otherwise the bracketed reason in the error text, for
     * example "Failure [SOME_REASON]" giving "SOME_REASON", goes to InstallStatus.fromName.
     */
    private InstallStatus parseInstallResult(Process process) {
        String result = readStreamToString(process.getInputStream());
        String errormsg = readStreamToString(process.getErrorStream());
        LogUtil.info(this, "install result =" + result.toLowerCase());
        LogUtil.info(this, "install errormsg =" + errormsg);
        String resultLowerCase = result;
        if (result != null) {
            resultLowerCase=result.trim().toLowerCase();
        }
        if (SUCCESS_MARKER.equals(resultLowerCase)) {
            return InstallStatus.INSTALL_SUCCEEDED;
        } else {
            // the failure reason is printed between square brackets
            String error = FormatUtils.substringBetween(errormsg, "[", "]");
            LogUtil.error(this, "error=" + error);
            return InstallStatus.fromName(error);
        }
    }

    /**
     * Copies byte by byte to end of stream and decodes with the platform default charset; after an
     * IOException it returns whatever was read before the failure.
     */
    private String readStreamToString(InputStream inputStream) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int b;
            while ((b = inputStream.read()) != -1) {
                baos.write(b);
            }
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            FormatUtils.closeQuietly(inputStream);
            FormatUtils.closeQuietly(baos);
        }
        return new String(baos.toByteArray());
    }

    /**
     * Creates an empty file, keeping an existing one as it is, and starts chmod 644 so other
     * processes can read it; the chmod process is not awaited.
     */
    public File createReadableFile(String apkName) throws IOException {

        File file = new File(this.context.getFilesDir(), apkName);
        file.createNewFile();
        String absolutePath = file.getPath();

        String[] command = { "chmod", "644", absolutePath };

        ProcessBuilder builder = new ProcessBuilder(command);
        builder.start();
        return file;
    }

    /**
     * Does nothing when the package has no launchable activity, as the intent is then null.
     */
    public void launchApp(String packageName) {
        Intent intent = this.packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            EltaLorApp.getInstance().startActivity(intent);
        }
    }

    public boolean isAvailable(String apkFilePath) {
        return false;
    }

    /**
     * The -r flag replaces an already installed package; parseInstallResult blocks until pm's
     * output streams end.
     */
    public InstallStatus installApk(String apkName) throws IOException {

        File apkFile = new File(this.context.getFilesDir(), apkName);
        String apkAbsolutePath = apkFile.getPath();
        LogUtil.info(this, "apkAbsolutePath=" + apkAbsolutePath);

        String[] command = { "pm", "install", "-r", apkAbsolutePath };
        ProcessBuilder builder = new ProcessBuilder(command);
        Process process = builder.start();

        InstallStatus installStatus = parseInstallResult(process);

        LogUtil.info(this, "installStatust = " + installStatus);
        return installStatus;
    }

}
