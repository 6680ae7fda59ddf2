/*
 * Runs a feedback form where the user picks a face rating, selects reasons, types a message and
 * attaches photos. onCreate reads the preset rating from the launching intent, inflates the
 * binding and wires both lists. It also hands every click to a small action object behind a 600 ms
 * delayed click listener. Photos arrive through the ChoosePhotoDialog callbacks: the camera path
 * asks for the CAMERA permission before startCapture runs, and the gallery path uses GET_CONTENT.
 * onActivityResult tells the three requests apart by code and appends any returned URI to
 * imageUris, the list the photo adapter also renders.
 */
package lib.produce.feedback.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pridenix.camerax.max.R;

import java.io.File;
import java.util.ArrayList;

import app.feedback.reason.ReasonType;
import app.feedback.ui.BasePermissionActivity;
import app.feedback.ui.FinishActivityAction;
import app.feedback.ui.AddPhotoAction;
import app.feedback.ui.AddPhotoBigAction;
import app.feedback.ui.RemindVisibilityCallback;
import app.feedback.ui.ScrollToBottomTask;
import app.feedback.ui.SetTypeFiveAction;
import app.feedback.ui.SetTypeFourAction;
import app.feedback.ui.SetTypeOneAction;
import app.feedback.ui.SetTypeThreeAction;
import app.feedback.ui.SetTypeTwoAction;
import app.feedback.ui.SubmitButtonWatcher;
import app.feedback.ui.SubmitFeedbackAction;
import app.image.CommonUtils;
import app.lifecycle.log.LogUtils;
import app.ui.binding.FeedbackBinding;
import feedback.adapter.FeedbackPhotoAdapter;
import feedback.adapter.ReasonTypeAdapter;
import feedback.dialog.ChoosePhotoDialog;
import feedback.dialog.FeedbackThanksDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * The feedback form: a rating (type 1..5, preset from the caller, 0 = none), reasons, a message of
 * at least minLength characters and optional photos. Submit sends an e-mail through
 * CameraUtils.sendFeedbackEmail (request 1010); when the mail app returns, the thanks sheet sets
 * RESULT_OK and finishes.
 */
public final class FeedbackCamera14Activity extends BasePermissionActivity implements ChoosePhotoDialog.PhotoChooseListener, FeedbackPhotoAdapter.PhotoDeleteListener {
    /**
     * Static entry points for callers that have no instance yet; both end in start.
     */
    public static final Companion Companion = new Companion();

    /**
     * Key of the rating extra; onCreate reads it with a default of 0.
     */
    public static final String EXTRA_TYPE = "type";
    /**
     * Each request code must differ from the other two, because onActivityResult picks its branch
     * by code alone.
     */
    public static final int REQUEST_SEND_EMAIL = 1010;
    public static final int REQUEST_CAPTURE = 1011;
    public static final int REQUEST_GALLERY = 1012;

    /**
     * Assigned in onCreate, so every method that touches views may run only after onCreate.
     */
    public FeedbackBinding binding;
    /**
     * Six reasons, all starting unselected; ReasonTypeAdapter receives this same array object.
     */
    public final ReasonType[] reasonTypes = {
            new ReasonType(R.string.feedback_reason_crash, false, 2),
            new ReasonType(R.string.feedback_reason_photo_quality, false, 2),
            new ReasonType(R.string.feedback_reason_slow, false, 2),
            new ReasonType(R.string.feedback_reason_features, false, 2),
            new ReasonType(R.string.feedback_reason_ads, false, 2),
            new ReasonType(R.string.feedback_reason_others, false, 2)};
    /**
     * Shared by reference with FeedbackPhotoAdapter, so every add or remove here must be followed
     * by a notify call on photoAdapter.
     */
    public final ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Substituted into the input hint string; it is not changed anywhere in this class.
     */
    public int minLength = 6;
    /**
     * Number of lit faces: 0 lights none and 3 lights the first three.
     */
    public int type;
    public FeedbackPhotoAdapter photoAdapter;
    /** Where the camera app writes the photo of the pending capture request. */
    public Uri captureUri;

    public static final class Companion {
        /** Opens the feedback form with the rating type preset (0 = none chosen). */
        public final void start(Context context, int type) {
            Intent intent = new Intent(context, FeedbackCamera14Activity.class);
            intent.putExtra(EXTRA_TYPE, type);
            // Starting an activity from a non-Activity context such as the Application needs
            // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws at startActivity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        /** From the rate flow: stars below five (or 0 from the ask sheet) preset the rating. */
        public final void startFeedback(Context context, int stars) {
            // The star count passes through unchanged as the rating type, so a caller passing 4
            // sees four lit faces.
            start(context, stars);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch without the extra gives 0, which leaves every face dimmed.
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        FeedbackBinding binding = FeedbackBinding.inflate(getLayoutInflater());
        this.binding = binding;
        setContentView(binding.rootView);

        binding.reasonList.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter is built over the reasonTypes array itself rather than a copy made here.
        binding.reasonList.setAdapter(new ReasonTypeAdapter(reasonTypes, new RemindVisibilityCallback(this), false));
        binding.photoList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds imageUris directly; addImage and onDelete mutate it and then notify.
        photoAdapter = new FeedbackPhotoAdapter(this, imageUris, this, false);
        binding.photoList.setAdapter(photoAdapter);

        binding.inputField.setHint(getString(R.string.feedback_input_hint, minLength));
        binding.inputField.addTextChangedListener(new SubmitButtonWatcher(this));
        // Submit starts disabled because the message is empty; SubmitButtonWatcher is the only
        // code wired here that reacts to typing.
        binding.submitButton.setEnabled(false);

        // Every click goes through the same 600 ms delayed listener, so a quick second tap on a
        // button within that window is ignored.
        CommonUtils.setDelayedClickListener(binding.backImage, 600L, new FinishActivityAction(this));
        CommonUtils.setDelayedClickListener(binding.addPhotoImage, 600L, new AddPhotoAction(this));
        CommonUtils.setDelayedClickListener(binding.addPhotoBigImage, 600L, new AddPhotoBigAction(this));
        CommonUtils.setDelayedClickListener(binding.typeImage1, 600L, new SetTypeOneAction(this));
        CommonUtils.setDelayedClickListener(binding.typeImage2, 600L, new SetTypeTwoAction(this));
        CommonUtils.setDelayedClickListener(binding.typeImage3, 600L, new SetTypeThreeAction(this));
        CommonUtils.setDelayedClickListener(binding.typeImage4, 600L, new SetTypeFourAction(this));
        CommonUtils.setDelayedClickListener(binding.typeImage5, 600L, new SetTypeFiveAction(this));
        CommonUtils.setDelayedClickListener(binding.submitButton, 600L, new SubmitFeedbackAction(this, binding));
        // Applies the preset rating from the intent before the user touches any face.
        updateRatingFaces();
    }

    /** Shows the chosen rating: faces up to type are lit, the others dimmed. */
    public final void updateRatingFaces() {
        // Index i holds the face for rating i + 1, so the lit test below is i < type.
        AppCompatImageView[] faces = {binding.typeImage1, binding.typeImage2, binding.typeImage3, binding.typeImage4, binding.typeImage5};
        for (int i = 0; i < faces.length; i++) {
            boolean lit = i < type;
            // With type 3, indices 0 to 2 are lit at full alpha and indices 3 and 4 are dimmed to
            // 0.3; with type 0 all five are dimmed.
            faces[i].setSelected(lit);
            faces[i].setAlpha(lit ? 1f : 0.3f);
        }
    }

    @Override
    public void onCaptureClick() {
        // CapturePermissionResult calls startCapture only when the permission is granted.
        requestPermission(Manifest.permission.CAMERA, new CapturePermissionResult(this));
    }

    /** Asks the camera app for a photo written to a cache file shared through the FileProvider. */
    public final void startCapture() {
        try {
            // The cache subfolder may already exist; mkdirs then does nothing and the file is
            // still created inside it.
            File dir = new File(getCacheDir(), "feedback");
            dir.mkdirs();
            // The millisecond timestamp gives each capture its own file, so photos already
            // attached are never overwritten.
            File file = new File(dir, "feedback_" + System.currentTimeMillis() + ".jpg");
            // The authority must match a provider declared for this package; getUriForFile throws
            // IllegalArgumentException otherwise, and the catch below logs it.
            captureUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            // These grant flags let the camera app write to the content URI, which it could not
            // open on its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Camera apps given EXTRA_OUTPUT usually return no data, so the result handler relies
            // on captureUri rather than the result intent.
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (Exception e) {
            // Failures such as a missing camera app (ActivityNotFoundException) end here and are
            // only logged, so no photo is added.
            LogUtils.logException("feedback", "startCapture()", e, true);
        }
    }

    @Override
    public void onGalleryClick() {
        try {
            // The chosen image comes back as data.getData() under REQUEST_GALLERY.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_GALLERY);
        } catch (Exception e) {
            LogUtils.logException("feedback", "onGalleryClick()", e, true);
        }
    }

    @Override
    public void onDelete(int position) {
        // Positions outside the list are ignored, so a stale index from a row cannot throw.
        if (position >= 0 && position < imageUris.size()) {
            imageUris.remove(position);
            // Rows after the removed one are rebound, so their delete buttons get their new index.
            photoAdapter.notifyItemRangeChanged(position, imageUris.size() - position);
        }
    }

    public final void addImage(Uri uri) {
        imageUris.add(uri);
        // The new URI is always last, so its adapter position is size - 1.
        photoAdapter.notifyItemInserted(imageUris.size() - 1);
        // Posted so the scroll runs after the new row has been laid out.
        binding.scrollView.post(new ScrollToBottomTask(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEND_EMAIL) {
            // Mail apps do not report whether the mail was sent, so any return counts.
            new FeedbackThanksDialog(this, true);
        } else if (requestCode == REQUEST_CAPTURE) {
            if (resultCode == RESULT_OK && captureUri != null) {
                addImage(captureUri);
            }
            // Cleared on every capture result, OK or cancelled, so a later result never reuses an
            // old file URI.
            captureUri = null;
        } else if (requestCode == REQUEST_GALLERY) {
            // A cancelled pick or a result with no URI adds nothing.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                addImage(data.getData());
            }
        }
    }

    /** Starts the capture once the camera permission is granted; a refusal does nothing. */
    static final class CapturePermissionResult extends Lambda implements Function1 {
        final FeedbackCamera14Activity activity;

        CapturePermissionResult(FeedbackCamera14Activity activity) {
            // The argument 1 is the arity of Function1, which takes one argument.
            super(1);
            this.activity = activity;
        }

        @Override
        public Object invoke(Object granted) {
            // The permission helper passes the grant result as a Boolean.
            if (((Boolean) granted).booleanValue()) {
                activity.startCapture();
            }
            return Unit.INSTANCE;
        }
    }
}
