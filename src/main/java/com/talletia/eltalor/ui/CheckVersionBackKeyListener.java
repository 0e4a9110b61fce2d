package com.talletia.eltalor.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CheckVersionBackKeyListener
implements
        DialogInterface.OnKeyListener {
    
    final CheckNewVersionActivity activity;
    
    CheckVersionBackKeyListener(CheckNewVersionActivity act)
    {
        this.activity = act;
    }
    
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean ret = false;
        // onKey fires for both key down and key up, so one back press may cancel twice.
        // Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            activity.cancelDownload();
            ret = true;
        }
        
        return ret;
    }

}
