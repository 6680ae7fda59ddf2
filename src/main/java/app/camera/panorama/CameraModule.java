/*
 * A host forwards its activity events and input to a module through this interface. Each
 * BeforeSuper and AfterSuper pair runs on either side of the host's own onResume or onPause, so a
 * module can act both before and after the activity changes state.
 */
package app.camera.panorama;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.pridenix.camerax.max.main.Camera14Activity;
import com.pridenix.camerax.max.widget.ModulePicker;

import app.lifecycle.Callback;

/**
 * The operations a host forwards to a camera module (the photo modes or the panorama): attaching,
 * lifecycle, the gallery button and input events.
 */
public interface CameraModule
{
  public abstract boolean dispatchTouchEvent(MotionEvent event);
  
  public abstract void attach(Camera14Activity activity, ViewGroup content, ModulePicker modulePicker, boolean intent);
  
  public abstract void onUserInteraction();
  
  public abstract void onPauseBeforeSuper();
  
  public abstract void onPauseAfterSuper();
  
  public abstract void onResumeAfterSuper();
  
  /**
   * The callback receives a Boolean result; SaveCallback, for one, treats only TRUE as success.
   */
  public abstract void close(Callback<Boolean> callback);
  
  public abstract void openGallery();
  
  public abstract void onResumeBeforeSuper();
  
  /**
   * PanoramaModule returns true when it has handled back itself and false to leave back to the
   * host.
   */
  public abstract boolean onBackPressed();
  
  public abstract void onConfigurationChanged(Configuration config);
  
  public abstract void onDestroy();
  
  public abstract boolean onKeyDown(int keyCode, KeyEvent event);
  
  public abstract void onStop();
}
