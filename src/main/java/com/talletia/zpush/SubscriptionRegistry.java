/*
 * Keeps each app's topic list in its database row and mirrors changes to the push server:
 * register, subscribe and unsubscribe update the row first, then send passes on only the
 * difference. When offline, or when any request fails, needsRegistration is set so registerAll can
 * resubscribe every stored topic later.
 */
package com.talletia.zpush;

import com.airpush.mqtt.client.listener.ActionListener;
import com.airpush.mqtt.message.Message;
import com.talletia.log.LogUtil;
import com.talletia.zpush.data.db.DatabaseHelper;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Apps registered with the service and their topics, kept in the records table; an app's topic
 * "t" is "app/t" on the push server.
 */
class SubscriptionRegistry {

  /** Set while stored topics still have to be subscribed once connected. */
  static boolean needsRegistration = true;

  private final ZpushService service;
  private final DatabaseHelper db;
  /**
   * One listener serves every subscribe and unsubscribe, so a failure cannot be traced to a topic;
   * it only sets needsRegistration again.
   */
  private final ActionListener<Message> result = new ActionListener<Message>() {
    public void onSuccess(Message message) {
      LogUtil.info("(un)subscribe done, type " + message.getType());
    }

    public void onFailure(Throwable throwable) {
      LogUtil.info("(un)subscribe failed: " + throwable);
      needsRegistration = true;
    }
  };

  SubscriptionRegistry(ZpushService service) {
    this.service = service;
    this.db = DatabaseHelper.getInstance(service);
  }

  /**
   * Splits the stored comma list and drops empty entries, so an empty string gives an empty set;
   * LinkedHashSet keeps stored order and removes repeats.
   */
  private static Set<String> topics(String[] row) {
    Set<String> topics = new LinkedHashSet<String>();
    for (String topic : row[2].split(",")) {
      if (!topic.isEmpty()) {
        topics.add(topic);
      }
    }
    return topics;
  }

  /**
   * Each topic goes out as its own request at QoS 0 under "app/topic"; when offline nothing is
   * sent and the flag is left set for registerAll.
   */
  private void send(String app, Set<String> topics, boolean subscribe) {
    if (!service.isConnectedToMqttServer()) {
      needsRegistration = true;
      return;
    }
    for (String topic : topics) {
      if (subscribe) {
        service.getMqttClient().subscribe(app + "/" + topic, (byte) 0, result);
      } else {
        service.getMqttClient().unsubscribe(app + "/" + topic, result);
      }
    }
  }

  void register(String app, String regId) {
    String[] row = (String[]) db.findByKey(app);
    // Keeps an existing row's topics and replaces its regId, so registering again does not lose
    // subscriptions.
    db.save(new String[] {app, "1", row == null ? "" : row[2], regId});
    LogUtil.info("registered " + app);
  }

  void unregister(String app, String regId) {
    String[] row = (String[]) db.findByKey(app);
    // Only the regId stored at registration can remove the app.
    if (row == null || !row[3].equals(regId)) {
      LogUtil.info("unregister: " + app + " not registered with " + regId);
      return;
    }
    // Topics are unsubscribed before the row goes, since their names come from it.
    send(app, topics(row), false);
    db.remove(app);
  }

  void subscribe(String app, String[] topics) {
    String[] row = (String[]) db.findByKey(app);
    if (row == null || topics == null) {
      LogUtil.info("subscribe: " + app + " not registered");
      return;
    }
    // Example: stored "a,b" and request [b, c] give added {c}, stored "a,b,c", and one subscribe
    // to "app/c".
    Set<String> added = new LinkedHashSet<String>(Arrays.asList(topics));
    added.removeAll(topics(row));
    Set<String> all = topics(row);
    all.addAll(added);
    row[2] = String.join(",", all);
    db.save(row);
    send(app, added, true);
  }

  void unsubscribe(String app, String[] topics) {
    String[] row = (String[]) db.findByKey(app);
    if (row == null || topics == null) {
      LogUtil.info("unsubscribe: " + app + " not registered");
      return;
    }
    // Example: stored "a,b,c" and request [b, x] give removed {b}, stored "a,c", and one
    // unsubscribe of "app/b"; unknown topics are ignored.
    Set<String> removed = topics(row);
    removed.retainAll(Arrays.asList(topics));
    Set<String> rest = topics(row);
    rest.removeAll(removed);
    row[2] = String.join(",", rest);
    db.save(row);
    send(app, removed, false);
  }

  /** Subscribes every stored topic of every registered app. */
  void registerAll() {
    // Cleared before the loop, so a send that finds the client offline, or a failure reported
    // later, sets it again instead of being wiped.
    needsRegistration = false;
    for (Object row : db.getAll().values()) {
      send(((String[]) row)[0], topics((String[]) row), true);
    }
  }
}
