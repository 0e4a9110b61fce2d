/*
 * Checks that a write failing on a link that was already dropped does not harm the link opened
 * meanwhile: the overridden write disconnects and reconnects when a Subscribe is written, then
 * throws as a closed socket would.
 */
package com.airpush.mqtt.client;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertTrue;

import com.airpush.mqtt.MqttException;
import com.airpush.mqtt.client.listener.ActionListener;
import com.airpush.mqtt.message.ConnAck;
import com.airpush.mqtt.message.Message;
import com.airpush.mqtt.message.Subscribe;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

import pushserver.PushServer;

public class PushClientTest {
	/**
	 * Results and failures land in one queue, so the order of polls shows which event came first.
	 */
	static <T> ActionListener<T> into(BlockingQueue<Object> results) {
		return new ActionListener<T>() {
			public void onFailure(Throwable error) {
				results.add(error);
			}

			public void onSuccess(T result) {
				results.add(result);
			}
		};
	}

	@Test
	public void failedWriteOfAClosedConnectionLeavesTheNextOneAlone() throws Exception {
		// Created with port 0; the client reads the real port back from getPort.
		PushServer server = new PushServer(0);
		BlockingQueue<Object> results = new LinkedBlockingQueue<>();
		ActionListener<ConnAck> reconnect = into(results);
		PushClient client = new PushClient("127.0.0.1", server.getPort(), "c") {
			@Override
			public void write(Message message) {
				if (message instanceof Subscribe) {
					// the link is dropped and asked for again while the subscribe is written to the old one
					disconnect();
					connect(reconnect);
					throw new MqttException("Socket closed");
				}
				super.write(message);
			}
		};
		client.connect(into(results));
		assertTrue(results.poll(10, SECONDS) instanceof ConnAck);
		client.subscribe("t", (byte) 0, into(results));
		// The second result must be the reconnect's ConnAck, so nothing from the failed subscribe
		// may arrive ahead of it, and the new link must still be up.
		assertTrue(results.poll(10, SECONDS) instanceof ConnAck);
		assertTrue(client.isConnected());
		server.stop();
	}
}
