/*
 * Runs checkConnectionState and then connectIfNeeded on the calling thread; a ServiceException
 * from the first skips the second, and either one goes to handleServiceException.
 */
package com.talletia.zpush;

/**
 * Connects the service to the push server off the main thread.
 */
class ConnectTask implements Runnable {

  private final ZpushService service;

  ConnectTask(ZpushService service) {
    this.service = service;
  }

  @Override
  public void run() {
    try {
      service.checkConnectionState();
      service.connectIfNeeded();
    } catch (ServiceException ex) {
      service.handleServiceException(ex);
    }
  }
}
