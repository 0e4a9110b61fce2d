/*
 * Asks the update server about a set of apps. buildRequestArray turns each AppInfoBase into a JSON
 * object, and postAndParse posts the array to the URL from Settings2 through sendWithRetry.
 * parseResponse then wraps each returned object in JsonUpdateInfo. checkUpdates runs that chain
 * and returns null instead of throwing when any step fails. Subclasses can change the request by
 * overriding createHttpRequest, which is called once per attempt.
 */
package com.talletia.e.a.scan;

import com.talletia.sdk.config.Settings2;
import com.talletia.collect.CollectionException;
import com.talletia.e.a.appinfo.AppDescInfo;
import com.talletia.e.a.appinfo.AppInfoBase;
import com.talletia.collect.client.transport.HttpTransport;
import com.talletia.collect.client.transport.HttpTransportFactory;
import com.talletia.collect.request.params.AppParams;
import com.talletia.collect.client.model.JsonUpdateInfo;
import com.talletia.util.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateChecker {
    Collection apps;
    protected int timeoutMs = 5*1000;
    /**
     * This is the total number of attempts in sendWithRetry, not extra retries after the first; 3
     * means at most three sends.
     */
    protected int retryCount = 3;
    
    public AppUpdateChecker(Collection installedApps){
        this.apps = installedApps;
    }
    private List parseResponse(JSONArray responseArray ){
        List cacheList = new ArrayList();
        // Elements that are not objects, or that JsonUpdateInfo rejects with JSONException, are
        // logged and skipped, so the result may be shorter than the response.
        for (int i = 0; i < responseArray.length(); i++) {
            JSONObject obj;
            try {
                obj = responseArray.getJSONObject(i);
                JsonUpdateInfo info = new JsonUpdateInfo(obj);
                cacheList.add(info);
            } catch (JSONException e) {
                Logger.logDebug(this,e.toString());
                continue;
            }
        }
        Logger.logInfo(this, "cacheList="+cacheList.size());
        return cacheList;
    }
    private JSONArray postAndParse(JSONArray request) throws CollectionException, JSONException{
        Object req = request.toString();
        Object res = sendWithRetry(req);
        // A response that is not a JSON array throws JSONException, which checkUpdates turns into
        // a null result.
        return new JSONArray(res.toString());
    }
    protected HttpTransport createHttpRequest(String url) {
        return HttpTransportFactory.create(url,"POST",0);
    }
    protected Object sendWithRetry(Object req) throws CollectionException {
        Object res = null;
        HttpTransport transport = null;
        // Returns on the first success. A CollectionException is rethrown only from the last
        // attempt. The transport is disconnected in every case, and null is returned only when
        // retryCount is 0 or less.
        for (int i = 0; i < retryCount; i++) {
            try {
                Logger.logInfo(this, "try to getResponse times="+i);
                transport = createHttpRequest(Settings2.getInstance().getUpdateUrl());
                // Only CollectionException is retried; any other exception leaves the loop at
                // once, still after disconnect.
                transport.send(req);
                res = transport.getResponse();
                // The finally block disconnects after getResponse has produced res, so the
                // response must be fully read by then.
                return res;
            }catch(CollectionException e){
                Logger.logError(this, "get response error "+e.toString());
                e.printStackTrace();
                if (i == retryCount - 1) {
                    throw e;
                }
            }finally{
                if(transport!=null){
                    transport.disconnect();
                }
            }
        }
        return res;
    }
    
    public List checkUpdates(){
        List cacheList = null;
        try{
            JSONArray request = buildRequestArray(this.apps);
            Logger.logInfo(this, "requestArray="+request.length());
            JSONArray responseArray = postAndParse(request);
            cacheList = parseResponse(responseArray);
        }catch(Exception e){
            Logger.logError(this, "check zte update exception="+e.toString());
            e.printStackTrace();
        }finally{
            // Returning from finally discards any exception. Callers get null on failure and
            // possibly an empty list on success.
            return cacheList;
        }
    }

    public JSONArray buildRequestArray(Collection nativeAppInfos){
        JSONArray array = new JSONArray();
        for (AppInfoBase nativeAppInfo : (Collection<AppInfoBase>) nativeAppInfos){
            Logger.logDebug(this, "request NativeAppInfo ="+nativeAppInfo.getPackageName());
            try{
                JSONObject json = null;
                // AppDescInfo objects send their own BaseParams. Every other subclass, AppSignInfo
                // included, is sent as AppParams built from package name, version name and version
                // code.
                if (nativeAppInfo instanceof AppDescInfo){
                    json = nativeAppInfo.toJson();
                }else {
                    json = new AppParams(nativeAppInfo.getPackageName(), nativeAppInfo.getVersionName(), 
                            nativeAppInfo.getVersionCode());
                }
                  array.put(json);
            }catch(Exception e){
                continue;
            }
        }
        return array;
    }
        
}
