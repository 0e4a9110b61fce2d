/*
 * Serializable record of one package's update-notification state, stored as a row by
 * UpdateNotifyManager and keyed by packageName.
 */
package com.talletia.e.a.notify;

import java.io.Serializable;

public class UpdateNotifyInfo implements Serializable {
    private String packageName;
    private int type;
    private int notNotifyVersionCode;

    /**
     * Used when a row is read back; UpdateNotifyTable.fillInfo sets the fields afterwards.
     */
    public UpdateNotifyInfo() {
        super();
    }

    /**
     * A new record starts at type 0, the same value onPackageDeleted reports to listeners.
     */
    public UpdateNotifyInfo(String packageName) {
        this.packageName = packageName;
        this.type = 0;
        this.notNotifyVersionCode = 0;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setNotNotifyVersionCode(int versionCode) {
        this.notNotifyVersionCode = versionCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getNotNotifyVersionCode() {
        return notNotifyVersionCode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "UpdateNotifyInfo [packageName=" + packageName
                + ", notNotifyVersionCode=" + notNotifyVersionCode
                + ", tye=" + type + "]";
    }

}
