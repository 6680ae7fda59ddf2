/*
 * Holds an entry's id, value and name, plus its own filter configuration.
 */
package app.image;

import app.gpuimage.config.FilterConfig;

public class ImageEntry {
    public int id;
    public int value;
    public String name;
    public FilterConfig transform = new FilterConfig();
}
