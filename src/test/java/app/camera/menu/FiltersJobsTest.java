/*
 * Drives the camera activity under Robolectric with two cameras and checks how filter choices
 * reach the preview's GL filter group. Each test seeds preferences in SpUtils and starts the
 * activity through start(), which waits until the preview is open and ready. It then taps list
 * rows through click() and checks the saved preference, the latest toast and the CameraView's
 * filter lists. The nested GLSurfaceView shadow runs queued GL events on the calling thread, so
 * filter changes show as soon as the call returns. The last test adds shadows for GLUtils and
 * PixelBuffer so it can draw without EGL.
 */
package app.camera.menu;

import static app.camera.JpegCameraShadow.addCamera;
import static com.pridenix.camerax.max.TestLooper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.main.Camera14Activity;
import com.pridenix.camerax.max.main.CameraView;
import com.pridenix.camerax.max.widget.VerticalSeekBar;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowToast;

import app.camera.BaseGlRenderer;
import app.camera.CacheRemoveTask;
import app.camera.CameraSettings;
import app.camera.ui.base.BaseCameraUi;
import app.camera.ui.base.FoodUI;
import app.effect.EffectFilterGroup;
import app.effect.EffectType;
import app.filter.FoodFilter;
import app.gpuimage.GroupFilter;
import app.gpuimage.ImageFilterGroup;
import app.gpuimage.LookupFilter;
import app.image.GpuImageHelper;
import app.lifecycle.SpUtils;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter;
import render.gl.android.filter.gpuimage.RangeFilter;

/** Food filters, the polish filter menu and the live effects of the preview's filter group (J10, J22, J26). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FiltersJobsTest.ShadowGlSurfaceView.class)
public class FiltersJobsTest {

    /** No GL thread here: queued GL events run at once on the calling thread, the renderer is never started. */
    @Implements(GLSurfaceView.class)
    public static class ShadowGlSurfaceView extends ShadowGLSurfaceView {
        /**
         * Running the event inline lets the assertions right after a queueEvent, such as the
         * CacheRemoveTask one, see its effect without any GL thread.
         */
        @Implementation
        protected void queueEvent(Runnable r) {
            r.run();
        }

        /**
         * Left empty so no renderer thread starts; surface and draw callbacks run only when a test
         * calls them itself.
         */
        @Implementation
        protected void setRenderer(GLSurfaceView.Renderer renderer) {
        }

        @Implementation
        protected void setRenderMode(int mode) {
        }

        /**
         * Redraw requests are dropped, as nothing renders here.
         */
        @Implementation
        protected void requestRender() {
        }
    }

    @Before
    public void setUp() {
        // Clears the cached preference instances so values written by an earlier test are not
        // reused.
        SpUtils.INSTANCES.clear();
        // Two cameras are registered before the activity starts, the back one as id 0 and the
        // front one as id 1.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // Granted up front so the activity opens the camera without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** J10: in Food mode each food filter is saved by ordinal, toasted, and put in (ORIGINAL: taken out of) the preview. */
    @Test
    public void foodFilterChoiceSavesAndAppliesFilter() {
        // commit writes at once, so the mode is stored before the activity reads it at startup.
        SpUtils.getDefault().prefs.edit().putString("preference_curr_module_name", "Food").commit();
        // In Food mode the mode handler is a FoodUI; the cast fails at once if another mode
        // started.
        FoodUI ui = (FoodUI) start().moduleController.modeHandler;
        ui.rootView.findViewById(R.id.filter).performClick();
        idle();
        RecyclerView list = (RecyclerView) ui.foodPopup.popup.getContentView();
        assertTrue(ui.foodPopup.popup.isShowing());
        assertEquals(FoodFilter.values().length, list.getAdapter().getItemCount());
        // Walks from the last filter down, so the final tap is ordinal 0 and checks that a filter
        // applied just before is removed.
        for (int i = FoodFilter.values().length - 1; i >= 0; i--) {
            click(list, i);
            assertEquals(i, SpUtils.getDefault().getInt("key_food_filter", -1));
            // Ordinal 0 leaves no current filter; every other ordinal sets the FoodUI's single
            // shared filter object as the current one.
            assertEquals(i == 0 ? null : ui.foodFilter, ui.cameraView.filter);
            assertEquals(i != 0, ui.cameraView.getGroupFilter().filters.contains(ui.foodFilter));
            String name = FoodFilter.values()[i].name();
            // The toast is the constant's name with only its first letter upper case, so ORIGINAL
            // shows as Original.
            assertEquals(name.charAt(0) + name.substring(1).toLowerCase(), toastText());
        }
    }

    /** J22: the polish menu lists the JSON's filters; a choice is saved, toasted, drawn last and resets the photo mode. */
    @Test
    public void polishFilterChoiceAppliesToPreview() {
        // A non-standard photo mode is stored first, so the test can see the polish choice put it
        // back to STANDARD.
        SpUtils.getDefault().prefs.edit().putString("preference_photo_mode", "DRO").commit();
        BaseCameraUi ui = (BaseCameraUi) start().moduleController.modeHandler;
        ui.filterButton.performClick();
        idle();
        assertTrue(ui.filterPopup.popup.isShowing());
        RecyclerView list = (RecyclerView) ui.filterPopup.popup.getContentView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Names are read from the adapter's data rather than from bound views, so no layout is
            // needed.
            names.add(((FilterAdapter) list.getAdapter()).filters.get(i).name);
        }
        assertEquals(Arrays.asList("Original", "Bright", "Warm", "Lomo", "Ginkgo", "Grape", "Dark", "Antique"), names);
        // Row 3 is Lomo in the list above; that row index is the value stored.
        click(list, 3);
        assertEquals(3, SpUtils.getDefault().getInt("key_polish_filter", -1));
        assertEquals("Lomo", toastText());
        CameraView view = ui.cameraView;
        assertTrue(view.filter instanceof ImageFilterGroup);
        // The polish filter is a group whose first member is a lookup filter that must have its
        // table bitmap loaded.
        assertNotNull(((LookupFilter) ((ImageFilterGroup) view.filter).filters.get(0)).getBitmap());
        List<GPUImageFilter> group = view.getGroupFilter().filters;
        // The polish group is the last entry of the chain, after any effects.
        assertSame(view.filter, group.get(group.size() - 1));
        assertSame(view.filter, view.getGroupFilter().effectFilters.get(EffectType.POLISH));
        assertEquals(CameraSettings.PhotoMode.STANDARD, ui.config.getPhotoMode());
        // The filter button turns red to mark an active filter.
        assertEquals(ContextCompat.getColor(ui.host.activity, R.color.red_fc2048), ui.filterButton.getImageTintList().getDefaultColor());
        assertFalse(ui.filterPopup.popup.isShowing());
    }

    /** J26: Blur, Reduction and Vignette each take their fixed place before the polish filter; the slider sets the strength. */
    @Test
    public void effectTogglesOrderFiltersAndSliderSetsVignette() {
        // Polish filter 2 is stored so the chain already holds a polish group, and HDR so the
        // reset to STANDARD can be seen.
        SpUtils.getDefault().prefs.edit().putInt("key_polish_filter", 2).putString("preference_photo_mode", "HDR").commit();
        BaseCameraUi ui = (BaseCameraUi) start().moduleController.modeHandler;
        ui.menuButton.performClick();
        // waitFor polls until the More popup exists and is showing.
        waitFor(() -> ui.morePopup != null && ui.morePopup.isShowing());
        RecyclerView list = (RecyclerView) ui.morePopup.popupWindow.getContentView();
        List<String> rows = ui.morePopup.adapter.menuItems;
        // Toggled in an order unlike the expected chain order, so the checks below show the
        // position follows the effect type, not the click order.
        for (String row : new String[] {"Reduction", "Vignette", "Blur"}) {
            click(list, rows.indexOf(row));
        }
        for (EffectType type : new EffectType[] {EffectType.BLUR, EffectType.REDUCTION, EffectType.VIGNETTE}) {
            assertTrue(type.name(), SpUtils.getDefault().getBoolean(type.name(), false));
        }
        List<GPUImageFilter> group = ui.cameraView.getGroupFilter().filters;
        assertEquals(CameraSettings.PhotoMode.STANDARD, ui.config.getPhotoMode());
        // Four entries: blur, vignette, reduction and the polish group, with nothing else in the
        // chain.
        assertEquals(4, group.size());
        assertTrue(group.get(0) instanceof GPUImageZoomBlurFilter);
        assertTrue(group.get(1) instanceof RangeFilter);
        assertTrue(group.get(2) instanceof GPUImageBilateralBlurFilter);
        assertTrue(group.get(3) instanceof ImageFilterGroup);
        assertEquals(View.VISIBLE, ui.vignetteSeekBar.getVisibility());

        // Dragging the thumb to the top: strength 0, the vignette starting at its minValue.
        VerticalSeekBar bar = ui.vignetteSeekBar;
        // Runs pending main-looper work before the thumb position is read.
        idle();
        // Presses on the thumb, then drags it to y 0, the top of the bar.
        touch(bar, MotionEvent.ACTION_DOWN, bar.thumbY);
        touch(bar, MotionEvent.ACTION_MOVE, 0);
        RangeFilter vignette = (RangeFilter) group.get(1);
        assertEquals(0, SpUtils.getDefault().getInt("VIGNETTE_progress", -1));
        assertEquals(0, vignette.intensity);
        // At strength 0 the vignette's value is 0.6.
        assertEquals(0.6F, vignette.value, 1e-6);

        // Tapping Vignette again turns it off: the preference, the chain entry and the effect map
        // entry all go.
        click(list, rows.indexOf("Vignette"));
        assertFalse(SpUtils.getDefault().getBoolean("VIGNETTE", true));
        assertFalse(group.contains(vignette));
        assertNull(ui.cameraView.getGroupFilter().effectFilters.get(EffectType.VIGNETTE));
    }

    /**
     * The preview's GL state: a restored blur without a draw view, the centre crop, removing the
     * current polish filter, drawing through nested groups and a thumbnail helper fed a second bitmap.
     */
    @Test
    @Config(shadows = {ShadowGlSurfaceView.class, UploadShadow.class, PixelBufferShadow.class},
        instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
    public void previewGlStateFollowsFilterChanges() {
        // Polish filter 3 is stored so the preview starts with an ImageFilterGroup as its current
        // filter.
        SpUtils.getDefault().prefs.edit().putInt("key_polish_filter", 3).commit();
        BaseCameraUi ui = (BaseCameraUi) start().moduleController.modeHandler;
        CameraView view = ui.cameraView;
        // The saved blur is restored also on a screen without a draw preview view.
        ui.drawPreview = null;
        SpUtils.getDefault().putBoolean("BLUR", true, true);
        // Re-reads the effect preferences into the chain, the path that must cope with drawPreview
        // being null.
        ui.updateFilterState();
        assertNotNull(view.getGroupFilter().effectFilters.get(EffectType.BLUR));

        // Centre crop of a 1080x1440 image on a 1080x1920 surface trims the sides, not top and bottom.
        view.scaleType = BaseGlRenderer.ScaleType.CENTER_CROP;
        // With CENTER_CROP the 1440-high image is scaled to the 1920 height, so it becomes 1440
        // wide; 1080/1440 = 0.75 of its width shows and 0.125 is cut from each side.
        view.onSurfaceChanged(null, 1080, 1920);
        view.setPreviewSize(1080, 1440);
        view.setRotation(0, false, false);
        float[] coords = new float[8];
        // Copies the texture coordinates, then rewinds the buffer so later draws read it from the
        // start.
        view.textureBuffer.get(coords).position(0);
        assertArrayEquals(new float[] {0.125f, 1f, 0.875f, 1f, 0.125f, 0f, 0.875f, 0f}, coords, 1e-6f);

        // Removing the polish effect clears the current filter and rebuilds the chain without it.
        GPUImageFilter polish = view.filter;
        // The merged list holds the lookup inside the polish group, so the lookup's absence
        // afterwards shows the chain was rebuilt.
        GPUImageFilter lookup = ((ImageFilterGroup) polish).filters.get(0);
        assertTrue(view.getGroupFilter().mergedFilters.contains(lookup));
        // Runs at once through the shadow's queueEvent, so the next assertions see its result.
        view.queueEvent(new CacheRemoveTask(view, EffectType.POLISH));
        assertNull(view.filter);
        assertFalse(view.getGroupFilter().mergedFilters.contains(lookup));

        // Nested groups draw as their merged passes, each from the previous framebuffer; an empty one adds none.
        List<Integer> inputs = new ArrayList<>();
        // Built apart from the preview, so its frame buffers come only from the onImageSizeChanged
        // call below.
        EffectFilterGroup group = new EffectFilterGroup();
        group.filters.add(recorder(inputs));
        group.filters.add(new GroupFilter(new ArrayList<>(Arrays.asList(recorder(inputs), recorder(inputs)))));
        // An empty group adds no passes.
        group.filters.add(new ImageFilterGroup());
        group.onImageSizeChanged(64, 48);
        // The first pass reads input texture 100; each later pass reads the frame buffer the pass
        // before wrote. The record is therefore 100, frameBufferTextures[0],
        // frameBufferTextures[1].
        group.onDraw(100, view.vertexBuffer, view.textureBuffer);
        assertEquals(Arrays.asList(100, group.frameBufferTextures[0], group.frameBufferTextures[1]), inputs);
        inputs.clear();
        EffectFilterGroup single = new EffectFilterGroup();
        single.filters.add(recorder(inputs));
        single.filters.add(new ImageFilterGroup());
        single.onImageSizeChanged(64, 48);
        // With one real pass and an empty group, only the input 100 is recorded.
        single.onDraw(100, view.vertexBuffer, view.textureBuffer);
        assertEquals(Arrays.asList(100), inputs);

        // A second bitmap of the same size is the one the thumbnail renderer uploads next.
        GpuImageHelper helper = new GpuImageHelper(ui.host.activity);
        Bitmap first = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        helper.setBitmap(first);
        // Applies the transform of entry 3 of the UI's filter list before the first draw.
        helper.applyTransform(ui.filters.get(3).transform);
        helper.filterRenderer.onDrawFrame(null);
        // UploadShadow holds whichever bitmap texImage2D or texSubImage2D received last.
        assertSame(first, UploadShadow.uploaded);
        helper.setBitmap(second);
        helper.filterRenderer.onDrawFrame(null);
        // After setBitmap, the new bitmap, not the first one, must be the one that reaches GL.
        assertSame(second, UploadShadow.uploaded);
    }

    /** Records the bitmap last uploaded to a GL texture. */
    @Implements(GLUtils.class)
    public static class UploadShadow {
        /**
         * Static so the shadow's static methods and the test share it; nothing shown resets it.
         */
        static Bitmap uploaded;

        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            uploaded = bitmap;
        }

        @Implementation
        protected static void texSubImage2D(int target, int level, int xoffset, int yoffset, Bitmap bitmap) {
            uploaded = bitmap;
        }
    }

    /** No EGL here: the offscreen surface keeps nothing, the test draws the renderer itself. */
    @Implements(PixelBuffer.class)
    public static class PixelBufferShadow {
        /**
         * The constructor does nothing, so no EGL display or surface is made.
         */
        @Implementation
        protected void __constructor__(int width, int height) {
        }

        @Implementation
        protected void setRenderer(GLSurfaceView.Renderer renderer) {
        }
    }

    /** A pass that records the texture it draws from. */
    private static GPUImageFilter recorder(List<Integer> inputs) {
        // Only onDraw is overridden: nothing is drawn, and the record is the pass's only effect.
        return new GPUImageFilter() {
            @Override
            public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
                inputs.add(textureId);
            }
        };
    }

    /** Binds row position in a fresh holder and taps it, as the list would. */
    @SuppressWarnings("unchecked")
    private static void click(RecyclerView list, int position) {
        // The raw cast lets createViewHolder and bindViewHolder accept any holder type.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // A fresh holder is made and bound, so the list needs no layout and the tap runs the
        // adapter's own click listener.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
        // Runs posted main-looper work, such as toasts and preference writes, before the caller
        // checks them.
        idle();
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Touches at the horizontal middle of the view; only y varies.
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
        view.onTouchEvent(event);
        // The event goes back to the MotionEvent pool once handled.
        event.recycle();
    }

    private static String toastText() {
        // Reads the message TextView of the latest toast; without any toast the chain throws.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static Camera14Activity start() {
        // setup() creates, starts and resumes the activity; the camera opens later, hence the
        // wait.
        Camera14Activity a = Robolectric.buildActivity(Camera14Activity.class).setup().get();
        waitFor(() -> a.moduleController.preview.isOpen() && a.moduleController.preview.ready);
        return a;
    }

    private static void idle() {
        // Runs everything due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
