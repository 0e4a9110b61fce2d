/*
 * Read-only view of an update: package name, status code, version code and local file path.
 */
package com.talletia.eltalor.component;

public interface UpdateInfo
{

    public abstract String getPackageName();

    public abstract int getStatus();

    public abstract int getVersionCode();

    abstract String getFilePath();
}
