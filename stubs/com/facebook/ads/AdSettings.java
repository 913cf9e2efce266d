// Stand-in for the Facebook Audience Network ad service (not served): there is nothing to set.
package com.facebook.ads;

public class AdSettings {
    public static void setDataProcessingOptions(String[] options) {
    }
}
