/*
 * Responds to taps on the bottom-right camera control, which does one of three things depending on
 * state: it closes open popups, pauses or resumes a running video, or switches to another camera.
 * While a video mode is recording, it hands a pause or resume task to a thread at maximum priority
 * and reports the outcome to a RecordButtonCallback. Otherwise, if the preview is not busy and no
 * camera is opening, it chooses the next camera id from the back, front and external lists, marks
 * the camera state as switching and asks the preview to open that camera.
 */
package app.camera.ui.base;

import android.media.MediaRecorder;
import android.view.View;

import com.pridenix.camerax.max.R;

import java.util.Objects;

import app.analytics.AnalyticsHelper;
import app.analytics.ShootingEventLogger;
import app.camera.control.CameraPreview;
import app.camera.control.OpenCameraTask;
import app.camera.control.PauseCallback;
import app.camera.control.ResumeCallback;
import app.camera.control.ResumeRecordingTask;
import app.camera.control.PauseRecordingTask;
import app.camera.control.VideoRecorderState;
import app.camera.device.CameraIdList;
import app.camera.panorama.PhotoManager;
import app.camera.panorama.RecordButtonCallback;
import app.image.CommonUtils;
import app.lifecycle.ThreadUtils;
import app.lifecycle.log.LogUtils;
import app.log.util.StringUtils;

/**
 * Click listener that reads its host and preview state through the wrapped UI module on every
 * click rather than caching them.
 */
public final class BottomRightClickHandler implements View.OnClickListener {
    public final BaseCameraUi module;

    public BottomRightClickHandler(BaseCameraUi module) {
        this.module = module;
    }

    @Override
    public final void onClick(View view) {
        PhotoManager host = module.host;
        Objects.requireNonNull(host);
        LogUtils.logDebug("PhotoManager", "clickedBottomRight");
        // The mode handler is read as a BaseCameraUi here. While its arrowDown flag is set, a tap
        // only dismisses popups and neither pauses nor switches cameras.
        if (((BaseCameraUi) host.modeHandler).arrowDown) {
            host.modeHandler.dismissPopups();
            return;
        }
        // Pause and resume happen only while recording in a VideoModule. In any other case the
        // switch-camera branch runs, but only if the preview is not busy.
        if (host.preview.isVideoRecording() && (host.modeHandler instanceof VideoModule)) {
            CameraPreview preview = host.preview;
            RecordButtonCallback callback = new RecordButtonCallback(host);
            Objects.requireNonNull(preview);
            LogUtils.logDebug("Preview", "pauseVideo");
            // MediaRecorder pause and resume need API level 24 (Android N), so older devices
            // report FALSE to the callback without acting.
            if (!CommonUtils.isAtLeastN()) {
                LogUtils.reportError("Preview", "pauseVideo called but requires Android N", false);
                callback.onResult(Boolean.FALSE);
                return;
            }
            if (!preview.isVideoRecording()) {
                LogUtils.reportError("Preview", "pauseVideo called but not video recording", false);
                callback.onResult(Boolean.FALSE);
                return;
            }
            // The videoPaused flag picks the direction: a paused recording is resumed, and a
            // running one is paused.
            if (preview.videoPaused) {
                LogUtils.logDebug("Preview", "resuming...");
                VideoRecorderState recorderState = preview.recorderState;
                MediaRecorder mediaRecorder = preview.mediaRecorder;
                ResumeCallback resumeCallback = new ResumeCallback(preview, callback);
                // A resume task already registered under TASK_RESUME makes repeated clicks do nothing.
                // The new task is registered after it is submitted.
                if (recorderState.hasTask(VideoRecorderState.TASK_RESUME)) {
                    return;
                }
                ResumeRecordingTask task = new ResumeRecordingTask(recorderState, mediaRecorder, resumeCallback);
                ThreadUtils.executeWithPriority(task, Thread.MAX_PRIORITY);
                recorderState.tasks.put(VideoRecorderState.TASK_RESUME, task);
                return;
            }
            LogUtils.logDebug("Preview", "pausing...");
            // Only pausing sends an analytics event. Its name is the photo prefix followed by
            // "_shooting_pause_click".
            AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix,
                    StringUtils.appendTwo(new StringBuilder(), ShootingEventLogger.photoPrefix, "_shooting_pause_click"),
                    null, null, 0L, 28);
            VideoRecorderState recorder = preview.recorderState;
            MediaRecorder mediaRecorder = preview.mediaRecorder;
            PauseCallback pauseCallback = new PauseCallback(preview, callback);
            // Pausing uses TASK_PAUSE the same way, so only one pause task is registered at a time.
            if (recorder.hasTask(VideoRecorderState.TASK_PAUSE)) {
                return;
            }
            PauseRecordingTask pauseTask = new PauseRecordingTask(recorder, mediaRecorder, pauseCallback);
            ThreadUtils.executeWithPriority(pauseTask, Thread.MAX_PRIORITY);
            recorder.tasks.put(VideoRecorderState.TASK_PAUSE, pauseTask);
        } else if (!host.preview.busy) {
            LogUtils.logDebug("PhotoManager", "clickedSwitchCamera");
            // A click while a camera is still opening in the background is ignored, so two opens
            // cannot overlap.
            if (host.preview.cameraOpenState == CameraPreview.CameraOpenState.CAMERAOPENSTATE_OPENING) {
                LogUtils.logDebug("PhotoManager", "already opening camera in background thread");
                return;
            }
            // The switch goes ahead only when the current camera id is valid. A click with an
            // invalid id does nothing.
            int cameraId = host.getCameraId();
            if (host.preview.isValidCamera(cameraId)) {
                host.preview.setBusy(false);
                host.setPopupOverlay(true);
                LogUtils.logDebug("PhotoManager", "getNextCameraId");
                int currentCameraId = host.getCameraId();
                StringUtils.logInt("current cameraId: ", currentCameraId, "PhotoManager");
                int nextCameraId;
                // Order of choice: from a back camera go to the first front camera, else the first
                // external, else stay put. From a front camera go to the first external, else the
                // first back camera. From any other id go to the first back camera, else the first
                // front. For example, with back [0], front [1] and no external cameras, id 0 goes
                // to 1 and id 1 goes back to 0.
                if (host.preview.isValidCamera(currentCameraId)) {
                    CameraIdList cameraIdList = host.preview.cameraIdList;
                    if (cameraIdList.backCameraIds.contains(currentCameraId)) {
                        if (!cameraIdList.frontCameraIds.isEmpty()) {
                            nextCameraId = cameraIdList.frontCameraIds.get(0).intValue();
                        } else if (!cameraIdList.externalCameraIds.isEmpty()) {
                            nextCameraId = cameraIdList.externalCameraIds.get(0).intValue();
                        } else {
                            nextCameraId = currentCameraId;
                        }
                    } else if (cameraIdList.frontCameraIds.contains(currentCameraId)) {
                        if (!cameraIdList.externalCameraIds.isEmpty()) {
                            nextCameraId = cameraIdList.externalCameraIds.get(0).intValue();
                        } else if (!cameraIdList.backCameraIds.isEmpty()) {
                            nextCameraId = cameraIdList.backCameraIds.get(0).intValue();
                        } else {
                            nextCameraId = currentCameraId;
                        }
                    } else if (!cameraIdList.backCameraIds.isEmpty()) {
                        nextCameraId = cameraIdList.backCameraIds.get(0).intValue();
                    } else if (!cameraIdList.frontCameraIds.isEmpty()) {
                        nextCameraId = cameraIdList.frontCameraIds.get(0).intValue();
                    } else {
                        nextCameraId = currentCameraId;
                    }
                } else {
                    nextCameraId = currentCameraId;
                }
                LogUtils.logDebug("PhotoManager", "next cameraId: " + nextCameraId);
                LogUtils.logDebug("PhotoManager", "userSwitchToCamera: " + nextCameraId);
                // The button is disabled while the switch is requested and enabled again at the
                // end of this branch, whether or not an open was started.
                View bottomRight = ((BaseCameraUi) host.modeHandler).rootView.findViewById(R.id.bottom_right);
                bottomRight.setEnabled(false);
                // Switching is set to true here and not cleared anywhere in this handler.
                host.cameraState.setSwitching(true);
                CameraPreview preview = host.preview;
                Objects.requireNonNull(preview);
                LogUtils.logDebug("Preview", "setCamera(): " + nextCameraId);
                CameraIdList cameraIdList = preview.cameraIdList;
                Objects.requireNonNull(cameraIdList);
                boolean indexInvalid;
                // Valid ids lie in [0, cameraCount). An id outside that range is logged and
                // replaced by 0. For example, with cameraCount 2, an id of 5 becomes 0.
                if (nextCameraId >= 0 && nextCameraId < cameraIdList.cameraCount) {
                    indexInvalid = false;
                } else {
                    indexInvalid = true;
                }
                if (indexInvalid) {
                    StringUtils.logInt("invalid cameraId: ", nextCameraId, "Preview");
                    nextCameraId = 0;
                }
                // The opening state is checked again just before the open. openCamera receives an
                // OpenCameraTask only when the final id passes isValidCamera.
                if (preview.cameraOpenState == CameraPreview.CameraOpenState.CAMERAOPENSTATE_OPENING) {
                    LogUtils.logDebug("Preview", "already opening camera in background thread");
                } else if (preview.isValidCamera(nextCameraId)) {
                    preview.openCamera(true, new OpenCameraTask(preview, nextCameraId));
                }
                // Enabling runs after the open request returns, and it also runs when no open was
                // requested.
                bottomRight.setEnabled(true);
            }
        }
    }
}
