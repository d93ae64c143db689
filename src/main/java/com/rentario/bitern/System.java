/*
 * Loads the native "system" library and declares two native file-descriptor calls.
 */
package com.rentario.bitern;

public class System {
    static {
        java.lang.System.loadLibrary("system");
    }

    public static native int sendfd(int fd, String socket_path);

    public static native void jniclose(int fd);
}
