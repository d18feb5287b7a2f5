// Stand-in for LocaleChanger: no locale is chosen in this app, so the context keeps the system's.
package com.franmontiel.localechanger;

import android.content.Context;

public class LocaleChanger {
    public static Context configureBaseContext(Context context) {
        return context;
    }
}
