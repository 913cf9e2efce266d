// Stand-in for the AppLovin MAX ad service (not served): the configuration handed on initialising.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
