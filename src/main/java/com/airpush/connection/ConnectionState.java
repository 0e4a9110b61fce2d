/*
 * Connection lifecycle states, declared in order from Init to Closed.
 */
package com.airpush.connection;

enum ConnectionState {

	Init, Connecting, Connected, Closed
}
