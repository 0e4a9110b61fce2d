/*
 * Thrown by DownloadWorker.checkInterrupt after interrupt(); handled as a failure.
 */
package com.talletia.f.c.download;

import java.io.IOException;

class AbortException extends IOException {

}
