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
}
