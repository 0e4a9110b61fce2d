/*
 * Thrown by checkInterrupt after pause(); onError takes no action for it.
 */
package com.talletia.f.c.download;

import java.io.IOException;

class PauseException extends IOException {
}
