/*
 * Drains messages queued in a content provider and uploads them in batches of up to ten as one
 * JSON object each. Each pass of run reopens a cursor through queryPending, lets readMessages pick
 * valid rows and delete invalid ones, wraps the parsed values as "items" with type "multi" and a
 * count, and posts the text through HttpSender. The response code decides whether the batch's rows
 * are deleted by key and what the SendCallback hears. The loop ends when the query gives null, no
 * valid rows are left, or the server answers 403, 404, or a code that is not 2xx, 4xx or 500.
 */
package com.talletia.statistics.updatasdk;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueueUploader implements Runnable {
	private Context context;
	/**
	 * Upper bound on valid rows per upload.
	 */
	private final int batchLimit = 10;
	private final String batchType = "multi";
	private SendCallback callback;
	/**
	 * Rows whose key lacks this prefix are deleted, not sent.
	 */
	private final String payloadPrefix = "payload-";

	public QueueUploader(Context _context, SendCallback _callback) {
		context = _context;
		callback = _callback;
	}

	private Cursor queryPending() {
		String[] projection = { "_id", "key", "value", "extend" };
		return context.getContentResolver().query(ProviderUris.contentUri, projection, null, null, null);
	}

	private ArrayList readMessages(Cursor cursor) {
		ArrayList arrayList = new ArrayList();
		MessageInfo userRecord = null;
		// moveToNext is checked before the limit, so once ten rows are taken one extra row is
		// stepped over; this is harmless because every pass reopens the cursor from the start.
		for (int i = 0; cursor.moveToNext() && i <= batchLimit - 1; i++) {
			userRecord = new MessageInfo();
			long id = cursor.getLong(cursor.getColumnIndex("_id"));
			String key = cursor.getString(cursor.getColumnIndex("key"));
			String value = cursor.getString(cursor.getColumnIndex("value"));
			// Null or unprefixed keys and null or empty values are deleted by _id, so they cannot
			// stall the queue on later passes.
			if (key == null || !key.startsWith(payloadPrefix) || value == null || value.isEmpty()) {
				context.getContentResolver().delete(ProviderUris.contentUri, "_id=?",
						new String[] { new StringBuilder(String.valueOf(id)).toString() });
				// a deleted row takes no batch slot
				i--;
				continue;
			}

			String extend = cursor.getString(cursor.getColumnIndex("extend"));
			userRecord.setKey(key);
			userRecord.setValue(value);
			userRecord.setExtend(extend);
			arrayList.add(userRecord);
		}

		return arrayList;
	}

	/**
	 * Deletes every row with this key, including duplicates that were not part of the batch.
	 */
	private void deleteByKey(String key) {
		context.getContentResolver().delete(ProviderUris.contentUri, "key=?", new String[] { key });
	}

	@Override
	public void run() {
		boolean morePayloads = true;
		while (morePayloads) {

			JSONObject multi = new JSONObject();
			JSONArray payloads = new JSONArray();

			Cursor cursor = null;

			// Each pass queries from the beginning again, so progress depends on the previous
			// batch having been deleted; rows kept after a failure stop the loop instead of being
			// sent again.
			cursor = queryPending();
			if (cursor == null) {
				break;
			}
			ArrayList list = readMessages(cursor);
			int count = list.size();
			if (count == 0) {
				cursor.close();
				break;
			}
			try {
				multi.put("type", batchType);
				// count is the number of rows read, not the number that parse. A value that is not
				// valid JSON is left out of "items", but its key is still in delList, so it is
				// deleted whenever the batch is.
				multi.put("count", count);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			ArrayList delList = new ArrayList();
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				MessageInfo info = (MessageInfo) iterator.next();
				// The key is recorded before parsing, so an unparsable row is removed together
				// with the rest of the batch.
				delList.add(info.getKey());
				String value = info.getValue();
				JSONObject payload;
				try {
					payload = new JSONObject(value);
					SdkLogger.debug(("value=" + payload));
					payloads.put(payload);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			try {
				multi.put("items", payloads);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			HttpSender httpSender = new HttpSender();

			int responseCode = httpSender.upload(multi.toString());
			SdkLogger.debug(("http code=" + responseCode), "");

			// 2xx, 4xx other than 403/404, and 500 all delete the batch and report success.
			// 403/404 keep the rows and stop the loop, as any other code does after reporting
			// failure.
			if (responseCode >= 200 && responseCode < 300) {
				for (Iterator iterator = delList.iterator(); iterator.hasNext();) {
					String key = (String) iterator.next();
					deleteByKey(key);
				}
				callback.onResult(true);
			} else if (responseCode >= 400 && responseCode < 500) {
				if ((responseCode == 403 || responseCode == 404)) {
					callback.onResult(false);
					cursor.close();
					break;
				} else {

					for (Iterator iterator = delList.iterator(); iterator.hasNext();) {
						String key = (String) iterator.next();
						deleteByKey(key);
					}
					callback.onResult(true);
				}
			} else if (responseCode != 500) {
				callback.onResult(false);
				morePayloads = false;
				cursor.close();
				SdkLogger.error("Unable to send JSON. Placing back in queue.");
				break;
			} else {
				for (Iterator iterator = delList.iterator(); iterator.hasNext();) {
					String key = (String) iterator.next();
					deleteByKey(key);
				}
				callback.onResult(true);
			}
			// Closes the cursor on the paths that go on to the next pass; the branches that break
			// close it themselves.
			cursor.close();
		}
	}

}
