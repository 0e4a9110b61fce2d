package com.talletia.statistics.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.talletia.statistics.core.StatisticsLogger;
import com.talletia.statistics.core.StatisticsListener;
import com.talletia.statistics.core.config.PayloadPoster;

import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stores report payloads in shared preferences and sends them on a background thread.
 */
public class PayloadSender implements Runnable{
	private static PayloadSender instance;
	private SharedPreferences prefs;
	private static boolean running;
	private LinkedBlockingQueue queue = new LinkedBlockingQueue();
	private static Context appContext = null;
	private static StatisticsListener callback = null;
	
	private PayloadSender() {}
	public static PayloadSender getInstance() {
		if (instance == null) {
			instance = new PayloadSender();
		}
		return instance;
	}
	
	private String payloadType(String payload) {
		if (payload.contains("\"type\":\"launch\"")) {
			return "launch-";
		} else if (payload.contains("\"type\":\"exception\"")) {
			return "exception-";
		} else if (payload.contains("\"type\":\"event\"")){
			return "event-";
		} else if (payload.contains("\"type\":\"feedback\"")){
			return "feedback-";
		} else {
			return null;
		}
	}
	
	private synchronized void loadPendingPayloads() {
		// Load stored payloads, up to our cache depth
		int count = prefs.getAll().size();
		for(String key : prefs.getAll().keySet())
		{
			if(key.startsWith("payload-"))
			{
				if(count > 20)
				{
					// Over the limit, remove
					prefs.edit().remove(key).commit();
					// Adjust our size accordingly
					count = prefs.getAll().size();
				}
				else
					queue.offer(key);
			}
		}
	}
	
	private void sendQueuedPayloads() {

        while (queue.size() != 0)
	    {
        	String current;
			try {
				current = (String) queue.take();
				if (current == null) {
					return;
				}
			} catch (InterruptedException e) {
				return;
			}
			
	
   	      	StatisticsLogger.verbose("Got a payload to send: " + current);
	      	
		    String data = prefs.getString(current, null);
		    StatisticsLogger.verbose("Payload contents: " + data);
		    
		    if(data == null)
		    {
		    	prefs.edit().remove(current).commit();
		    	continue;
		    }
		    
		    // Send the payload
			int httpResult = new PayloadPoster().send(data);
			StatisticsLogger.info("http result = " + httpResult);
	    	if (httpResult >= 200 && httpResult < 300) {
	    		// Success
	    		prefs.edit().remove(current).commit();
	    		continue;
	    	} else if (httpResult >= 400 && httpResult < 500) {
	    		// Client error: drop the stored payload, except for 403 and 404
	    		if (httpResult == 403 || httpResult == 404) {
	    			// Keep the stored payload, but do not re-enqueue it.
	    		} else {
	    			prefs.edit().remove(current).commit();
	    		}
	    	} else {
    			// Don't try to send any more at this time
	    		// Re-enqueue the current one
	    		StatisticsLogger.debug("Unable to send JSON. Placing back in queue.");
	    		queue.offer(current);
	    		callback.onChanged(false);
	    		return;
	    	}
	    }
        if (callback != null) {
        	callback.onChanged(true);
		}
	}
		

	
	public void init(Context context){
		prefs = context.getSharedPreferences("STATISTICS", Context.MODE_PRIVATE);
		appContext = context;
	}
	
	public synchronized void ensureRunning(StatisticsListener listener) {
		StatisticsLogger.warn("ensureRunning = " + running);
		callback = listener;
		if ( (appContext == null) || (callback == null) ) {
			StatisticsLogger.warn("ensureRunning context is null ");
			if(callback != null){
				callback.onChanged(false);
			}
		} else {
			if (!running) {
				running = true;
				new Thread(this).start();
			} else {
				callback.onChanged(false);
			}
		}
	}
	
    /**
     * Stores a report and queues it for sending.
     */
    public void enqueue(BaseReport report) {
		Random random = new Random(System.currentTimeMillis());
		String data = report.toJsonString();
		String key = "payload-" + payloadType(data);
		key += random.nextInt();
		
		try {
			prefs.edit().putString(key, data).commit();
			queue.offer(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Clears the queue and reloads the stored payloads into it.
     */
    public void resetQueue() {
      // remove all enqueued messages
      instance.queue.clear();
      instance.loadPendingPayloads();
    }
    
	public void run() {
		try {
			sendQueuedPayloads();	
		} catch(Exception e) {
			StatisticsLogger.error(e.getMessage());
		} finally {
			running = false;
		}
		StatisticsLogger.warn("run() running = "+running);
	}	
}
