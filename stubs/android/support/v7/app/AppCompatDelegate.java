// Stand-in for the support library's AppCompatDelegate: the framework draws vector resources itself.
package android.support.v7.app;

public class AppCompatDelegate {
    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
    }
}
