package locale;

import android.content.Context;

/**
 * Wraps a base context before it is attached, so that a screen or service resolves its
 * resources with the app's locale.
 */
public final class LocaleWrapper {

    /**
     * createConfigurationContext returns a new context built from the base's own configuration;
     * the base itself is left unchanged.
     */
    public static Context wrap(Context newBase) {
        return newBase.createConfigurationContext(newBase.getResources().getConfiguration());
    }
}
