/*
 * Callback that UpdateNotifyManager invokes after each saved or deleted record.
 */
package com.talletia.e.a.notify;

public interface UpdateNotifyListener {
    public void onPackageChanged(String packageName, int type);
}
