package com.airpush.mqtt;

public class MqttException extends RuntimeException{

	public MqttException(){
		super();
	}
	
	public MqttException(String message){
		super(message);
	}

	public MqttException(Throwable cause){
		super(cause);
	}

	/** The cause, where there is one, else the message. */
	public String getDetail(){
		return getCause() != null ? getCause().toString() : getMessage();
	}
}
