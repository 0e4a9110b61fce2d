/*
 * Base state for one app that can be updated, installed or recommended: the local version from
 * PackageManager, the server version, download progress and status. Subclasses supply JSON
 * parsing, serialization, a launch intent and a description. A status change through updateStatus
 * reaches every live UpdateCallback and then the instance's AppStatusNotifier, which turns the
 * state into a notification; setStatus changes the state silently. The download fields support
 * resuming: downloadedBytes drives the Range header, and key names the APK file.
 */
package com.talletia.eltalor.common.appinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.talletia.eltalor.common.datatype.DownloadState;
import com.talletia.eltalor.common.datatype.UpdateCallback;
import com.talletia.eltalor.common.network.NetworkTool;
import com.talletia.eltalor.main.EltaLorApp;
import com.talletia.eltalor.notification.AppStatusNotifier;
import com.talletia.log.LogUtil;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateAppInfo
{
    
    /**
     * Read when the class loads, so every subclass needs EltaLorApp.getInstance() to be set
     * first.
     */
    protected static Context appContext = EltaLorApp.getInstance();
    protected static PackageManager packageManager = appContext .getPackageManager();
    /**
     * Codes for appType, which startDownload sends to the service as an extra.
     */
    public static final int TYPE_UPDATE = 0;
    public static final int TYPE_INSTALLED= 1;
    public static final int TYPE_RECOMMEND= 2;
    protected DownloadState status = DownloadState.NO_APK_4_DOWNLOAD;
    protected String packageName;
    protected String versionName;
    protected String key;
    protected  String serverVersionName;
    protected  int versionCode;
    protected  int serverVersionCode;
    
    protected  int appType;

    protected  String downloadUrl;
    protected  String extraInfo;
   
    /**
     * Holds WeakReference wrappers, never the callbacks themselves.
     */
    private List listeners = new ArrayList();
    protected  URL url;
    protected  long downloadedBytes;
    public void setDownloadedBytes(long downloadedBytes)
    {
        this.downloadedBytes = downloadedBytes;
    }

    /**
     * Expects info.versionName to be non-null. A name starting with VERSION_PREFIX is replaced by
     * the part parseVersionName extracts; the label and icon come from the shared PackageManager.
     */
    public void bindPackageInfo(PackageInfo info){
        this.versionName = info.versionName;
        if (info.versionName.startsWith(VERSION_PREFIX)){
            this.versionName = parseVersionName(info.versionName);            
        }
        
        this.packageName = info.packageName;
        this.versionCode = info.versionCode;
        this.label =  packageManager.getApplicationLabel(info.applicationInfo).toString();
        this.icon = packageManager.getApplicationIcon(info.applicationInfo);
    }
    
    protected String label;
    protected  long totalBytes;
    protected Drawable icon;
    protected List<String> imageUrls;
    protected static final String APK_NAME_PREFIX = "apkName=";
    protected static final String VERSION_PREFIX = "ZTE_";
    protected String apkName;
    /**
     * Starts at -1 until a subclass sets it.
     */
    protected long publishTime = -1;
    /**
     * Each instance gets its own notifier bound to itself; setNotifier can replace it, and a null
     * notifier makes notifyListeners skip notifications.
     */
    protected AppStatusNotifier notifier = new AppStatusNotifier(this);
    protected Context context;

    public void setContext(Context context)
    {
        this.context = context;
    }

    public void setIcon(Drawable icon)
    {
        this.icon = icon;
    }

    public void setNotifier(AppStatusNotifier notifier)
    {
        this.notifier = notifier;
    }

    public void setVersionCode(int versionCode)
    {
        this.versionCode = versionCode;
    }

    /**
     * Changes the state without notifying anyone; updateStatus is the notifying form.
     */
    public void setStatus(DownloadState status)
    {
        this.status = status;
    }
    
    /**
     * Stored through a WeakReference, so the caller must keep its own strong reference or the
     * callback disappears after garbage collection.
     */
    public void addListener(UpdateCallback listener)
    {
        if (listeners == null)
        {
            listeners = new ArrayList();
        }
        listeners.add(new WeakReference(listener));
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public void setUrl(URL url)
    {
        this.url = url;
    }



    public void setImageUrls(List<String> imageUrls)
    {
        this.imageUrls = imageUrls;
    }

    public abstract void fromJSON(JSONObject json) throws JSONException;

    public abstract JSONObject toJSON();

    /**
     * Adds the bytes of one chunk; for example, 1,024 on top of 4,096 gives 5,120.
     */
    public void addDownloadedBytes(int increase)
    {
        this.downloadedBytes = this.downloadedBytes + increase;
    }

    public void setTotalBytes(long totalBytes)
    {
        this.totalBytes = totalBytes;
    }

    public void updateStatus(DownloadState status)
    {        
        this.status = status;
        notifyListeners();      
    }

  
    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getKey()
    {
        return key;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }
    
    public String getLabel()
    {
        return label;
    }

    public void setVersionName(String versionName)
    {
        this.versionName = versionName;
    }
    
    public String getPackageName()
    {
        return packageName;
    }

   

    public void setExtraInfo(String extraInfo)
    {
        this.extraInfo = extraInfo;
    }

    public int getVersionCode()
    {
        return versionCode;
    }

    public void setDownloadUrl(String downloadUrl)
    {
        this.downloadUrl = downloadUrl;
    }
    
    public String getVersionName()
    {
        return versionName;
    }
    
    /**
     * Returns the text after "versionName" and one separator character, up to the next underscore
     * or the end. For VERSION_PREFIX + "versionName=2.1_b7", start skips the 11 letters and the
     * "=", end finds the underscore, and the result is "2.1".
     */
    String parseVersionName(String msg){
        LogUtil.info(this, "findVersionName msg = " + msg);
        int start = msg.indexOf("versionName")+"versionName".length()+1;
        int end = msg.indexOf("_",start);
        return msg.substring(start, end==-1?msg.length():end);        
        
        
    }

    public abstract Intent getLaunchIntent();

    public DownloadState getStatus()
    {
        return status;
    }

    protected URL buildUrl(String url) throws MalformedURLException
    {
        return new URL(NetworkTool.appendFromParameter(url));
    }

    public int getAppType()
    {
        return appType;
    }

    public String getExtraInfo()
    {
        return extraInfo;
    }

    public Drawable getIcon()
    {
        return icon;
    }

    public List<String> getImageUrls()
    {
        return imageUrls;
    }

    public String getDownloadUrl()
    {
        return downloadUrl;
    }

    public int getServerVersionCode()
    {
        return serverVersionCode;
    }

    public String getServerVersionName()
    {
        return serverVersionName;
    }

    public URL getUrl()
    {
        return url;
    }

    public long getDownloadedBytes()
    {
        return downloadedBytes;
    }

    public long getTotalBytes()
    {
        return totalBytes;
    }

    public abstract String describe();

    public long getPublishTime()
    {
        return publishTime;
    }

    /**
     * Open-ended HTTP Range value that resumes after the bytes already held: 5,120 downloaded
     * bytes give bytes=5120-.
     */
    public String getRangeHeader()
    {
        StringBuffer sb = new StringBuffer("bytes=");
        sb.append(downloadedBytes);
        sb.append("-");
        return sb.toString();
    }

    /**
     * Named from key alone, so entries with the same key share one file; the key Notes gives
     * Notes.apk.
     */
    public String getApkFileName()
    {
        return key + ".apk";
    }

    /**
     * Requires downloadUrl to be set. A malformed URL leaves url unchanged, but apkName is still
     * taken as everything after apkName=, so .../get?apkName=notes.apk yields notes.apk.
     */
    protected void parseDownloadUrl()
    {
        try
        {
            url = buildUrl(downloadUrl);
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        int start = downloadUrl.indexOf(APK_NAME_PREFIX)+ APK_NAME_PREFIX.length();
        apkName = downloadUrl.substring(start);
    }

    /**
     * Synchronized on this instance. Cleared weak references are pruned during the walk, each live
     * callback runs onAction in insertion order, and then the notifier re-reads this object's
     * status.
     */
    public synchronized void notifyListeners()
    {
        if (listeners == null){
            return;
        }
        Iterator iter = listeners.iterator();
        while (iter.hasNext())
        {
            UpdateCallback listener = (UpdateCallback) ((WeakReference) iter.next()).get();
            if (listener == null)
            {
                iter.remove();
                continue;
            }
            listener.onAction();
        }
        if (notifier != null)
        {
            notifier.bindAppInfo(this);
        }

    }
}
