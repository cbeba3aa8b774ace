/*
 * Stand-in for the SDK's constants: only the version that takeOff logs.
 */
package com.quanovel.lib;

final class Constants {
    /** Names this stand-in build, not a release of the SDK. */
    static final String VERSION = "stand-in";

    private Constants() {
    }
}
