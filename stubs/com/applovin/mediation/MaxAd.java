// Stand-in for the AppLovin MAX ad service (not served): an ad that a listener is told about.
package com.applovin.mediation;

public interface MaxAd {
}
