/*
 * Encodes messages and compares the exact bytes, and decodes frames through MqttCodec with
 * decoders registered by type number, checking that each decode consumes its whole frame and that
 * packet ids wrap around.
 */
package com.airpush.mqtt.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.airpush.mqtt.client.internal.IdGenerator;
import com.airpush.mqtt.message.Connect;
import com.airpush.mqtt.message.PingResp;
import com.airpush.mqtt.message.Publish;
import com.airpush.mqtt.message.SubAck;
import com.airpush.mqtt.message.Subscribe;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

public class CodecTest {
	static byte[] bytes(ByteBuffer buffer) {
		// Only the bytes between position and limit are taken, so this needs an array-backed
		// buffer and skips anything already read.
		return Arrays.copyOfRange(buffer.array(), buffer.position(), buffer.limit());
	}

	@Test
	public void connectCarriesNoProtocolName() {
		Connect connect = new Connect();
		connect.setClientId("ab");
		connect.setKeepAlive(240);
		connect.setCleanSession(true);
		assertArrayEquals(new byte[] {0x10, 7, 0x02, 0, (byte) 240, 0, 2, 'a', 'b'}, bytes(new ConnectEncoder().encode(connect)));
	}

	@Test
	public void subscribeHasHeader0x82AndPacketId() {
		Subscribe subscribe = new Subscribe();
		subscribe.setPacketId(1);
		subscribe.addSubscription("t", (byte) 0);
		assertArrayEquals(new byte[] {(byte) 0x82, 6, 0, 1, 0, 1, 't', 0}, bytes(new SubscribeEncoder().encode(subscribe)));
	}

	@Test
	public void publishDecodesTopicIdOnlyAboveQos0AndLongPayload() {
		MqttCodec codec = new MqttCodec();
		codec.registerDecoder((byte) 3, new PublishDecoder());
		for (byte qos = 0; qos < 2; qos++) {
			Publish out = new Publish();
			out.setQos(qos);
			out.setPacketId(7);
			out.setTopic("app/news");
			out.setPayload(new byte[300]);
			ByteBuffer wire = new PublishEncoder().encode(out);
			// The first 100 bytes are a copy, so this check leaves wire's position untouched for
			// the full decode below.
			assertFalse(codec.isComplete(ByteBuffer.wrap(bytes(wire), 0, 100)));
			Publish in = (Publish) codec.decode(wire);
			assertEquals("app/news", in.getTopic());
			// The packet id is decoded only above QoS 0; at QoS 0 it reads -1.
			assertEquals(qos == 0 ? -1 : 7, in.getPacketId());
			assertEquals(300, in.getPayload().length);
			// Nothing left over shows the long payload was read to the frame's end.
			assertEquals(0, wire.remaining());
		}
	}

	@Test
	public void subAckReturnCodesAreConsumed() {
		MqttCodec codec = new MqttCodec();
		codec.registerDecoder((byte) 9, new SubAckDecoder());
		codec.registerDecoder((byte) 13, new PingRespDecoder());
		// Two frames share one buffer, so the SubAck decode must consume its return code for the
		// second decode to start on the next frame.
		ByteBuffer wire = ByteBuffer.wrap(new byte[] {(byte) 0x90, 3, 0, 5, 0, (byte) 0xd0, 0});
		assertEquals(5, ((SubAck) codec.decode(wire)).getPacketId());
		assertEquals(PingResp.class, codec.decode(wire).getClass());
	}

	@Test
	public void packetIdsRunFrom1To65535() {
		IdGenerator ids = new IdGenerator();
		assertEquals(1, ids.next());
		// Calls 2 through 65534 use up the ids in between, so the next is 65535 and the one after
		// wraps to 1, never 0.
		for (int i = 2; i < 65535; i++)
			ids.next();
		assertEquals(65535, ids.next());
		assertEquals(1, ids.next());
	}
}
