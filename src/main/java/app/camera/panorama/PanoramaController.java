package app.camera.panorama;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.pridenix.camerax.max.main.Camera14Activity;
import com.pridenix.camerax.max.widget.ModulePicker;

import app.lifecycle.Callback;

/**
 * The operations a host forwards to a panorama module: attaching, lifecycle, capture control and
 * input events.
 */
public abstract interface PanoramaController
{
  public abstract boolean dispatchTouchEvent(MotionEvent paramMotionEvent);
  
  public abstract void attach(Camera14Activity paramCamera14Activity, ViewGroup paramViewGroup, ModulePicker paramModulePicker, boolean paramBoolean);
  
  public abstract void pause();
  
  public abstract void release();
  
  public abstract void resetPanorama();
  
  public abstract void resume();
  
  /**
   * The callback receives a Boolean result; SaveCallback, for one, treats only TRUE as success.
   */
  public abstract void setCallback(Callback<Boolean> paramCallback);
  
  public abstract void startCapture();
  
  public abstract void stopCapture();
  
  public abstract boolean onBackPressed();
  
  public abstract void onConfigurationChanged(Configuration paramConfiguration);
  
  public abstract void onDestroy();
  
  public abstract boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent);
  
  public abstract void onStop();
}
