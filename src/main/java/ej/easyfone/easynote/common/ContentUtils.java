/*
 * Loads the native library "easynote" once, when the class is initialised, and exposes three
 * native methods that return strings from it.
 */
package ej.easyfone.easynote.common;

public class ContentUtils {

    static {
        System.loadLibrary("easynote");
    }

    public native String getCArg1();

    public native String getCArg2();

    public native String getCArg3();


}
