/*
 * Glide cache key that wraps one non-null object, so keys built on equal objects match in memory
 * lookups.
 */
package app.cache.keys;

import com.bumptech.glide.load.Key;
import app.util.TextBuilder;

import java.security.MessageDigest;

public final class ObjectKey implements Key {
    public final Object object;

    public ObjectKey(Object object) {
        if (object == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.object = object;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The disk key depends only on toString(), encoded with the Key interface's CHARSET, so
        // objects with the same text share disk entries.
        messageDigest.update(object.toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return TextBuilder.of("ObjectKey{object=").append(object).append('}').toString();
    }
}
