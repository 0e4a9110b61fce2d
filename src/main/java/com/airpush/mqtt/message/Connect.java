/*
 * Holds the fields of a CONNECT packet, which ConnectEncoder turns into connect-flag bits and
 * length-prefixed strings. Each flag decides whether its bit is set, while the matching string is
 * written only when the flag is set and the string is non-null.
 */
package com.airpush.mqtt.message;

public class Connect extends Message {
	private boolean usernameFlag;
	private boolean passwordFlag;
	private boolean willRetain;
	private byte willQos;
	private boolean willFlag;
	private boolean cleanSession;
	/**
	 * Written as two big-endian bytes keeping only the low 16 bits, so 60 becomes 0x00 0x3C.
	 */
	private int keepAlive;
	/**
	 * When this is null, the encoder writes nothing after the keep-alive, whatever the flags say.
	 */
	private String clientId;
	private String willTopic;
	private String willMessage;
	private String username;
	private String password;

	public Connect() {
		type = 1; // CONNECT
	}

	public void setKeepAlive(int keepAlive) {
		this.keepAlive = keepAlive;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setUsernameFlag(boolean usernameFlag) {
		this.usernameFlag = usernameFlag;
	}

	public boolean isUsernameFlag() {
		return usernameFlag;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPasswordFlag(boolean passwordFlag) {
		this.passwordFlag = passwordFlag;
	}

	public boolean isPasswordFlag() {
		return passwordFlag;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCleanSession(boolean cleanSession) {
		this.cleanSession = cleanSession;
	}

	public boolean isWillRetain() {
		return willRetain;
	}

	public byte getWillQos() {
		return willQos;
	}

	public boolean isWillFlag() {
		return willFlag;
	}

	public boolean isCleanSession() {
		return cleanSession;
	}

	public int getKeepAlive() {
		return keepAlive;
	}

	public String getClientId() {
		return clientId;
	}

	public String getWillTopic() {
		return willTopic;
	}

	public String getWillMessage() {
		return willMessage;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
