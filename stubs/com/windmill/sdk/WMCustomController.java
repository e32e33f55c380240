/*
 * Stand-in for the WindMill (Sigmob) ad SDK, com.windmill.sdk: only the members this module calls.
 * The SDK asks the app for the device OAID through this.
 */
package com.windmill.sdk;

public abstract class WMCustomController {
    public abstract String getDevOaid();
}
