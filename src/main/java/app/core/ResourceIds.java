/*
 * Keeps five custom attribute resource ids in a fixed order in one public static array.
 */
package app.core;

import com.pridenix.camerax.max.R;

public final class ResourceIds {

    public static final int[] attrIds = {
            R.attr.selectedOptionIcon,
            R.attr.hideLabel,
            R.attr.hideOptionIcon,
            R.attr.layoutToggle,
            R.attr.showOptionIcon
    };
}
