/*
 * Loads the nativel library when the class first initializes and exposes one static native method.
 */
package com.solmevel.crossword_ro_integrame.AssetsDB;

public class Native {
    static {
        System.loadLibrary("nativel");
    }
    public static native void process(byte[] data, int length, int rate, int blockLength);
}
