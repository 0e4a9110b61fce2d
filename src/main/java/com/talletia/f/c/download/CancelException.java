/*
 * Thrown after cancel(); onError then does nothing further in the worker.
 */
package com.talletia.f.c.download;

import java.io.IOException;

class CancelException extends IOException {
}
