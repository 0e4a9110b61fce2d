/*
 * Event callback that passes every event it receives to the handleEvent method of the service
 * given at construction.
 */
package com.talletia.eltalor.main;

import com.talletia.framework.core.event.Callback;
import com.talletia.framework.core.event.Event;

class ServiceListenerAdapter implements Callback {
    final EltaLorService service;

    ServiceListenerAdapter(EltaLorService service) {
        this.service = service;
    }

    @Override
    public void onEvent(Event event) {
        this.service.handleEvent(event);
    }

}
