/*
 * Converts the data behind a decoded buffer source into a byte-array resource, and writes a
 * ByteBuffer to a file, reporting success as a boolean.
 */
package app.encode;

import android.util.Log;

import load.Encoder;
import load.Options;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

import engine.Resource;

import resource.BytesResource;

import gif.BufferSource;

import buffer.ByteBuffers;

import manager.ManagedComponent;

import transcode.Transcoder;

public class ByteBufferEncoder implements Encoder, Transcoder<BufferSource, byte[]>, ManagedComponent {

    public ByteBufferEncoder(int kind) {

    }

    @Override
    public Resource<byte[]> decode(Resource<BufferSource> input, Options options) {
        // Reads the decoder's data through a read-only view, so the shared buffer's own position
        // and limit are left untouched.
        ByteBuffer buffer = input.get().state.loader.decoder.getData().asReadOnlyBuffer();
        AtomicReference bufferRef = ByteBuffers.bufferRef;
        ByteBuffers.ArrayWindow window;
        // A window is built only for writable, array-backed buffers; a read-only buffer gives null
        // here.
        if (!buffer.isReadOnly() && buffer.hasArray()) {
            window = new ByteBuffers.ArrayWindow(buffer.array(), buffer.arrayOffset(), buffer.limit());
        } else {
            window = null;
        }
        byte[] output;
        if (window != null && window.offset == 0 && window.limit == window.data.length) {
            output = buffer.array();
        } else {
            // Copies bytes from 0 up to the limit regardless of the current position; a limit of
            // 1024 yields a 1024-byte array. The Buffer cast calls the base position method rather
            // than the covariant override added in Java 9.
            buffer = buffer.asReadOnlyBuffer();
            output = new byte[buffer.limit()];
            ((Buffer) buffer).position(0);
            buffer.get(output);
        }
        return new BytesResource(output);
    }

    @Override
    public boolean encode(Object object, File file, Options options) {
        // An object other than a ByteBuffer throws ClassCastException here rather than returning
        // false.
        ByteBuffer buffer = (ByteBuffer) object;
        try {
            ByteBuffers.writeToFile(buffer, file);
            return true;
        } catch (IOException e) {
            // Write failures are logged only when debug logging (level 3) is enabled for this tag,
            // and are then reported as false.
            if (Log.isLoggable("ByteBufferEncoder", 3)) {
                Log.d("ByteBufferEncoder", "Failed to write data", e);
            }
        }
        return false;
    }
}
