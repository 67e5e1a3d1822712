// Plain stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), not the real library.
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

public final class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

    private final Set<String> testDevices;

    private AdRequest(Set<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static final class Builder {
        private final Set<String> testDevices = new HashSet<String>();

        public Builder() {
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        /**
         * The copy keeps later addTestDevice calls off a built request, though nothing here reads
         * the set, while the real SDK serves test ads to those devices.
         */
        public AdRequest build() {
            return new AdRequest(new HashSet<String>(testDevices));
        }
    }
}
