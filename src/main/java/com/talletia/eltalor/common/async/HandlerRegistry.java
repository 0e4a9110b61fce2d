/*
 * Maps string keys to Android Handlers in one shared registry. dispatch posts an image-loaded
 * message to whichever Handler was registered for a key, so a key must be registered before
 * dispatch can reach it.
 */
package com.talletia.eltalor.common.async;

import android.os.Handler;
import android.os.Message;

import com.talletia.eltalor.common.constants.StatusCodes;
import com.talletia.log.LogUtil;

import java.util.Hashtable;

public class HandlerRegistry {
    private static HandlerRegistry instance = new HandlerRegistry();

    /**
     * Raw Hashtable of key to Handler; its own locking covers getHandler, which is not
     * synchronized.
     */
    private final Hashtable callbacks = new Hashtable();

    private HandlerRegistry() {
    }

    public static HandlerRegistry getInstance() {
        return instance;
    }

    public Handler getHandler(String key) {
        return (Handler) callbacks.get(key);
    }

    /**
     * Registering a key again replaces its earlier Handler; a null or empty key list changes
     * nothing.
     */
    public synchronized void register(Handler handler, String... keys) {
        if (null == keys || keys.length == 0) {
            return;
        }
        for (String key : keys) {
            callbacks.put(key, handler);
        }
    }

    public void dispatch(String key) {
        LogUtil.debug(this, "callbackMap=" + callbacks.size());
        Handler handler = getHandler(key);
        // A key with no registered Handler is skipped without any message.
        if (null != handler) {
            Message msg = new Message();
            msg.what = StatusCodes.MSG_IMAGE_LOADED;
            // The key rides in obj so one Handler serving many keys can tell which one finished.
            msg.obj = key;
            handler.sendMessage(msg);
        }
    }

}
