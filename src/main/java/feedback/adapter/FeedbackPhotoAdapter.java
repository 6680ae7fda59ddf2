/*
 * Lists the given photo URIs as rows, each showing a file name and a delete button. The name is
 * looked up on every bind. On Android Q and later it comes from the content provider's
 * display-name column; otherwise it is the text after the URI's last slash. Any failure leaves the
 * label blank. Each bind installs a DeleteClickHandler holding that row's position, which signals
 * the removal and hands the position to the listener. The adapter keeps the caller's list object
 * itself, so the item count follows whatever the caller changes in it.
 */
package feedback.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.lifecycle.log.LogUtils;

import com.pridenix.camerax.max.R;

import app.image.CommonUtils;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FeedbackPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final ArrayList<Uri> photos;
    public final PhotoDeleteListener feedbackPhotoDeleteListener;
    public final LayoutInflater inflater;
    /**
     * Chooses between the two item layouts in onCreateViewHolder.
     */
    public final boolean useOldLayout;

    public interface PhotoDeleteListener {
        void onDelete(int position);
    }

    public FeedbackPhotoAdapter(@NonNull Context context, @NonNull ArrayList<Uri> photos, @NonNull PhotoDeleteListener feedbackPhotoDeleteListener, boolean useOldLayout) {
        Intrinsics.checkNotNullParameter(context, "ctx");
        Intrinsics.checkNotNullParameter(photos, "photos");
        Intrinsics.checkNotNullParameter(feedbackPhotoDeleteListener, "feedbackPhotoDeleteListener");
        this.context = context;
        this.photos = photos;
        this.feedbackPhotoDeleteListener = feedbackPhotoDeleteListener;
        this.useOldLayout = useOldLayout;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.photos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String fileName;
        Intrinsics.checkNotNullParameter(holder, "holder");
        PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
        TextView nameView = photoHolder.nameText;
        Context context = this.context;
        Uri uri = this.photos.get(position);
        Intrinsics.checkNotNullExpressionValue(uri, "photos[position]");
        if (context == null) {
            fileName = null;
        } else {
            try {
                if (CommonUtils.isAtLeastQ()) {
                    // Read the display name from the content provider
                    ContentResolver contentResolver = context.getContentResolver();
                    Cursor cursor = null;
                    try {
                        // A single-column projection; if the query returns null, the moveToFirst
                        // call throws and the catch below turns that into a null name.
                        cursor = contentResolver.query(uri, new String[]{"_display_name"}, null, null, null);
                        // An empty result, or a row whose display name is null, also gives a null
                        // name.
                        if (cursor.moveToFirst() && !cursor.isNull(0)) {
                            fileName = cursor.getString(0);
                        } else {
                            fileName = null;
                        }
                    } catch (Exception e) {
                        Log.w("DocumentFile", "Failed query: " + e);
                        fileName = null;
                    } finally {
                        // Closed in finally so the cursor is released on success and on failure
                        // alike.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else {
                    // Use the last path segment of the URI as the file name
                    String path = uri.toString();
                    Intrinsics.checkNotNullExpressionValue(path, "fileUri.toString()");
                    String trimmed = StringsKt.trim(path).toString();
                    fileName = trimmed.substring(StringsKt.lastIndexOf(trimmed, "/", StringsKt.getLastIndex(trimmed), false) + 1);
                    Intrinsics.checkNotNullExpressionValue(fileName, "this as java.lang.String).substring(startIndex)");
                }
            } catch (Exception e) {
                // Outer guard: any exception outside the cursor's own try is logged and the name
                // falls back to null.
                LogUtils.logException("FeedbackPhotoAdapter", "Exception when getFileRealNameFromUri()!", e, true);
                fileName = null;
            }
        }
        // A null name leaves the label empty rather than failing.
        nameView.setText(fileName);
        // A new handler is made on every bind so it carries the position of the row being bound
        // now.
        CommonUtils.setDelayedClickListener(photoHolder.deleteButton, 600L, new DeleteClickHandler(this, position));
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflated with no parent, so the item root's layout_ attributes are not applied against
        // the RecyclerView.
        View view = this.inflater.inflate(this.useOldLayout ? R.layout.item_feedback_photo_old : R.layout.item_feedback_photo, null);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(if (old\u2026tem_feedback_photo, null)");
        return new PhotoViewHolder(view);
    }

    /**
     * Holds the name label and the delete icon; the constructor throws if the inflated layout
     * lacks either id.
     */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatTextView nameText;
        public final AppCompatImageView deleteButton;

        public PhotoViewHolder(@NonNull View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            View nameView = view.findViewById(R.id.tv_feedback_img_name);
            Intrinsics.checkNotNullExpressionValue(nameView, "view.findViewById(R.id.tv_feedback_img_name)");
            this.nameText = (AppCompatTextView) nameView;
            View deleteView = view.findViewById(R.id.iv_delete_img);
            Intrinsics.checkNotNullExpressionValue(deleteView, "view.findViewById(R.id.iv_delete_img)");
            this.deleteButton = (AppCompatImageView) deleteView;
        }
    }
}
