/*
 * Glide signature that writes nothing into the disk cache digest; the shared EMPTY instance serves
 * every caller.
 */
package app.cache.keys;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class EmptySignature implements Key {
    public static final EmptySignature EMPTY = new EmptySignature();


    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
        // Do nothing.
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
