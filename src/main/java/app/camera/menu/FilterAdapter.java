/*
 * Binds ImageEntry filters into thumbnail cards and fills each card from a name-keyed
 * ThumbnailCache, a decoded drawable preview, or a background GPU render. onBindViewHolder looks
 * in the cache first. On a miss it shows the preview and starts a ThumbnailTask whose source is
 * that same preview, keeping the task in tasks and as the ImageView's tag. The task renders under
 * the static decodeLock through the shared filterProcessor field. Its onSuccess stores the result
 * in the cache and draws it only if the view's tag still points at that task.
 */
package app.camera.menu;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pridenix.camerax.max.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import app.image.CommonUtils;
import app.image.GpuImageHelper;
import app.image.ImageEntry;
import app.gpuimage.ThumbnailCache;
import app.lifecycle.ActivityUtils;
import app.lifecycle.SpUtils;
import app.lifecycle.ThreadUtils;
import app.lifecycle.log.LogUtils;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Lists filter thumbnails. Each non-original item shows a bundled preview at once and swaps in a
 * GPU-filtered version when a background task finishes. The context passed in must be an Activity,
 * because onSuccess casts it.
 */
public class FilterAdapter extends RecyclerView.Adapter {

    public interface Callback {

    }

    /**
     * Renders one filter thumbnail off the main thread. The constructor registers the task in
     * tasks, and onSuccess removes it.
     */
    public class ThumbnailTask extends ThreadUtils.SimpleTask {

        public final Bitmap sourceBitmap;

        public final WeakReference<ImageView> viewRef;

        public final String filterName;

        public final ImageEntry filter;

        public final ThumbnailCache thumbCache;

        public ThumbnailTask(Bitmap sourceBitmap, ImageView view, String filterName,
                      ImageEntry filter, ThumbnailCache thumbCache) {
            this.sourceBitmap = sourceBitmap;
            this.viewRef = new WeakReference<>(view);
            this.filterName = filterName;
            this.filter = filter;
            this.thumbCache = thumbCache;
            tasks.add(this);
        }

        @Override
        public Object doInBackground() {
            // decodeLock is static, so renders from every FilterAdapter run one at a time, and
            // only one thread touches filterProcessor at once.
            decodeLock.lock();
            try {
                if (CommonUtils.isBitmapNonEmpty(sourceBitmap)) {
                    if (filter.transform.isDefault()) {
                        // The original (default) transform hands back the source bitmap itself.
                        // onSuccess then skips caching, so the shared placeholder is never stored
                        // under a filter name.
                        return sourceBitmap;
                    }

                    // The helper from the last render is kept until the next task starts, and is
                    // released here before a new one is built.
                    if (filterProcessor != null) {
                        /* Free resources used by the previous transform filter. */
                        filterProcessor.release();
                        filterProcessor = null;
                    }

                    filterProcessor = new GpuImageHelper(context);
                    filterProcessor.setBitmap(sourceBitmap);
                    filterProcessor.applyTransform(filter.transform);
                    try {
                        // Any failure while reading the rendered pixels gives null, which
                        // onSuccess treats as nothing to show.
                        return filterProcessor.pixelBuffer.getBitmap();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                } else {
                    LogUtils.reportError("FilterAdapter", "Bitmap is recycled:" + filterName, false);
                }
            } catch (Exception e) {
                LogUtils.logException("FilterAdapter", "Exception when LoadFilteredThumbnailTask.run()!", e, true);
            } finally {
                decodeLock.unlock();
            }
            // Reached when the source bitmap is empty or an exception was logged, so onSuccess
            // gets null.
            return null;
        }

        @Override
        public void onSuccess(Object result) {
            // Removal comes first, so a canceled or failed task still leaves the list.
            tasks.remove(this);

            Bitmap bitmap = (Bitmap) result;
            if (isCanceled() || bitmap == null) {
                return;
            }

            // The default transform returns the source bitmap itself, and this identity check
            // keeps it out of the cache.
            if (bitmap != this.sourceBitmap) {
                if (this.filterName != null) {
                    synchronized (this.thumbCache.lruCache) {
                        this.thumbCache.lruCache.put(this.filterName, bitmap);
                    }
                }
            }

            // Glide rejects an Activity that is finishing or destroyed, so the image is only drawn
            // while the screen is alive. The result is still cached either way.
            if (FilterAdapter.this.context != null && !((Activity) FilterAdapter.this.context).isFinishing()
                    && !((Activity) FilterAdapter.this.context).isDestroyed()) {
                ImageView imageView = viewRef.get();
                // If the view was rebound to another filter, its tag is a newer task and this
                // result is dropped.
                if (imageView != null && imageView.getTag() == this) {
                    setThumbnail(bitmap, imageView);
                }
            }
        }
    }

    /**
     * Shared across all adapters; only doInBackground takes it.
     */
    public static final Lock decodeLock = new ReentrantLock();

    public final Context context;

    public final List<ImageEntry> filters;

    public final ThumbnailCache cache;

    /**
     * Decoded preview bitmaps keyed by ImageEntry.value, so each preview drawable is decoded at
     * most once per adapter.
     */
    public final SparseArray<Bitmap> polishBitmaps;

    /**
     * Tasks started by onBindViewHolder and not yet finished. Binding removes a task here when it
     * cancels it.
     */
    public final List<ThumbnailTask> tasks;

    public final RoundedCorners cornerTransform;

    public Callback callback;

    // The popup that shows this list; FilterClickListener closes it.
    public FilterPopup menu;

    /**
     * Lives beyond a single task so that the next render can release it.
     */
    public GpuImageHelper filterProcessor;

    public class FilterViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout container;

        public ImageView thumb;

        public TextView nameView;

        public ImageView nameBg;

        public FilterViewHolder(View view) {
            super(view);

            this.container = view.findViewById(R.id.filter_fl);
            this.thumb = view.findViewById(R.id.filter_thumb);
            this.nameView = view.findViewById(R.id.filter_name);
            this.nameBg = view.findViewById(R.id.filter_name_bg);
        }
    }

    public FilterAdapter(Context context, List<ImageEntry> list) {
        this.context = context;
        this.filters = list;

        // Memory class in MB divided by 24. For example, 192 gives 8 and 16 gives 0. The max below
        // raises 0 to 1 before the value reaches ThumbnailCache.
        final int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 24;
        final int cacheSize = Math.max(1, memoryClass);
        this.cache = new ThumbnailCache(cacheSize);

        this.polishBitmaps = new SparseArray<>();

        this.tasks = new ArrayList<>();

        // One 10 dp corner transform is shared by every Glide load in this adapter.
        this.cornerTransform = new RoundedCorners(CommonUtils.dpToPx(10.0F));
    }

    @Override
    public int getItemCount() {
        return (this.filters == null) ? 0 : this.filters.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_filter_item,
                parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final FilterViewHolder viewHolder = (FilterViewHolder) holder;

        final ImageEntry item = filters.get(position);

        String name = item.name;
        viewHolder.nameView.setText(name);

        // The saved id under key_polish_filter defaults to 0, so with nothing saved the entry
        // whose id is 0 shows as checked.
        boolean checked = SpUtils.getDefault().prefs.getInt("key_polish_filter", 0) == item.id;
        int nameBgId;
        int nameTextAppearanceId;
        Drawable foreground = null;

        if (checked) {
            foreground = ContextCompat.getDrawable(context, R.drawable.shape_filter_checked);
            nameBgId = R.drawable.shape_bg_filter_name_checked;
            nameTextAppearanceId = R.style.font_black;
        } else {
            nameBgId = R.drawable.shape_bg_filter_name;
            nameTextAppearanceId = R.style.font_regular;
        }

        viewHolder.container.setForeground(foreground);

        Glide.with(context)
                .load(nameBgId)
                .apply(RequestOptions.bitmapTransform(cornerTransform))
                .into(viewHolder.nameBg);

        viewHolder.nameView.setTextAppearance(nameTextAppearanceId);

        // The listener is replaced on each bind so the recycled view acts on the item now at this
        // position.
        ActivityUtils.setDebouncedClickListener(viewHolder.itemView, new FilterClickListener(this, item));

        ImageView imageView = viewHolder.thumb;
        // The entry with id 0 always shows the bundled original drawable and starts no render
        // task.
        if (item.id == 0) {
            Glide.with(FilterAdapter.this.context)
                    .load(R.drawable.filter_original)
                    .apply(RequestOptions.bitmapTransform(cornerTransform))
                    .into(imageView);
            return;
        }

        Bitmap bitmap = null;

        /* Lookup thumbnail cache to see if this image already had a filtered thumbnail
         * calculated before.
         * */
        ThumbnailCache cache = this.cache;
        synchronized (cache.lruCache) {
            bitmap = cache.lruCache.get(name);
            if (bitmap != null) {
                cache.lruCache.remove(name);
                cache.lruCache.put(name, bitmap);
            }
        }
        if (bitmap == null) {
            // A soft entry that still holds its bitmap moves into lruCache. A cleared one is only
            // removed, so the next lookup skips it.
            synchronized (cache.softCache) {
                SoftReference<Bitmap> softReference = cache.softCache.get(name);
                if (softReference != null) {
                    bitmap = softReference.get();
                    if (bitmap != null) {
                        cache.lruCache.put(name, bitmap);
                        cache.softCache.remove(name);
                    } else {
                        cache.softCache.remove(name);
                    }
                }
            }
        }

        /* check if any pending task */
        ThumbnailTask task = (ThumbnailTask) imageView.getTag();
        // A recycled view still tagged with another filter's task cancels that task, so it cannot
        // cache or draw for the wrong item. A task for the same name keeps running.
        if (task != null && !task.filterName.equals(name)) {
            task.cancel(true);
            tasks.remove(task);
        }

        // A cached thumbnail is drawn at once and no new task is started.
        if (CommonUtils.isBitmapNonEmpty(bitmap)) {
            setThumbnail(bitmap, imageView);
            return;
        }

        /* Show pre-loaded polish bitmap first then load bitmap on background. */
        int filterType = item.value;
        Bitmap placeholder = this.polishBitmaps.get(filterType);
        if (!CommonUtils.isBitmapNonEmpty(placeholder)) {
            int res;
            // ImageEntry.value picks the preview drawable. For example, 2 loads
            // filter_polish_lomo, and any value outside 0 to 6 falls back to filter_original.
            switch (filterType) {
                case 0:
                    res = R.drawable.filter_polish_bright;
                    break;
                case 1:
                    res = R.drawable.filter_polish_warm;
                    break;
                case 2:
                    res = R.drawable.filter_polish_lomo;
                    break;
                case 3:
                    res = R.drawable.filter_polish_ginkgo;
                    break;
                case 4:
                    res = R.drawable.filter_polish_grape;
                    break;
                case 5:
                    res = R.drawable.filter_polish_dark;
                    break;
                case 6:
                    res = R.drawable.filter_polish_antique;
                    break;
                default:
                    res = R.drawable.filter_original;
                    break;
            }

            placeholder = BitmapFactory.decodeResource(context.getResources(), res);
            this.polishBitmaps.put(filterType, placeholder);
        }

        setThumbnail(placeholder, imageView);

        // The preview just shown is also the input the GPU filter renders from.
        ThumbnailTask newTask = new ThumbnailTask(placeholder, imageView, name, item, this.cache);

        ThreadUtils.executeCached(newTask);

        // The tag marks this view's current task. It is checked at rebind and in onSuccess.
        imageView.setTag(newTask);
    }

    /**
     * All thumbnails go through here with rounded corners. The disk cache is turned off because
     * the source is an in-memory Bitmap.
     */
    public final void setThumbnail(Bitmap resource, ImageView imageView) {
        Glide.with(FilterAdapter.this.context)
                .asBitmap()
                .load(resource)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .apply(RequestOptions.bitmapTransform(cornerTransform))
                .into(imageView);
    }
}
