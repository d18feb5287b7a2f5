// Stand-in for the Firebase Remote Config service: a key reads false, the service's default, unless a test set it.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    public final Map<String, Boolean> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** The boolean value of a key. */
    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(values.get(key));
    }
}
