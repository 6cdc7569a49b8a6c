package com.mivorio.dev532887.app539953;

import android.app.Service;
import android.os.Binder;

/**
 * local binder handing a bound service to its clients
 */
public class ServiceBinder extends Binder {
    private final Service service;

    public ServiceBinder(Service service) {
        this.service = service;
    }

    /**
     * Hands out the object itself, so only clients in the same process can use it.
     */
    public Service getService() {
        return service;
    }
}
