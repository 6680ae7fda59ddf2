/*
 * Holds storage types: four storage kinds, a save target with a modification time and validity
 * flag, and a checked exception.
 */
package app.camera.control;

public interface StorageConstants {

    public enum StorageType {
        FILE,
        SAF,
        MEDIASTORE,
        URI;

        private StorageType() {
        }
    }

    public static class SaveTarget {
        public long lastModified;
        public boolean isValid;
    }

    public static class StorageException extends Exception {
    }
}
