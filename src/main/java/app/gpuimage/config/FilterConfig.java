/*
 * Mutable holder whose isDefault is true only when filterData is null. FilterParser fills it.
 */
package app.gpuimage.config;

/**
 * The transform of one polish filter, read by FilterParser from raw filters_attrbutes.
 */
public class FilterConfig {
    /**
     * Name of the lookup-table drawable, or null for the original picture (no filter).
     */
    public String filterData;

    public boolean isDefault() {
        return filterData == null;
    }
}
