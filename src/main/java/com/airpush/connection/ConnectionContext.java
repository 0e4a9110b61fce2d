/*
 * Groups the objects one push connection shares. The constructor builds the buffer, receiver,
 * sender, pending counter and lock, and gives itself to the receiver and sender so they reach the
 * rest through these getters. The listener and scheduler come later through setters.
 */
package com.airpush.connection;

import com.airpush.mqtt.connection.io.Buffer;
import com.airpush.mqtt.connection.io.Counter;
import com.airpush.mqtt.connection.io.Lock;
import com.airpush.mqtt.connection.io.Receiver;
import com.airpush.mqtt.connection.io.Sender;
import com.airpush.mqtt.protocol.codec.MessageListener;

import java.util.concurrent.ScheduledExecutorService;

public class ConnectionContext {

    private Buffer buffer;
    private Receiver receiver;
    private Sender sender;
    private Counter counter;
    private MessageListener listener;
    private ScheduledExecutorService scheduler;
    private Lock lock;
    private PushClient client;

    public ConnectionContext(PushClient client) {
        buffer = new Buffer();
        // Receiver and sender get this context before counter, lock and client are assigned, so
        // reading those during their construction would give null.
        receiver = new Receiver(this);
        sender = new Sender(this);
        counter = new Counter();
        lock = new Lock();
        this.client = client;
    }

    public int getPendingCount() {
        return counter.count();
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public void setScheduler(ScheduledExecutorService scheduler) {
        this.scheduler = scheduler;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public Receiver getReceiver() {
        return receiver;
    }

    public MessageListener getListener() {
        return listener;
    }

    /**
     * Stays null until setScheduler is called, and the listener likewise until setListener; the
     * constructor sets neither.
     */
    public ScheduledExecutorService getScheduler() {
        return scheduler;
    }

    public Sender getSender() {
        return sender;
    }

    public Lock getLock() {
        return lock;
    }

    public PushClient getClient() {
        return client;
    }

    public void shutdown() {
        client.shutdown();
    }

    /**
     * Clears only the buffer and lock; the counter behind getPendingCount is left unchanged.
     */
    public void reset() {
        buffer.clear();
        lock.reset();
    }
}
