/*
 * Empty marker type: the popups cast listeners of this type to ProModeUI before calling them.
 */
package app.camera.ui.option;

public interface ModeChangeListener {

}
