/*
 * Connection states of the service; each NOTCONNECTED value records why no link is up.
 */
package com.talletia.zpush;

/**
 * State of the service's connection to the push server.
 */
public enum ConnectionStatus {
  INITIAL, CONNECTING, CONNECTED, NOTCONNECTED_UNKNOWNREASON, NOTCONNECTED_USERDISCONNECT, NOTCONNECTED_DATADISABLED,
  NOTCONNECTED_WAITINGFORINTERNET
}
