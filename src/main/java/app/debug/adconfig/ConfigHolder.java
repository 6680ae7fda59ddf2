/*
 * Provides one lazily created, process-wide ConfigHolder that has no fields of its own.
 */
package app.debug.adconfig;

public final class ConfigHolder {
    public static final Companion Companion = new Companion();
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * object; the recheck inside the synchronized block stops two threads from each creating one.
     */
    public static volatile ConfigHolder instance;

    public static final class Companion {
        private Companion() {
        }

        public final ConfigHolder getInstance() {
            ConfigHolder configHolder = ConfigHolder.instance;
            if (configHolder == null) {
                synchronized (this) {
                    configHolder = ConfigHolder.instance;
                    if (configHolder == null) {
                        configHolder = new ConfigHolder();
                        ConfigHolder.instance = configHolder;
                    }
                }
            }
            return configHolder;
        }
    }
}
