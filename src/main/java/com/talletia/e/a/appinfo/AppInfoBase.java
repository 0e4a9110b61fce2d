/*
 * Holds the identity of an installed package: its name, version fields and a numeric id derived
 * from its first signing certificate. It also holds the update-notification record that
 * InstalledAppScanner attaches through setUpdateInfo. buildSignMd5 hashes the certificate's
 * character form with MD5 in md5Digest and folds the hex digest into a decimal number in
 * toNumericId. notifyUsage writes the attached record's type and version code and hands it to
 * UpdateNotifyManager, which stores or deletes it and informs listeners. Subclasses supply toJson
 * and may change getKey.
 */
package com.talletia.e.a.appinfo;

import android.content.pm.PackageInfo;

import com.talletia.collect.CollectionException;
import com.talletia.e.a.notify.UpdateNotifyInfo;
import com.talletia.e.a.notify.UpdateNotifyManager;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public abstract class AppInfoBase implements Serializable {
    static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    protected String packageName;
    protected String versionName;
    protected int versionCode;
    protected String signMd5;
    protected UpdateNotifyInfo updateInfo;

    protected AppInfoBase() {}

    public AppInfoBase(PackageInfo packageInfo) throws CollectionException {
        this.packageName = packageInfo.packageName;
        this.versionName = packageInfo.versionName;
        this.versionCode = packageInfo.versionCode;
        this.signMd5 = buildSignMd5(packageInfo);
    }

    /**
     * Only the first signature is hashed, and the result is toNumericId's decimal string, not the
     * hex digest.
     */
    protected static String buildSignMd5(PackageInfo packageInfo) throws CollectionException {
        if (packageInfo == null) {
            throw new CollectionException(
                    "cannot create SignMd5 packageInfo is null");
        }
        if((packageInfo.signatures==null)||packageInfo.signatures[0]==null){
            throw new CollectionException(
                    "cannot create SignMd5 packageInfo signatures is error");
        }
        // toCharsString gives the certificate as hex text, and getBytes encodes it in the platform
        // default charset before hashing.
        String sig = packageInfo.signatures[0].toCharsString();
        return md5Signature(sig.getBytes());
    }

    // Folds the middle 16 hex digits of the digest into an unsigned 32-bit sum.
    private static String toNumericId(String digest) {
        // Null or shorter input yields "-1"; md5Digest output is always 32 characters.
        if ((digest == null) || (digest.length() < 32)){
            return "-1";
        }
        // Example: a middle part of "00000001ffffffff" gives base 1 and result 4294967295, and
        // their sum 4294967296 is masked to 0. Each half is at most 0xffffffff, so the long sum
        // cannot overflow before masking.
        String str = digest.substring(8, 24);
        long base = 0;
        for (int i = 0; i < 8; i++){
            base = base * 16 + Integer.parseInt(str.substring(i, i + 1), 16);
        }
        long result = 0;
        for (int i = 8; i < str.length(); i++){
            result = result * 16 + Integer.parseInt(str.substring(i, i + 1), 16);
        }
        return String.valueOf(0xffffffffL & (result + base));

    }

    protected static String md5Signature(byte[] text) throws CollectionException {
        try {
            String hex= md5Digest(text);
            return toNumericId(hex);
        } catch (NoSuchAlgorithmException e) {
            throw new CollectionException(e);
        }
    }

    private static String md5Digest(byte[] b) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(b);
        byte[] md5Digest = md.digest();
        StringBuilder sb = new StringBuilder(2 * md5Digest.length);
        for (int i = 0; i < md5Digest.length; i++){
            // Masking with 0xF0 before the unsigned shift keeps negative bytes in the range 0..15,
            // so byte 0xA5 yields "a" then "5". The 16 digest bytes give 32 lowercase characters.
            sb.append(HEX_DIGITS[((md5Digest[i] & 0xF0) >>> 4)]);
            sb.append(HEX_DIGITS[(md5Digest[i] & 0xF)]);
        }
        return sb.toString();
    }

    public String getPackageName() {
        return this.packageName;
    }

    /**
     * Requires updateInfo to be set, by setUpdateInfo or PresetAppInfo's constructor, or it throws
     * NullPointerException. The in-memory record keeps the new type and code even when the stored
     * row is deleted.
     */
    public void notifyUsage(int type, int notNotifyVersionCode){
        updateInfo.setType(type); 
        updateInfo.setNotNotifyVersionCode(notNotifyVersionCode);
        // type 0 removes the stored record, any other type stores it
        if (type == 0){
            UpdateNotifyManager.getInstance().onPackageDeleted(packageName);
        }else {
            UpdateNotifyManager.getInstance().onInfoUpdated(updateInfo);
        }

    }
    public void setUpdateInfo(UpdateNotifyInfo updateNotifyInfo) {
        // A missing stored record is replaced by a new one for this package with type 0 and
        // notNotifyVersionCode 0.
        if(updateNotifyInfo == null){
            this.updateInfo = new UpdateNotifyInfo(this.packageName);
        }else {
            this.updateInfo = updateNotifyInfo;
        }
    }



    public String getVersionName() {
        return this.versionName;
    }

    public abstract JSONObject toJson() throws CollectionException;

    @Override
    public String toString() {
        return this.packageName;
    }

    public String getKey() {
        return this.packageName;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public UpdateNotifyInfo getUpdateInfo() {
        return updateInfo;
    }

}
