package com.dramenia.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Helper class that is used to provide efficient array-based byte streams. This class extends the
 * standard {@link ByteArrayOutputStream} implementation to use pooled, reusable byte buffers.
 */
public class PooledByteArrayStream extends ByteArrayOutputStream {

	private final Base64Coder pool;

	public PooledByteArrayStream(Base64Coder pool, int size) {
		this.pool = pool;
		// Buffers are at least 256 bytes, whatever size is requested.
		buf = this.pool.acquire(Math.max(size, 256));
	}

	private void ensureCapacity(int extra) {
		// The buffer grows to twice the needed size. Example: count 300 plus 100 extra on a
		// 256-byte buffer acquires 800 bytes. The old buffer returns to the pool after its bytes
		// are copied.
		if (count + extra > buf.length) {
			// Need more...allocate a new buffer and discard the old one.
			byte[] newbuf = pool.acquire((count + extra) * 2);
			System.arraycopy(buf, 0, newbuf, 0, count);
			pool.release(buf);
			buf = newbuf;
		}
	}

	@Override
	public void close() throws IOException {
			pool.release(buf);
			buf = null;
			super.close();
	}

	@Override
	public void finalize() {
		pool.release(buf);
	}

	@Override
	public synchronized void write(int oneByte) {
		// Growing here first means the superclass never reallocates, so every buffer comes from
		// the pool.
		ensureCapacity(1);
		super.write(oneByte);
	}

	@Override
	public synchronized void write(byte[] buffer, int offset, int len) {
		ensureCapacity(len);
		super.write(buffer, offset, len);
	}
}
