/*
 * Builds launch and event payloads from history kept in the "STATISTICS" shared preferences and
 * enqueues them on PayloadSender. Each record call takes the first stored entry that matches its
 * key pattern, deletes it, and checks its stored count against the data. It then appends the
 * current elapsed-seconds stamp or event, caps the history at the Constants limits while rewriting
 * prop's "count", and copies prop into the payload. setContext must be called first, and a null
 * prop means nothing is enqueued.
 */
package com.talletia.statistics.core.metric.builder;

import android.content.Context;
import android.content.SharedPreferences;

import com.talletia.statistics.core.config.Constants;
import com.talletia.statistics.core.config.MetricType;
import com.talletia.statistics.device.DeviceUtil;
import com.talletia.statistics.report.PayloadSender;

import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetricAggregator {

    private static Context appContext = null;

    /**
     * Starts a fresh history holding only the current stamp; if prop already has a "count" key,
     * that count is set to "1" to match.
     */
    private static String stampAndResetCount(Map prop) {
        String times = DeviceUtil.elapsedSeconds() ;

        if (null != prop && prop.containsKey("count")) {
            prop.remove("count");
            prop.put("count", "1");
        }

        return times;
    }

    /**
     * count is the number of stamps stored before the new one was appended. Example with the limit
     * 100 and count 102: the loop runs three times (i from 0 to 2) on a string that holds 103
     * stamps, leaving the newest 100, and count becomes "100".
     */
    private static String trimTimes(Map prop, String times, int count) {
        String trimmedTimes = times ;

        if (count > Constants.maxTimesRecords) {
            for (int i = 0; i <= count - Constants.maxTimesRecords; i ++) {
                // When no ';' remains, indexOf returns -1 and substring(0) leaves the string
                // unchanged.
                trimmedTimes = trimmedTimes.substring(trimmedTimes.indexOf(";") + 1);
            }

            String tmpCount = Integer.toString(Constants.maxTimesRecords);
            if (null != prop && prop.containsKey("count")) {
                prop.remove("count");
                prop.put("count", tmpCount);
            }
        }

        return trimmedTimes;
    }

    /**
     * Discards the stored events and sets "count" to "1" when prop is non-null.
     */
    private static JSONArray resetEvents(Map prop, JSONArray events) {
        if (null != prop) {
            prop.remove("count");
            prop.put("count", "1");
        }

        return new JSONArray();
    }

    /**
     * Below maxEventRecords the event is simply appended. At or above it, each pass shifts every
     * element one slot left and writes the event into the last slot, so the array length stays
     * fixed. Example with limit 100 and count 100: one pass drops the oldest event and the new one
     * becomes the 100th.
     */
    private static JSONArray appendEvent(Map prop, JSONArray events, int count, JSONObject event) throws JSONException {
        if (count >=  Constants.maxEventRecords) {
            for (int j = 0; j < count - Constants.maxEventRecords + 1; j ++) {
                for (int k = 0; k < events.length() - 1; k++) {
                    events.put(k, events.optJSONObject(k +1));
                }

                events.put(events.length() - 1, event);
            }

            if (null != prop) {
                prop.remove("count");
                prop.put("count", String.valueOf(Constants.maxEventRecords));
            }
        } else {
            events.put(event);
        }

        return events;
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    public static void recordLaunch(Map prop, MetricType type) {
        SharedPreferences preferences = appContext.getSharedPreferences("STATISTICS",
                Context.MODE_PRIVATE);

        // A stored false for "appConfiguration.metrics_enabled" turns launch recording off; a
        // missing key counts as enabled.
        if (preferences.getBoolean("appConfiguration.metrics_enabled", true)) {
            MetricPayload payload = new MetricPayload(type);

            String metrics = null;

            Set<String> keys = preferences.getAll().keySet();
            boolean exists = false;
            for (String key : keys) {
                // Any key containing "launch" matches; the matched entry is deleted and committed
                // before parsing, so it is used up even if parsing fails below.
                if (key.contains("launch")) {
                    metrics = preferences.getString(key, "");
                    preferences.edit().remove(key).commit();
                    exists = true;
                    break;
                }
            }

            String times = null;
            if (exists) {
                try {
                    JSONObject json = new JSONObject(metrics);
                    int count = Integer.parseInt(json.getString("count"));
                    String tmpTimes = json.getString("times");
                    // Stamps are separated by ';', so the stored count must equal the number of
                    // separators plus one; for "10;20;30" that is 3.
                    int tmpCount = DeviceUtil.countChar(tmpTimes, ";") + 1;
                    tmpTimes = tmpTimes + ";" + DeviceUtil.elapsedSeconds();

                    if (count != tmpCount) {
                        // On a mismatch the stored history is discarded and restarts from the
                        // current stamp.
                        tmpTimes = stampAndResetCount(prop) ;
                    }

                    times = trimTimes(prop, tmpTimes, count);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unparsable JSON, or a missing or non-numeric field, restarts the history the
                    // same way.
                    times = stampAndResetCount(prop);
                }
            } else {
                // With no stored entry, the history is just the current stamp and prop's count is
                // left as the caller gave it.
                times = DeviceUtil.elapsedSeconds();
            }

            payload.addTimes(times);

            if (null != prop) {
                // Every prop value is cast to String, so a value of any other type throws
                // ClassCastException.
                for (String key : (Set<String>) prop.keySet()) {
                    payload.addProperty(key, (String) prop.get(key));
                }

                PayloadSender.getInstance().enqueue(payload);
            }
        }
    }

    public static void recordEvent(Map prop, MetricType type, String... args) {
        SharedPreferences preferences = appContext.getSharedPreferences("STATISTICS",
                Context.MODE_PRIVATE);

        // Gated by "appConfiguration.event_enabled", which counts as enabled when the key is
        // missing.
        if (preferences.getBoolean("appConfiguration.event_enabled", true)) {
            MetricPayload payload = new MetricPayload(type);

            String metrics = null;

            Set<String> keys = preferences.getAll().keySet();
            boolean exists = false;
            for (String key : keys) {
                // Only keys starting with "payload-event" match, and the first one found is
                // removed before it is used.
                if (key.startsWith("payload-event")) {
                    metrics = preferences.getString(key, "");
                    preferences.edit().remove(key).commit();
                    exists = true;
                    break;
                }
            }

            JSONArray events = new JSONArray();
            // count stays 0 when there is no stored entry, so the first event is appended without
            // trimming.
            int count = 0;
            JSONObject event = new JSONObject();

            String time = DeviceUtil.elapsedSeconds();

            try {
                event.put("time", time);
                // The number of args decides the fields: 3 sets event, prop and value, 2 leaves
                // out value, 1 keeps only event, and 0 or more than 3 leave just the time.
                switch ((args.length)) {
                    case 3:
                        event.put("event", args[0]);
                        event.put("prop", args[1]);
                        event.put("value", args[2]);
                        break;
                    case 2:
                        event.put("event", args[0]);
                        event.put("prop", args[1]);
                        break;
                    case 1:
                        event.put("event", args[0]);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (exists) {
                try {
                    JSONObject json = new JSONObject(metrics);

                    events = json.getJSONArray("Events");

                    int tmpCount = events.length();

                    count = Integer.parseInt(json.getString("count"));

                    // A stored count that differs from the array length, for example count "5"
                    // with 4 events, discards the stored events.
                    if (tmpCount != count) {
                        events = resetEvents(prop, events);
                    }
                } catch (JSONException ex) {
                    events = resetEvents(prop, events);
                } catch (Exception e) {
                    e.printStackTrace();
                    events = resetEvents(prop, events);
                }
            }

            try {
                // If this throws, the exception is only printed, and events keeps the array that
                // was passed in.
                events = appendEvent(prop, events, count, event);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            payload.setEvents(events);

            if (null != prop) {
                for (String key : (Set<String>) prop.keySet()) {
                    payload.addProperty(key, (String) prop.get(key));
                }

                PayloadSender.getInstance().enqueue(payload);
            }
        }
    }
}
