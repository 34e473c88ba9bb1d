/*
 * Holds one compile-time debug flag, currently set to true.
 */
package com.valtelix.ifox.easyparking;

public final class AppConfig {

    public static final boolean debugMode = true;
}
