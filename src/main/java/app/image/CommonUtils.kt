/*
 * Gathers app-wide helpers around one shared piece of state, the cached `application` field.
 * `getApplication` fills that field on first use by reflection and hands it to `setApplication`,
 * which attaches `ActivityListenerRegistry` as the lifecycle callback. The screen, status bar and
 * raw-resource helpers all go through `getApplication`, so they fail with its exception if no
 * Application can be found. Status bar offsets are tracked on views through a plain tag and a
 * Boolean stored under key -123, so showing and hiding can be repeated without stacking margins.
 * The remaining helpers are stateless: preference-backed feature flags, GL shader and texture
 * loading, bitmap decoding, JVM property parsing, collection sizing and unit conversion.
 */
package app.image

import android.annotation.SuppressLint
import android.app.Application
import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.Uri
import android.opengl.GLES20
import android.opengl.GLUtils
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import promoter.sdk.core.consent.PrefsHelper
import app.lifecycle.ActivityListenerRegistry
import app.lifecycle.ActivityUtils
import app.lifecycle.DisplayMetricsFixer
import app.lifecycle.ThreadUtils
import app.lifecycle.TriggerClickListener
import app.lifecycle.log.LogUtils
import com.pridenix.camerax.max.R
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.reflect.Field
import java.util.Objects

/**
 * 通用工具方法，供其他组件统一调用
 */
object CommonUtils {
    @JvmField
    var fields: List<Field>? = null

    // region Activity / Application
    @JvmStatic
    fun finishAllActivities() {
        // 逐个结束当前栈中的 Activity，关闭转场动画
        for (activity in ActivityUtils.getActivities()) {
            // Each activity is finished first, and then overridePendingTransition(0, 0) suppresses
            // its exit animation so the whole stack closes without visible transitions.
            activity.finish()
            activity.overridePendingTransition(0, 0)
        }
    }

    /**
     * 获取 Application 实例（保持原类型）
     */
    @JvmStatic
    fun getApplication(): Application {
        // This is the fast path: once an Application has been stored, no reflection is repeated.
        if (application != null) {
            return application!!
        }

        // The ActivityThread instance comes from ActivityListenerRegistry, and its public
        // getApplication method is invoked reflectively. Any exception is only printed and leaves
        // tmpApplication null.
        var tmpApplication: Application? = null
        try {
            val activityThreadClass: Class<*> = Class.forName("android.app.ActivityThread")
            val activityThread: Any? = ActivityListenerRegistry.getActivityThread()
            if (activityThread != null) {
                val method = activityThreadClass.getMethod("getApplication")
                tmpApplication = method!!.invoke(activityThread) as Application?
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // `setApplication(null)` just logs and returns, so when reflection failed, requireNonNull
        // throws a NullPointerException carrying "reflect failed.".
        setApplication(tmpApplication)
        return Objects.requireNonNull<Application>(application, "reflect failed.")
    }

    /**
     * 设置 Application，并初始注册 ActivityLifecycleCallbacks
     */
    @JvmStatic
    fun setApplication(app: Application?) {
        // A null app never replaces an existing one.
        if (app == null) {
            Log.e("Utils", "app is null.")
            return
        }
        // On first registration, lifecycle callbacks are attached and a DisplayMetricsFixer task
        // is queued on a pool from ThreadUtils.
        if (application == null) {
            application = app
            app.registerActivityLifecycleCallbacks(ActivityListenerRegistry)
            ThreadUtils.getPool(-2, Thread.NORM_PRIORITY).execute(DisplayMetricsFixer())
        } else if (application != app) {
            val listener = ActivityListenerRegistry
            listener.activities.clear()
            application!!.unregisterActivityLifecycleCallbacks(listener)
            application = app
            application!!.registerActivityLifecycleCallbacks(listener)
        }
    }

    /**
     * This field is public and mutable. Assigning it directly skips the callback registration that
     * setApplication performs.
     */
    @SuppressLint("StaticFieldLeak")
    @JvmField
    var application: Application? = null
    // endregion

    // region 屏幕与状态栏
    /**
     * 屏幕宽度
     */
    @JvmStatic
    fun getScreenWidth(): Int {
        // Returns -1 when the WindowManager service is unavailable. Otherwise it returns the x
        // size reported by the default display.
        val windowManager = getApplication().getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        if (windowManager == null) {
            return -1
        }
        val point = Point()
        windowManager.defaultDisplay.getSize(point)
        return point.x
    }

    /**
     * 屏幕高度（直接返回 size.y）
     */
    @JvmStatic
    fun getScreenHeight(): Int {
        // Same lookup as getScreenWidth, but returns the y size, and -1 when there is no
        // WindowManager.
        val windowManager = getApplication().getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        if (windowManager == null) {
            return -1
        }
        val point = Point()
        windowManager.defaultDisplay.getSize(point)
        return point.y
    }

    /**
     * 获取状态栏高度（通过系统资源维度）
     */
    @JvmStatic
    fun getStatusBarHeight(): Int {
        // getIdentifier returns 0 when the dimen is not found, and getDimensionPixelSize(0) then
        // throws Resources.NotFoundException.
        val resources = getApplication().getResources()
        return resources.getDimensionPixelSize(
            resources.getIdentifier("status_bar_height", "dimen", "android")
        )
    }

    /**
     * 设置 Window 的状态栏显示/隐藏
     * @param window 当前 Window
     * @param show 是否显示状态栏
     */
    @JvmStatic
    fun setStatusBarVisible(window: Window, show: Boolean) {
        // Showing clears FULLSCREEN and reveals the view tagged TAG_STATUS_BAR. It then re-applies
        // the top margin offset, which applyStatusBarOffset skips if it is already applied.
        if (show) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            var statusBar = (window.decorView as ViewGroup).findViewWithTag<View>("TAG_STATUS_BAR")
            if (statusBar != null) {
                statusBar.setVisibility(View.VISIBLE)
            }
            var tagOffsetView = window.decorView.findViewWithTag<View>("TAG_OFFSET")
            if (tagOffsetView != null) {
                applyStatusBarOffset(tagOffsetView)
            }
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            var statusBar = (window.decorView as ViewGroup).findViewWithTag<View>("TAG_STATUS_BAR")
            if (statusBar != null) {
                statusBar.setVisibility(View.GONE)
            }
            var tagOffsetView = window.decorView.findViewWithTag<View>(
                "TAG_OFFSET"
            )
            if (tagOffsetView != null) {
                // The status bar height is removed only when the -123 flag is true, and the flag
                // is then reset. A second hide therefore does not subtract again. For example, if
                // topMargin is 87 with a 63px bar, hiding brings it to 24, and hiding again leaves
                // it at 24.
                val tagValue = tagOffsetView.getTag(-123)
                if (tagValue != null && (tagValue as Boolean) == true) {
                    val params = tagOffsetView.getLayoutParams() as ViewGroup.MarginLayoutParams
                    params.setMargins(
                        params.leftMargin,
                        params.topMargin - getStatusBarHeight(),
                        params.rightMargin,
                        params.bottomMargin
                    )
                    tagOffsetView.setTag(-123, false)
                }
            }
        }
    }

    /**
     * 为 View 的 margin 应用状态栏高度偏移（防止重复）
     */
    @JvmStatic
    fun applyStatusBarOffset(view: View) {
        // The plain tag is overwritten with "TAG_OFFSET" so that setStatusBarVisible can find this
        // view from the decor view later.
        view.setTag("TAG_OFFSET")
        val tagValue = view.getTag(-123)
        // Key -123 holds a Boolean saying whether the offset is already included. If it is true,
        // the method returns so the margin is not increased twice.
        if (tagValue != null && (tagValue as Boolean) == true) {
            return
        }
        // The view's layout params must be MarginLayoutParams, otherwise a ClassCastException is
        // thrown. For example, a topMargin of 24 with a 63px bar becomes 87.
        val params = view.getLayoutParams() as ViewGroup.MarginLayoutParams
        params.setMargins(
            params.leftMargin,
            params.topMargin + getStatusBarHeight(),
            params.rightMargin,
            params.bottomMargin
        )
        view.setTag(-123, true)
    }
    // endregion

    // region 字符串工具
    /**
     * 忽略大小写判断两个 char 是否等价
     */
    @JvmStatic
    fun charEqualsIgnoreCase(char1: Char, char2: Char, ignoreCase: Boolean): Boolean {
        // Identical chars match immediately, and when ignoreCase is false no other pair can match.
        if (char1 == char2) return true
        if (!ignoreCase) return false
        val upperChar1: Char = char1.uppercaseChar()
        val upperChar2: Char = char2.uppercaseChar()
        // Both uppercase and lowercase forms are compared, for letters whose case mappings do not
        // round-trip. For example, 'a' and 'A' both uppercase to 'A' and match.
        return (upperChar1 == upperChar2 || upperChar1.lowercaseChar() == upperChar2.lowercaseChar())
    }
    // endregion

    // region SDK 版本判断
    /**
     * 判断是否 >= API 24（Android 7.0）
     */
    @JvmStatic
    fun isAtLeastN(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }

    /**
     * 判断是否 >= API 29（Android 10）
     */
    @JvmStatic
    fun isAtLeastQ(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }

    /**
     * 兼容判断是否 >= API 29
     */
    @JvmStatic
    fun isAtLeastQCompat(): Boolean {
        // Behaves exactly like isAtLeastQ.
        return isAtLeastQ()
    }

    /**
     * 判断是否 >= API 26（Android 8.0）
     */
    @JvmStatic
    fun isAtLeastO(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }

    /**
     * 判断 API 兼容性：include 为 false 时大于 25，为 true 时大于或等于 25
     * @param include 是否包含 25
     */
    @JvmStatic
    fun isApiLevelCompatible(include: Boolean): Boolean {
        // Example: on API 25, include=true gives true and include=false gives false. On API 26
        // both give true.
        return if (include) Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 else Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1
    }
    // endregion

    // region ABTest
    /**
     * 是否开启广告优化（1016）
     */
    @JvmStatic
    fun isAdOptimize1016Enabled(context: Context?): Boolean {
        // An empty or missing preference falls back to "1", so the feature is on unless a
        // non-empty value other than "1" is stored.
        val openStatus = PrefsHelper.getString("ad_optimize1016_switch", "")
        LogUtils.logDebug(
            "ABTestHelper",
            "AdOptimize1016: Firebase open(0:close,1:open,else:no value.): $openStatus"
        )
        return isFlagEnabled(openStatus, "1")
    }

    /**
     * 是否显示欢迎页广告
     */
    @JvmStatic
    fun isWelcomeAdEnabled(context: Context?): Boolean {
        // Defaults to enabled, like the 1016 switch, because the fallback value is "1".
        val openStatus = PrefsHelper.getString("ad_welcome_switch", "")
        LogUtils.logDebug("ABTestHelper", "isShowWelcomeFullAd(): result=$openStatus")
        return isFlagEnabled(openStatus, "1")
    }

    /**
     * 是否显示广告入口（设置/更多/相册）
     */
    @JvmStatic
    fun isAdEntranceEnabled(context: Context?): Boolean {
        // The OR short-circuits, so the later preference keys are read only while the earlier
        // checks are false.
        return isAdSettingsEnabled(context) || isAdMoreEnabled(context) || isAdGalleryEnabled(
            context
        )
    }

    /**
     * 是否开启设置页广告入口
     */
    @JvmStatic
    fun isAdSettingsEnabled(context: Context?): Boolean {
        // The fallback is "0", so this entrance stays off unless the preference holds exactly "1".
        val configValue = PrefsHelper.getString("ad_settings_entrance_switch", "")
        return isFlagEnabled(configValue, "0")
    }

    /**
     * 是否开启“更多”页广告入口
     */
    @JvmStatic
    fun isAdMoreEnabled(context: Context?): Boolean {
        // Same rule as the settings entrance: it is off unless the stored value is exactly "1".
        val configValue = PrefsHelper.getString("ad_more_entrance_switch", "")
        return isFlagEnabled(configValue, "0")
    }

    /**
     * 是否开启相册页广告入口
     */
    @JvmStatic
    fun isAdGalleryEnabled(context: Context?): Boolean {
        // Same rule again: this entrance is on only when the stored value is exactly "1".
        val configValue = PrefsHelper.getString("ad_gallery_entrance_switch", "")
        return isFlagEnabled(configValue, "0")
    }

    /**
     * 通用开关判定：值为空时取默认值，值为 "1" 时返回 true
     */
    @JvmStatic
    fun isFlagEnabled(value: String?, defaultValue: String): Boolean {
        var value = value
        // A null or empty value takes defaultValue. Only the exact string "1" counts as true, so
        // "0", "true" and " 1" all give false.
        value = if (TextUtils.isEmpty(value)) defaultValue else value
        return "1" == value
    }

    /**
     * 是否显示评分弹窗（ABTest）
     */
    @JvmStatic
    fun isShowRate(context: Context?): Boolean {
        // The rate prompt defaults to shown when the preference is unset.
        val value = PrefsHelper.getString("show_rate", "")
        return isFlagEnabled(value, "1")
    }
    // endregion

    // region OpenGL 相关
    /**
     * 加载着色器，编译失败返回 0
     */
    @JvmStatic
    fun loadShader(source: String?, type: Int): Int {
        // This needs a current GL context on the calling thread. Returning 0 on a failed compile
        // matches GL's "no object" handle, so callers can test the result against 0.
        val compiled = IntArray(1)
        val shader: Int = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
        if (compiled[0] == 0) {
            LogUtils.logDebug(
                "OpenGlUtils",
                "loadShader-Compilation\n" + GLES20.glGetShaderInfoLog(shader)
            )
            return 0
        }
        return shader
    }

    /**
     * 加载纹理，支持新建或子图更新（recycle 控制是否回收 bitmap）
     */
    @JvmStatic
    fun loadTexture(img: Bitmap?, usedTexId: Int, recycle: Boolean): Int {
        // A null bitmap yields -1, the same value that asks this method to create a new texture.
        // Passing that result back in on a later call therefore allocates a fresh texture.
        if (img == null) {
            return -1
        }
        val textures = IntArray(1)
        if (usedTexId == -1) {
            // A new texture gets linear filtering and clamp-to-edge wrapping, then the whole
            // bitmap is uploaded at mip level 0. The texture is left bound to GL_TEXTURE_2D.
            GLES20.glGenTextures(1, textures, 0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
            GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR.toFloat()
            )
            GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR.toFloat()
            )
            GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE.toFloat()
            )
            GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE.toFloat()
            )
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, img, 0)
        } else {
            // An existing texture has its contents replaced from offset (0,0). The bitmap must fit
            // inside the texture's current size, because texSubImage2D cannot enlarge it.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId)
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, img)
            textures[0] = usedTexId
        }
        // Recycling is safe at this point because the upload has already copied the pixels into
        // GL.
        if (recycle) {
            img.recycle()
        }
        return textures[0]
    }

    /**
     * 读取 raw 资源文本，失败时返回空字符串
     */
    @JvmStatic
    fun readRawResource(rawId: Int): String {
        // openRawResource runs before the try, so an unknown id throws instead of returning "".
        // Read failures after the stream is open return an empty string. `use` closes the reader
        // and the underlying stream, and the text is decoded with the platform default charset.
        val inputStream = getApplication().resources.openRawResource(rawId)
        val inputStreamReader = InputStreamReader(inputStream)
        return try {
            inputStreamReader.use { it.readText() }
        } catch (ex: Exception) {
            LogUtils.logException(
                "OpenGlUtils",
                "Failed to readShaderFromRawResource()!",
                ex,
                true
            )
            ""
        }
    }
    // endregion

    // region Bitmap 工具
    /**
     * 从 Uri 解码 Bitmap
     */
    @JvmStatic
    fun decodeBitmapFromUri(
        context: Context,
        uri: Uri?,
        options: BitmapFactory.Options?
    ): Bitmap? {
        var inputStream: InputStream? = null
        try {
            // A null uri, or a null stream from the resolver, ends in a caught
            // NullPointerException, so the method returns null. A SecurityException means the
            // caller lacks access to the uri.
            inputStream = context.getContentResolver().openInputStream(uri!!)
            val bitmap = BitmapFactory.decodeStream(inputStream, null, options)
            inputStream!!.close()
            return bitmap
        } catch (e: IOException) {
            LogUtils.reportError("ImageUtils", e.message, false)
            e.printStackTrace()
            return null
        } catch (e: NullPointerException) {
            LogUtils.reportError("ImageUtils", e.message, false)
            e.printStackTrace()
            return null
        } catch (e: SecurityException) {
            LogUtils.reportError("ImageUtils", e.message, false)
            e.printStackTrace()
            return null
        } finally {
            try {
                inputStream?.close()
            } catch (e: Exception) {
                LogUtils.reportError("ImageUtils", e.message, false)
                e.printStackTrace()
            }
        }
    }

    /**
     * 从字节数组解码 Bitmap
     */
    @JvmStatic
    fun decodeBitmapFromBytes(bytes: ByteArray?, options: BitmapFactory.Options?): Bitmap? {
        // A null array fails at bytes!! and is caught, and an OutOfMemoryError from a large image
        // is also caught; both yield null. With options.inJustDecodeBounds set, decodeByteArray
        // returns null but fills the option sizes.
        var image: Bitmap?
        try {
            image = BitmapFactory.decodeByteArray(bytes, 0, bytes!!.size, options)
        } catch (e: OutOfMemoryError) {
            LogUtils.reportError("ImageUtils", e.message, false)
            e.printStackTrace()
            image = null
        } catch (e: NullPointerException) {
            LogUtils.reportError("ImageUtils", e.message, false)
            e.printStackTrace()
            image = null
        } catch (e: SecurityException) {
            LogUtils.reportError("ImageUtils", e.message, false)
            e.printStackTrace()
            image = null
        }
        return image
    }

    /**
     * Bitmap 回收判定
     */
    @JvmStatic
    fun isBitmapAvailable(bitmap: Bitmap?): Boolean {
        return bitmap != null && !bitmap.isRecycled()
    }

    /**
     * Bitmap 尺寸为正且可用
     */
    @JvmStatic
    fun isBitmapNonEmpty(bitmap: Bitmap?): Boolean {
        // A bitmap with zero width or height counts as empty even though it is not recycled.
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0
    }

    /**
     * 尝试回收 Bitmap，返回是否已回收
     */
    @JvmStatic
    fun recycleBitmap(bitmap: Bitmap?): Boolean {
        // Returns false for null or already-recycled bitmaps, so true means this call did the
        // recycling.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle()
            return bitmap.isRecycled()
        }
        return false
    }
    // endregion

    // region 系统属性
    /**
     * 获取属性长整型系统值（允许范围校验）
     * @param name 属性名称
     * @param default 默认值
     * @param min 最小值
     * @param max 最大值
     */
    @JvmStatic
    @JvmOverloads
    fun getSystemPropertyLong(
        name: String?,
        default: Long,
        min: Long = 1,
        max: Long = Long.MAX_VALUE
    ): Long {
        // This reads a JVM System property. A missing property returns default without any range
        // check, so default may lie outside min..max.
        val rawProp = getSystemProperty(name)
        if (rawProp == null) {
            return default
        }
        val value = rawProp.toLongOrNull()
        // A non-numeric value throws IllegalStateException. Out-of-range values throw as well:
        // with the default min of 1, the value "0" fails.
        checkNotNull(value) {
            "System property '" + name + "' has unrecognized value '" + rawProp + "'"
        }
        check(!(min > value || max < value)) { "System property '" + name + "' should be in range " + min + ".." + max + ", but is '" + value + "'" }
        return value
    }

    /**
     * 获取属性整型系统值（委托到长整型校验）
     */
    @JvmStatic
    @JvmOverloads
    fun getSystemPropertyInt(
        name: String?,
        default: Int,
        min: Int = 1,
        max: Int = Int.MAX_VALUE
    ): Int {
        // Range checks happen on longs, so with Int bounds the final toInt cannot overflow. For
        // example, "5000000000" fails the max check instead of wrapping.
        return getSystemPropertyLong(name, default.toLong(), min.toLong(), max.toLong()).toInt()
    }

    /**
     * 获取 System 属性字符串
     */
    @JvmStatic
    fun getSystemProperty(name: String?): String? {
        // A SecurityException is treated the same as an absent property, so callers receive null.
        try {
            return System.getProperty(name)
        } catch (_: SecurityException) {
            // 忽略安全异常
            return null
        }
    }
    // endregion

    // region 类型与集合
    /**
     * 计算集合容量（按 capacity / 0.75 + 1，上限 Int.MAX_VALUE）
     */
    @JvmStatic
    fun growCapacity(capacity: Int): Int {
        // Negative input is returned unchanged, and 0..2 simply add one. From 3 up, the capacity
        // is divided by 0.75 and incremented: 3 gives 5 and 12 gives 17. At Int.MAX_VALUE/2+1 and
        // above, the result is clamped so the float step cannot overflow.
        var capacity = capacity
        if (capacity >= 0) {
            if (capacity < 3) {
                return capacity + 1
            } else if (capacity < Int.MAX_VALUE / 2 + 1) {
                capacity = (capacity / 0.75f + 1.0f).toInt()
            } else {
                capacity = Int.MAX_VALUE
            }
        }
        return capacity
    }

    /**
     * 获取集合的大小，非 Collection 时返回默认值
     */
    @JvmStatic
    fun <T> collectionSizeOrDefault(collection: Iterable<T>, default: Int): Int {
        // For a plain Iterable that is not a Collection, the size is unknown without iterating, so
        // default is returned.
        if (collection is Collection<*>) {
            return collection.size
        }
        return default
    }

    /**
     * 获取 List
     */
    @JvmStatic
    fun <T> singletonList(element: T): MutableList<T> {
        // The list is a fixed single-element list: add, remove and set throw
        // UnsupportedOperationException despite the MutableList type.
        return java.util.Collections.singletonList<T>(element)
    }

    /**
     * 取模，结果不为负
     */
    @JvmStatic
    fun floorMod(x: Int, y: Int): Int {
        // Kotlin's % keeps the dividend's sign, so adding y lifts negative remainders. For
        // example, -7 with y=3 gives -1 and then 2. A y of 0 throws ArithmeticException.
        val mod = x % y
        return if (mod < 0) mod + y else mod
    }

    @JvmStatic
    fun minLong(a: Long, b: Long): Long {
        // When a equals b, a is returned.
        return if (a > b) b else a
    }
    // endregion

    // region 单位与转换
    /**
     * dp 转 px
     */
    @JvmStatic
    fun dpToPx(dp: Float): Int {
        // This uses system display metrics rather than the app's resources, and adds 0.5 to round
        // positive results. For example, 10dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f).toInt()
    }

    /**
     * sp 转 px
     */
    @JvmStatic
    fun pxToSp(px: Float): Int {
        // Multiplies its argument by scaledDensity and rounds half up. For example, 14 at a
        // scaledDensity of 3 gives 42.
        return (px * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f).toInt()
    }

    /**
     * 解析 Uri 字符串为 Uri（兼容资源 URI）
     */
    @JvmStatic
    fun parseUri(uriString: String): Uri {
        // Strings beginning with the android.resource scheme are parsed as-is. Any other string is
        // treated as a filesystem path and wrapped as a file Uri.
        if (uriString.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE)) {
            return Uri.parse(uriString)
        } else {
            return Uri.fromFile(File(uriString))
        }
    }
    // endregion

    // region Dialog
    /**
     * 设置 Dialog 宽度
     */
    @JvmStatic
    fun setDialogWidth(alertDialog: Dialog?, width: Int) {
        // A null dialog throws at `!!`. Height is always forced to WRAP_CONTENT, and if the dialog
        // has no window, nothing is changed.
        val window = alertDialog!!.getWindow()
        val lp = window?.getAttributes()
        if (lp != null) {
            lp.width = width
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        alertDialog.getWindow()?.setAttributes(lp)
    }
    // endregion

    // region 点击监听工具
    /**
     * 设置延迟点击监听器（时间戳防抖）
     * @param delayMillis 防抖时间（默认600ms）
     * @param block 点击回调
     */
    @JvmStatic
    fun <T : View> T?.setDelayedClickListener(delayMillis: Long = 600, block: (T) -> Unit) {
        // The delay is stored on the view under the R.id.triggerDelayKey tag, and block is wrapped
        // in a TriggerClickListener. A null receiver throws at `this!!`.
        this!!.setTag(R.id.triggerDelayKey, delayMillis)
        setOnClickListener(TriggerClickListener<T>(this, block))
    }
    // endregion
}
