/*
 * Copies the system resources' xdpi onto the application's DisplayMetrics and onto each
 * DisplayMetrics held in a field of the system Resources object. The first run finds those fields
 * by reflection, walking the class and its superclasses, and caches them in CommonUtils.fields.
 * Later runs only reread and update the cached fields.
 */
package app.lifecycle;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;
import java.util.ArrayList;

import app.image.CommonUtils;

/**
 * A util that resets the xdpi of all display metrics to the value of the system resources.
 */
public final class DisplayMetricsFixer implements Runnable {

    @Override
    public void run() {
        // Resource Resources.getSystem()'s display metrics
        float correctXDpi = Resources.getSystem().getDisplayMetrics().xdpi;
        Resources.getSystem().getDisplayMetrics().xdpi = correctXDpi;

        // Resources application's display metrics
        Resources app = CommonUtils.getApplication().getResources();
        app.getDisplayMetrics().xdpi = correctXDpi;

        // Display metrics in Resources
        if (CommonUtils.fields == null) {
            // The list is assigned before the scan, and fields are added as they are found; a
            // field is kept only if its value on the system Resources is a DisplayMetrics.
            CommonUtils.fields = new ArrayList<>();
            Class<?> clazz = Resources.getSystem().getClass();
            do {
                Field[] fields = clazz.getDeclaredFields();
                // A class that declares no fields ends the walk, so superclasses above it are not
                // searched.
                if (fields == null || fields.length <= 0) {
                    break;
                }
                for (Field f : fields) {
                    if (f.getType().isAssignableFrom(DisplayMetrics.class)) { //这就是装载了DisplayMetrics的变量表示
                        f.setAccessible(true);
                        Object value = null;
                        try {
                            value = f.get(Resources.getSystem());
                        } catch (Exception ignored) {
                        }
                        if (value instanceof DisplayMetrics) {
                            CommonUtils.fields.add(f);
                            ((DisplayMetrics) value).xdpi = correctXDpi; //这句就是设置为通过Resources.getSystem()获取的正确的xdpi值
                        }
                    }
                }

                clazz = clazz.getSuperclass();
            } while (clazz != null);
        } else {
            for (Field f: CommonUtils.fields) {
                try {
                    Object value = f.get(Resources.getSystem());
                    // Null field values are skipped; any reflection failure is printed and the
                    // next field is tried.
                    if (value != null) {
                        ((DisplayMetrics) value).xdpi = correctXDpi;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
