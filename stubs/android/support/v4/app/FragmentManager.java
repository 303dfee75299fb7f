package android.support.v4.app;

/**
 * Stand-in for the support library's FragmentManager: it hands on to the activity's framework
 * FragmentManager.
 */
public class FragmentManager {

    /**
     * Holds the framework manager only; none of the library's methods exist.
     */
    final android.app.FragmentManager framework;

    FragmentManager(android.app.FragmentManager framework) {
        this.framework = framework;
    }
}
