package com.talletia.util.push;

import com.talletia.util.airpush.MessageDispatcher;

public abstract class PushListener {
	/**
	 * Default constructor; registers this listener with the dispatcher.
	 */
	public PushListener() {
		// Every subclass instance registers itself on construction, even before its own
		// constructor body runs.
		MessageDispatcher.getInstance().addListener(this);
	}

	/**
	 * Implement this to handle recieved push messages.
	 */
	public abstract void onMessage(PushMessage message);
}
