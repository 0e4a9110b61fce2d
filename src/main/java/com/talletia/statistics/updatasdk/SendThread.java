/*
 * Drains queued rows from the message content provider in batches. On each pass it queries all
 * rows and keeps up to ten valid ones. It wraps their JSON values into an object with type
 * "multi", a count and an items array, then uploads that object through HttpSender. For a 2xx, 4xx
 * or exactly 500 response, it deletes the batch's keys, refreshes the send timestamp and starts
 * another pass. Any other response closes the cursor and stops, which leaves the rows queued for
 * the next run. The loop ends when a pass finds no valid rows.
 */
package com.talletia.statistics.updatasdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.talletia.statistics.sdk.Log;

import com.talletia.statistics.updatasdk.Message.MessageInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendThread implements Runnable {
	private Context context;
	final private int MAX = 10;
	final private String MULTI_TYPE = "multi";
	final private String KEY_PREFIX = "payload-";

	public SendThread(Context context) {
		this.context = context;

	}

	/**
	 * Passes no selection and no sort order, so every row comes back; the result can be null,
	 * which run checks for.
	 */
	private Cursor getCursor() {
		Cursor cur = null;
		String[] columns = new String[] { MessageInfo._ID, MessageInfo.KEY,
				MessageInfo.VALUE, MessageInfo.VALUE_EXTEND };
		Uri myUri = Message.MessageInfo.CONTENT_URI;

		/* 得到cursor */
		cur = context.getContentResolver().query(myUri, columns, null, null,
				null);
		return cur;
	}

	/**
	 * 删除数据库中已经发送到服务器的数据
	 * 
	 * @param key
	 */
	private void delete(String key) {
		Uri mUri = Message.MessageInfo.CONTENT_URI;
		context.getContentResolver().delete(mUri, MessageInfo.KEY + "=?",
				new String[] { key });
	}

	/**
	 * 获取数据库中的数据,最多发送10条
	 * 
	 * @param cursor
	 */
	private ArrayList<com.talletia.statistics.updatasdk.MessageInfo> readMessages(Cursor cursor) {
		ArrayList<com.talletia.statistics.updatasdk.MessageInfo> messages = new ArrayList<com.talletia.statistics.updatasdk.MessageInfo>();
		//最多取10
		int number = 0;
		// At most 10 rows per pass. Rows deleted as malformed do not count.
		while (cursor.moveToNext() && number <= 9) {
			com.talletia.statistics.updatasdk.MessageInfo messageinfo = new com.talletia.statistics.updatasdk.MessageInfo();
			long id = cursor.getLong(cursor.getColumnIndex(MessageInfo._ID));
			String key = cursor.getString(cursor.getColumnIndex(MessageInfo.KEY));
			String value = cursor.getString(cursor.getColumnIndex(MessageInfo.VALUE));
			//如果key不以payload-开头，或者value是空的，那把这些脏数据删了
			if(key==null
			|| !key.startsWith(KEY_PREFIX)
			|| value==null
			|| "".equals(value)){
				// Deletes by _id because the key may be null or unusable here.
				context.getContentResolver().delete(Message.MessageInfo.CONTENT_URI, 
						MessageInfo._ID+"=?", 
						new String[] { new StringBuilder().append(id).toString()});
				continue;
			}
			
			String extend = cursor.getString(cursor.getColumnIndex(MessageInfo.VALUE_EXTEND));
			number++;
			messageinfo.setKey(key);
			messageinfo.setValue(value);
			messageinfo.setExtend(extend);
			messages.add(messageinfo);
		}
		return messages;
	}

	@Override
	public void run() {
		Cursor cursor;
		while (true) {
			JSONObject jsonObject = new JSONObject();
			JSONArray rows = new JSONArray();

			cursor = getCursor();
			// A null cursor ends the run without writing the timestamp.
			if(cursor == null) return;
			
			ArrayList<com.talletia.statistics.updatasdk.MessageInfo> messages = readMessages(cursor);
			int count = messages.size();
			if (count == 0) {
				break;
			}
			try {
				jsonObject.put("type", MULTI_TYPE);
				jsonObject.put("count", count);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			ArrayList<String> keys = new ArrayList<String>();
			for (com.talletia.statistics.updatasdk.MessageInfo messageinfo : messages) {
				String key = messageinfo.getKey();
				keys.add(key);
				String value = messageinfo.getValue();
				try {
					// A value that does not parse as a JSON object is left out of items, yet its
					// key stays in keys and count, so it is deleted with the batch. For example,
					// three messages with one bad value give count 3 and two items.
					JSONObject itemObject = new JSONObject(value);
					Log.i("value=" + itemObject);
					rows.put(itemObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			try {
				jsonObject.put("items", rows);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpSender client = new HttpSender();
			int code = client.upload(jsonObject.toString());
			Log.i("http code=" + code, "");
			// For example, codes 201, 404 and 500 all delete the batch and continue, while 302 or
			// 503 reach the final branch.
			if (code >= 200 && code < 300) {
				for (String t : keys) {
					delete(t);
				}
				writeTime(context);
			} else if (code >= 400 && code < 500) {
				for (String t : keys) {
					delete(t);
				}
				writeTime(context);
			} else if (code == 500) {
				for (String t : keys) {
					delete(t);
				}
				writeTime(context);
			} else {
				cursor.close();
				Log.d("Unable to send JSON. Placing back in queue.");
				return;
			}

			cursor.close();

		}
		// Reached only through the break above, so an empty queue still refreshes the timestamp
		// that SendTask compares against.
		writeTime(context);

		cursor.close();
	}

	/**
	 * record the write time
	 * 
	 * @param context
	 */
	private void writeTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences("lt", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putLong("suTi", System.currentTimeMillis());
		ed.commit();
	}

}
