/*
 * Moves change events onto this Handler's thread as Message.obj, sending them to itself.
 */
package com.talletia.f.c.model;

import android.os.Handler;
import android.os.Message;

public class ChangeHandler extends Handler implements Callback {
	@Override
	public void onChanged(Event e) {
		Message m = obtainMessage();
		m.obj = e;
		m.sendToTarget();
	}
}
