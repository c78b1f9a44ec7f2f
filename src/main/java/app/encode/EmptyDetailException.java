/*
 * An exception whose main constructor rejects a null or empty detail message with
 * IllegalArgumentException once the superclass is set up.
 */
package app.encode;

import com.google.android.gms.common.internal.Preconditions;

public class EmptyDetailException extends Exception {

    public EmptyDetailException(String string) {
        super(string);
        Preconditions.checkNotEmpty(string, "Detail message must not be empty");
    }

    @Deprecated
    public EmptyDetailException() {

    }
}
