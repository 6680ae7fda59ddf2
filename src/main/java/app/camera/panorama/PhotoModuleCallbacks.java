/*
 * Adapts the camera module interface onto a shared PhotoManager, turning each lifecycle, key,
 * back, touch and configuration call into direct work on its preview, settings, image saver,
 * sensors and audio listener. Resume registers the accelerometer listener, may start a
 * noise-triggered audio listener, installs a storage listener and unpauses the saver. Pause undoes
 * these and clears the last-images list. Destroy waits for pending saves and for a closing camera,
 * then frees overlay bitmaps and RenderScript resources. Constructing an instance resets the blur,
 * reduction and vignette preferences.
 */
package app.camera.panorama;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.renderscript.RSInvalidStateException;
import android.renderscript.RenderScript;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pridenix.camerax.max.R;
import com.pridenix.camerax.max.main.Camera14Activity;
import com.pridenix.camerax.max.widget.ModulePicker;

import app.camera.AudioCallback;
import app.camera.AudioListener;
import app.camera.CameraSettings;
import app.camera.HdrProcessor;
import app.camera.ImageProcessor;
import app.camera.ImageQueue;
import app.camera.ImageSaver;
import app.camera.PermissionHandler;
import app.camera.SoundHelper;
import app.camera.SoundReleaseTask;
import app.camera.control.CameraPreview;
import app.camera.control.DrawPreview;
import app.camera.ui.base.BaseCameraUi;
import app.camera.ui.base.CameraMode;
import promoter.sdk.core.consent.PrefsHelper;
import app.effect.EffectType;
import app.gallery.GalleryUtils;
import app.lifecycle.Callback;
import app.lifecycle.SpUtils;
import app.lifecycle.ThreadUtils;
import app.lifecycle.log.LogUtils;
import app.log.util.StringUtils;
import lib.commons.utils.ToastUtils;

/**
 * Routes the camera module's lifecycle, key and back events to the shared PhotoManager; its
 * only state is that reference.
 */
public class PhotoModuleCallbacks
		implements CameraModule {

	public final PhotoManager photoModule;

	public PhotoModuleCallbacks(PhotoManager photoModule) {
		this.photoModule = photoModule;

		// 무조건적으로 꺼져있는 상태로 만든다
		SpUtils pref = SpUtils.getDefault();
		pref.putBoolean(EffectType.BLUR.name(), false, false);
		pref.putBoolean(EffectType.REDUCTION.name(), false, false);
		pref.putBoolean(EffectType.VIGNETTE.name(), false, false);
		// Vignette progress is also reset to 50 on every construction, so effect settings never
		// carry over into a new instance.
		pref.putInt(EffectType.VIGNETTE.name() + "_progress", 50, false);
	}

	/**
	 * Marks the module paused before stopping orientation, sensor, audio and location input. The
	 * storage listener is detached and the saver paused before the preview itself is paused.
	 */
	@Override
	public void onPauseBeforeSuper() {
		PhotoManager photoModule = this.photoModule;
		photoModule.paused = true;
		photoModule.orientationListener.disable();
		photoModule.modeHandler.dismissPopups();
		photoModule.sensorManager.unregisterListener(photoModule.sensorListener);
		LogUtils.logDebug("PhotoManager", "freeAudioListener");
		AudioListener audioListener = photoModule.audioListener;
		// The field is cleared after release so that the next resume starts with no listener and a
		// repeated pause skips the release.
		if (audioListener != null) {
			audioListener.release(false);
			photoModule.audioListener = null;
		}
		photoModule.cameraState.setPaused(true);
		photoModule.cameraState.imageQueue.shutdown();
		CameraSettings cameraState = photoModule.cameraState;
		// Pairs with onResumeAfterSuper, which installs a new ManagerRef here.
		cameraState.storage.listener = null;
		ImageSaver imageSaver = cameraState.imageSaver;
		// The paused flag is written under the saver's own lock, as on resume.
		synchronized (imageSaver) {
			imageSaver.paused = true;
		}
		SoundHelper soundHelper = photoModule.soundHelper;
		// Sound release runs on a cached background thread, and only when a pool was loaded.
		if (soundHelper.soundPool != null) {
			ThreadUtils.executeCached(new SoundReleaseTask(soundHelper));
		}
		cameraState = photoModule.cameraState;
		LogUtils.logDebug("MyApplicationInterface", "clearLastImages");
		// Last-image state is reset to the FILE type with an empty list.
		cameraState.lastImagesType = CameraSettings.LastImagesType.FILE;
		cameraState.lastImages.clear();
		photoModule.preview.onPause(true, null);
		photoModule.cameraState.imageQueue.shutdown();
	}

	@Override
	public void openGallery() {
		PhotoManager photoModule = this.photoModule;
		LogUtils.logDebug("PhotoManager", "clickedGallery");
		GalleryUtils.openGallery(photoModule.activity, photoModule.cameraState.storage);
	}

	@Override
	public void attach(Camera14Activity activity, ViewGroup content, ModulePicker modePicker, boolean intent) {

		photoModule.inflateCameraContent();
		photoModule.sceneMode = photoModule.cameraState.getStartModuleName();
		photoModule.updateUiRotation();
		photoModule.createModeHandler();
	}

	@Override
	public void onResumeAfterSuper() {
		PhotoManager photoModule = this.photoModule;
		photoModule.paused = false;
		LogUtils.logDebug("PhotoManager", "setWindowFlagsForCamera");
		// Keep-screen-on defaults to true when the preference has never been stored.
		if (photoModule.preferences.prefs.getBoolean("preference_keep_display_on", true)) {
			LogUtils.logDebug("PhotoManager", "do keep screen on");
			photoModule.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			LogUtils.logDebug("PhotoManager", "don't keep screen on");
			photoModule.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		photoModule.setBrightness(false);
		photoModule.activity.getWindow().getDecorView().getRootView().setBackgroundColor(Color.BLACK);
		photoModule.sensorManager.registerListener(photoModule.sensorListener, photoModule.accelerometer,
				SensorManager.SENSOR_DELAY_NORMAL);
		LogUtils.logDebug("PhotoManager", "clickedAudioControl");
		// Audio control runs only when the preference is exactly "noise"; any other value,
		// including the default "none", only logs a warning.
		if (!photoModule.preferences.prefs.getString("preference_audio_control", "none").equals("noise")) {
			LogUtils.logWarning("PhotoManager", "clickedAudioControl, but hasAudioControl returns false!", false);
		} else {
			LogUtils.logDebug("PhotoManager", "freeAudioListener");
			// Any earlier listener is released first, so at most one listener is held once this
			// block finishes.
			AudioListener audioListener = photoModule.audioListener;
			if (audioListener != null) {
				audioListener.release(false);
				photoModule.audioListener = null;
			}
			LogUtils.logDebug("PhotoManager", "startAudioListener");
			// Without record-audio permission, a request is issued and no listener is created on
			// this resume.
			if (!PermissionHandler.hasAudioPermission(photoModule.activity)) {
				LogUtils.logDebug("PhotoManager", "record audio permission not available");
				CameraSettings cameraState = photoModule.cameraState;
				LogUtils.logDebug("MyApplicationInterface", "requestRecordAudioPermission");
				cameraState.photoManager.permissions.requestRecordAudioPermission();
			} else {
				AudioCallback audioCallback = new AudioCallback(photoModule);
				AudioListener newListener = new AudioListener(audioCallback);
				photoModule.audioListener = newListener;
				boolean hasRecorder;
				// The recorder is read under the listener's lock. A null recorder leads to the
				// else branch, where the listener is released with true and the field is cleared.
				synchronized (newListener) {
					hasRecorder = newListener.recorder != null;
				}
				if (hasRecorder) {
					AudioListener listener = photoModule.audioListener;
					LogUtils.logDebug("AudioListener", "start");
					Thread thread = listener.thread;
					if (thread != null) {
						thread.start();
					}
					// An empty remote value keeps the seven built-in thresholds.
					String value = PrefsHelper.getString("value_audio_noise_sens", "");
					StringUtils.logString("AudioNoiseSens: Firebase value: ", value, "ABTestHelper");
					int[] sensitivities = {40, 60, 80, 100, 150, 200, 400};
					try {
						if (!value.isEmpty()) {
							String[] parts = value.split(",");
							// Only exactly seven comma-separated integers replace the defaults,
							// and any other count is ignored. Parts are not trimmed, so " 40"
							// fails parseInt. A failed parse throws before the assignment, so the
							// defaults remain and the error is logged.
							if (parts.length == 7) {
								int[] parsed = new int[parts.length];
								for (int index = 0; index < parts.length; index++) {
									parsed[index] = Integer.parseInt(parts[index]);
								}
								sensitivities = parsed;
							}
						}
					} catch (Exception e) {
						LogUtils.logException("ABTestHelper", "audio_noise_sens invalid format: " + value, e, false);
					}
					// The index is |s - 3|, where s is the stored sensitivity setting. The default
					// "0" gives index 3 and threshold 100, "3" gives index 0 and 40, and "9" gives
					// index 6 and the last entry. A setting from -3 to 9 keeps the index within
					// the seven entries.
					audioCallback.threshold = sensitivities[Math.abs(Integer.parseInt(photoModule.preferences.prefs
							.getString("preference_audio_noise_control_sensitivity", "0")) - 3)];
				} else {
					photoModule.audioListener.release(true);
					photoModule.audioListener = null;
				}
			}
		}
		photoModule.updateUiRotation();
		CameraSettings cameraState = photoModule.cameraState;
		// Replaces the null listener set on pause.
		cameraState.storage.listener = new ManagerRef(photoModule);
		ImageSaver imageSaver = cameraState.imageSaver;
		synchronized (imageSaver) {
			imageSaver.paused = false;
		}
		photoModule.soundHelper.load();
		photoModule.updateGalleryIcon();
		photoModule.initLocation();
		photoModule.preview.onResume();
		photoModule.orientationListener.enable();
	}

	@Override
	public boolean onBackPressed() {
		// Three cases consume the back key, checked in order. A ready preview that is capturing
		// gets takePicture again; a paused preview is resumed; and an open popup, shown by
		// arrowDown on the mode handler, is dismissed. Otherwise the method returns false and the
		// activity handles back.
		CameraPreview preview = photoModule.preview;
		if (preview != null) {
			if (preview.ready) {
				// 카메라가 준비완료 상태일 때
				if (preview.isCapturing()) {
					// 찍고 있는 중일땐 찍기를 그만한다
					photoModule.takePicture("onBackPressed");
					return true;
				}
			}
			// Checked even when the preview is not ready.
			if (preview.isPaused()) {
				// 카메라 라이브뷰가 정지되어 있을 때
				LogUtils.logDebug("PhotoModule", "preview was paused, so unpause it");
				preview.resumePreview(null);
				return true;
			}
		}

		CameraMode modeHandler = photoModule.modeHandler;
		// The mode handler must be a BaseCameraUi for this cast to succeed.
		if (modeHandler != null && ((BaseCameraUi) modeHandler).arrowDown) {
			modeHandler.dismissPopups();
			return true;
		}

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		PhotoManager photoModule = this.photoModule;
		LogUtils.logDebug("PhotoManager", "onKeyDown: " + keyCode);
		// Only the volume keys and the three media keys are handled; every other key returns
		// false.
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_MEDIA_STOP:
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
				// The action comes from the volume-keys preference and defaults to taking a photo.
				String key = photoModule.preferences.prefs.getString("preference_volume_keys", "volume_take_photo");
				// When the action is taking a photo, media keys are accepted without the headset
				// check.
				if ((keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS ||
						keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
						keyCode == KeyEvent.KEYCODE_MEDIA_STOP) &&
						!key.equals("volume_take_photo")) {
					// media keys only count while a wired headset is plugged in
					AudioManager audioManager = (AudioManager) photoModule.activity.getSystemService(Context.AUDIO_SERVICE);
					if (audioManager == null || !audioManager.isWiredHeadsetOn())
						return false;
				}

				// An unrecognised preference value falls out of the switch and returns false.
				switch (key) {
					case "volume_really_nothing":
						// do nothing
						return true;
					case "volume_take_photo":
						LogUtils.logDebug("PhotoManager", "volume_take_photo");
						photoModule.takePicture("volume_take_photo");
						return true;
					case "volume_focus":
						// Focus is requested only on the first down event of a press, where down
						// time equals event time, so auto-repeat events are skipped. It is also
						// skipped while a focus is in progress. The key is consumed either way.
						if (event.getDownTime() == event.getEventTime() && !photoModule.preview.isFocusing()) {
							LogUtils.logDebug("PhotoManager", "request focus due to volume key");
							CameraPreview preview = photoModule.preview;
							LogUtils.logDebug("Preview", "requestAutoFocus");
							preview.prepareAutoFocus();
							preview.triggerFocus(false, true, true);
						}
						return true;
					case "volume_zoom":
						// Volume up zooms in by 5; any other handled key, including the media
						// keys, zooms out by 5.
						if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
							// if you want to zoom in the camera with physical keys
							((BaseCameraUi) photoModule.modeHandler).adjustZoom(5);
						} else {
							// if you want to zoom out the camera with physical keys
							((BaseCameraUi) photoModule.modeHandler).adjustZoom(-5);
						}
						return true;
					case "volume_auto_stabilise":
						// Only in photo mode on a camera that supports it, this flips the stored
						// auto-stabilise flag, shows the new state, redraws the overlay and closes
						// popups.
						if ((!photoModule.cameraState.isVideoMode() && photoModule.supportsAutoStabilise)) {
							boolean value = !photoModule.preferences.prefs.getBoolean("preference_auto_stabilise", false);
							photoModule.preferences.putBoolean("preference_auto_stabilise", value, false);
							ToastUtils.showText(photoModule.activity.getResources().getString(R.string.auto_level)
									+ ": " + photoModule.activity.getResources().getString(value ? R.string.on : R.string.off));
							photoModule.cameraState.drawPreview.refresh();
							photoModule.modeHandler.dismissPopups();
						} else {
							if (!photoModule.preview.ready)
								ToastUtils.show(photoModule.activity, R.string.auto_stabilise_not_supported);
						}
						return true;
				}
				// if key is unhandled, we return false to indicate the framework should pass through the keypress
				break;
			}
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Touch events are never consumed here.
		return false;
	}

	@Override
	public void close(Callback<Boolean> callback) {
		photoModule.stopPreview(callback);
	}

	@Override
	public void onResumeBeforeSuper() {
	}

	/**
	 * Stopping only shuts down the image queue; the camera and listeners are handled in
	 * onPauseBeforeSuper.
	 */
	@Override
	public void onStop() {
		PhotoManager photoModule = this.photoModule;
		photoModule.cameraState.imageQueue.shutdown();
	}

	@Override
	public void onPauseAfterSuper() { }

	@Override
	public void onUserInteraction() { }

	@Override
	public void onDestroy() {
		PhotoManager photoModule = this.photoModule;
		LogUtils.logDebug("PhotoManager", "waitUntilImageQueueEmpty");
		// Blocks until the saver is done, before anything it uses is freed below.
		photoModule.cameraState.imageSaver.waitUntilDone();
		CameraPreview preview = photoModule.preview;
		LogUtils.logDebug("Preview", "onDestroy");
		// Only a camera in the CLOSING state is waited on; a missing close task in that state is
		// logged and skipped.
		if (preview.cameraOpenState == CameraPreview.CameraOpenState.CAMERAOPENSTATE_CLOSING) {
			LogUtils.logDebug("Preview", "wait for close_camera_task");
			CameraPreview.CloseTask closeCameraTask = preview.closeCameraTask;
			if (closeCameraTask != null) {
				closeCameraTask.waitForCompletion(true);
				LogUtils.logDebug("Preview", "done waiting for close_camera_task");
			} else {
				LogUtils.logWarning("Preview", "onResume: state is CAMERAOPENSTATE_CLOSING, but close_camera_task is null",
						false);
			}
		}
		CameraSettings cameraState = photoModule.cameraState;
		// Each resource is null-checked, so teardown continues past parts that were never created.
		if (cameraState != null) {
			LogUtils.logDebug("MyApplicationInterface", "onDestroy");
			DrawPreview drawPreview = cameraState.drawPreview;
			if (drawPreview != null) {
				LogUtils.logDebug("DrawPreview", "onDestroy");
				// Each overlay bitmap is recycled and its field nulled, so later reads find null
				// rather than a recycled bitmap.
				Bitmap overlayBitmap = drawPreview.overlayBitmap;
				if (overlayBitmap != null) {
					overlayBitmap.recycle();
					drawPreview.overlayBitmap = null;
				}
				Bitmap badgeBitmap = drawPreview.badgeBitmap;
				if (badgeBitmap != null) {
					badgeBitmap.recycle();
					drawPreview.badgeBitmap = null;
				}
				Bitmap indicatorBitmap = drawPreview.indicatorBitmap;
				if (indicatorBitmap != null) {
					indicatorBitmap.recycle();
					drawPreview.indicatorBitmap = null;
				}
				Bitmap statusBitmap = drawPreview.statusBitmap;
				if (statusBitmap != null) {
					statusBitmap.recycle();
					drawPreview.statusBitmap = null;
				}
				Bitmap markerBitmap = drawPreview.markerBitmap;
				if (markerBitmap != null) {
					markerBitmap.recycle();
					drawPreview.markerBitmap = null;
				}
			}
			ImageSaver imageSaver = cameraState.imageSaver;
			if (imageSaver != null) {
				LogUtils.logDebug("ImageSaver", "onDestroy");
				HdrProcessor hdrProcessor = imageSaver.hdrProcessor;
				if (hdrProcessor != null) {
					LogUtils.logDebug("HDRProcessor", "onDestroy");
					// Scripts are freed before the context is destroyed. A failed destroy is
					// logged, and the field is still cleared.
					hdrProcessor.freeScripts();
					RenderScript renderScript = hdrProcessor.renderScript;
					if (renderScript != null) {
						try {
							renderScript.destroy();
						} catch (RSInvalidStateException e) {
							LogUtils.logException("HDRProcessor", "Exception when rs.destroy()!", e, true);
						}
						hdrProcessor.renderScript = null;
					}
				}
				ImageProcessor imageProcessor = imageSaver.imageProcessor;
				if (imageProcessor != null) {
					imageProcessor.onDestroy();
				}
			}
			ImageQueue imageQueue = cameraState.imageQueue;
			if (imageQueue != null) {
				imageQueue.shutdown();
			}
		}
		LogUtils.logDebug("PhotoManager", "release renderscript contexts");
		// Runs last, after the HDR context above has been destroyed.
		RenderScript.releaseAllContexts();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		photoModule.preview.onConfigChanged();
	}

}
