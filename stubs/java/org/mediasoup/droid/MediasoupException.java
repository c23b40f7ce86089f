/*
 * Stand-in for mediasoup-client's MediasoupException (org.mediasoup.droid), part of a native-code
 * library that cannot load on the JVM: a failure of the mediasoup client.
 */
package org.mediasoup.droid;

public class MediasoupException extends Exception {
    public MediasoupException(String message) {
        super(message);
    }
}
