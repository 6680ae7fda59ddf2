/*
 * Builds the video mode camera UI on top of BaseCameraUi, with a resolution button, a bottom-right
 * button and a recording time label. Resolution is tracked as a video quality string from the
 * camera's quality handler. videoQuality2Resolution reduces that string to a label such as "720",
 * which picks the button icon and is stored as the button's tag. Clicking the button builds a
 * VideoResolutionPopup whose buttons are flagged per supported quality and whose current choice is
 * read back from that tag. ResolutionSelectListener then saves the pick and calls
 * updateResolutionIcon. The class also narrows the flash modes and supplies its own menu item
 * list.
 */
package app.camera.ui.base;

import android.content.res.ColorStateList;
import android.media.CamcorderProfile;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pridenix.camerax.max.R;

import app.log.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.lifecycle.ActivityUtils;
import app.analytics.AnalyticsHelper;
import app.analytics.ShootingEventLogger;
import app.core.CameraUtils;
import app.image.CommonUtils;
import app.camera.device.CameraDevice;
import app.camera.menu.VideoResolutionPopup;
import app.camera.panorama.PhotoManager;

//视频模式
public class VideoModule extends BaseCameraUi implements View.OnClickListener {
    /**
     * Null when the layout has no view with this id; the code here checks for null before using
     * it.
     */
    public final ImageButton resolutionButton;
    /**
     * Replaced by a new popup on each resolution click and null until the first click;
     * getOverlayViews and isPopupShowing both check for null.
     */
    public VideoResolutionPopup resolutionPopup;
    public final ImageButton bottomRightButton;
    public final TextView videoTimeView;
    /**
     * Built on the first getModeNames call and reused after that, so every caller gets the same
     * list instance.
     */
    public List<String> menuItems;
    
    public VideoModule(PhotoManager photoManager, ViewGroup parentView) {
        super(photoManager, parentView);
        // 初始化其他UI元素
        resolutionButton = rootView.findViewById(R.id.resolution);
        // The icon and tag are set from the saved quality before the click listener is attached,
        // so the tag already holds the current label when the first popup reads it.
        if (resolutionButton != null) {
            String savedQuality = config.getVideoQuality();
            updateResolutionIcon(savedQuality);
            ActivityUtils.setDebouncedClickListener(resolutionButton, this);
        }
        bottomRightButton = rootView.findViewById(R.id.bottom_right);
        videoTimeView = rootView.findViewById(R.id.video_time);
    }

    @Override
    public String getAspectRatio() {
        return "";
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.module_video;
    }
    
    
    
    
    
    private String videoQuality2Resolution(String videoQuality) {
        StringUtils.logString("videoQuality2Resolution: ", videoQuality, "VideoUI");

        // A null profile, or a profile quality outside the four handled cases, gives an empty
        // label.
        CamcorderProfile profile = camera.getCamcorderProfile(videoQuality);
        if (profile != null) {
            switch (profile.quality) {
                case CamcorderProfile.QUALITY_480P:
                    return "480";
                case CamcorderProfile.QUALITY_720P://720
                    return "720";
                case CamcorderProfile.QUALITY_1080P://1080
                    return "1080";
                case CamcorderProfile.QUALITY_2160P:
                    return "4k";
                default:
                    break;
            }
        }
        return "";
    }
    
    public void updateResolutionIcon(String videoQuality) {
        if (resolutionButton == null) {
            return;
        }

        String resolution = videoQuality2Resolution(videoQuality);

        // 1080p is the fallback, so an empty or unknown label still shows the 1080p drawable.
        int iconRes = R.drawable.ic_video_rez_1080p;

        switch (resolution) {
            case "480":
                iconRes = R.drawable.ic_video_rez_480p;
                break;
            case "720":
                iconRes = R.drawable.ic_video_rez_720p;
                break;
            case "1080":
                iconRes = R.drawable.ic_video_rez_1080p;
                break;
            case "4k":
                iconRes = R.drawable.ic_video_rez_4k;
                break;
        }

        resolutionButton.setImageResource(iconRes);
        // The tag keeps the label, possibly empty, that onClick reads to highlight the current
        // entry; an empty tag reaches the default branch there and highlights the 1080 button.
        resolutionButton.setTag(resolution);
    }
    
    @Override
    public List<View> getOverlayViews() {
        // Appends to the list returned by the base class, so that list must be modifiable.
        List<View> overlayViews = super.getOverlayViews();
        
        View[] specificViews = {
            resolutionButton,
            videoTimeView,
        };
        
        for (View view : specificViews) {
            if (view != null) {
                overlayViews.add(view);
            }
        }
        
        // 添加分辨率选择弹窗
        if (resolutionPopup != null && resolutionPopup.popupWindow.isShowing()) {
            overlayViews.addAll(resolutionPopup.buttons);
        }
        
        return overlayViews;
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        
        if (id == R.id.resolution) {
        	// Facing is looked up from the current camera id, logged here, and also handed to the
        	// listener for logging the later pick.
        	int cameraId = host.getCameraId();
        	CameraDevice.CameraFacing facing = camera.cameraIdList.getFacing(cameraId);
        	if (facing == CameraDevice.CameraFacing.FACING_FRONT) {
        		AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix, StringUtils.appendTwo(new StringBuilder(), ShootingEventLogger.photoPrefix, "_frontResolution_click"), null, null, 0L, 28);
        	} else if (facing == CameraDevice.CameraFacing.FACING_BACK) {
        		AnalyticsHelper.logFirstLevelEventWithDefaults(AnalyticsHelper.INSTANCE, ShootingEventLogger.photoPrefix, StringUtils.appendTwo(new StringBuilder(), ShootingEventLogger.photoPrefix, "_backResolution_click"), null, null, 0L, 28);
        	}
        	dismissPopups();

            // Each click creates a new popup and a new listener; the field always points to the
            // newest popup.
            VideoResolutionPopup resolutionPopup = this.resolutionPopup = new VideoResolutionPopup(host.activity, new ResolutionSelectListener(this, facing));
                // Slots follow the popup order from top: 0 is 4k, 1 is 1080, 2 is 720 and 3 is
                // 480. A slot becomes true once any supported quality's profile has that class.
                boolean[] resolutions = new boolean[4];

                // A null list leaves all four slots false, so every button is created with false.
                List<String> videoQualities = camera.videoQualityHandler.getSupportedQualities();
                if (videoQualities != null) {
                    for (String quality : videoQualities) {
                        CamcorderProfile profile = camera.getCamcorderProfile(quality);
                        if (profile != null) {
                            switch (profile.quality) {
                                case CamcorderProfile.QUALITY_480P:
                                    resolutions[3] = true; // 480
                                    break;
                                case CamcorderProfile.QUALITY_720P:
                                    resolutions[2] = true; // 720
                                    break;
                                case CamcorderProfile.QUALITY_1080P:
                                    resolutions[1] = true; // 1080
                                    break;
                                case CamcorderProfile.QUALITY_2160P:
                                    resolutions[0] = true; // 4k
                                    break;
                            }
                        }
                    }
                }
                // uiRotation is passed to each button and also picks the popup's vertical offset
                // below.
                int degrees = host.preview.uiRotation;
                resolutionPopup.anchorView = v;
                View contentView = LayoutInflater.from(resolutionPopup.context).inflate(R.layout.view_resolution_video, null);
                contentView.findViewById(R.id.popup_container).setBackground(CameraUtils.createPopupBackground(resolutionPopup.context));
                resolutionPopup.buttons.clear();
                resolutionPopup.buttons.add(resolutionPopup.createButton(contentView, R.id.resolution_1, "4k", resolutions[0], degrees));
                resolutionPopup.buttons.add(resolutionPopup.createButton(contentView, R.id.resolution_2, "1080", resolutions[1], degrees));
                resolutionPopup.buttons.add(resolutionPopup.createButton(contentView, R.id.resolution_3, "720", resolutions[2], degrees));
                resolutionPopup.buttons.add(resolutionPopup.createButton(contentView, R.id.resolution_4, "480", resolutions[3], degrees));
                // The anchor is v, so this is the resolution button's tag as set by
                // updateResolutionIcon; a null tag skips highlighting entirely.
                Object tag = resolutionPopup.anchorView.getTag();
                if (tag != null) {
                    // 高亮当前选中的分辨率，未知值按1080处理
                    int selectedId;
                    // The tag is cast to String, so a tag of another type throws
                    // ClassCastException.
                    switch ((String) tag) {
                        case "4k":
                            selectedId = R.id.resolution_1;
                            break;
                        case "720":
                            selectedId = R.id.resolution_3;
                            break;
                        case "480":
                            selectedId = R.id.resolution_4;
                            break;
                        default:
                            selectedId = R.id.resolution_2;
                            break;
                    }
                    ImageButton selectedButton = contentView.findViewById(selectedId);
                    // Only the matched entry is tinted red and marked selected; the other buttons
                    // keep whatever createButton gave them.
                    selectedButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(resolutionPopup.context, R.color.red_fc2048)));
                    selectedButton.setSelected(true);
                }
                resolutionPopup.popupWindow.setContentView(contentView);
                // The offset in dp depends on rotation: 90 gives 23.1, 180 gives -16.8, 270 gives
                // -25.2, and 0 or any other value gives 14.0; dpToPx then converts it to pixels.
                int offsetY = CommonUtils.dpToPx(degrees == 90 ? 23.1F : degrees == 180 ? -16.8F : degrees == 270 ? -25.2F : 14.0F);
                resolutionPopup.popupWindow.showAsDropDown(v, 0, offsetY);
            v.setBackgroundResource(R.drawable.shape_bg_fillet_5);
        }
    }

    @Override
    public boolean isPopupShowing() {
        // 视频模式管理自己的resolutionPopup，必须检查
        return super.isPopupShowing() ||
                (resolutionPopup != null && resolutionPopup.popupWindow.isShowing());
    }
    
    /**
     * 视频模式重写闪光灯模式列表：前置摄像头只保留关闭，后置摄像头保留关闭和常亮
     */
    @Override
    public List<String> getFlashModes() {
        // A null camera device falls through to the back list, so torch is offered.
        CameraDevice camera = host.preview.cameraDevice;
        if (camera != null && camera.getFacing() == CameraDevice.CameraFacing.FACING_FRONT) {
            // 前置摄像头只保留关闭
            List<String> frontModes = new ArrayList<>();
            // A new list is built on each call, so a caller can change it without affecting later
            // calls.
            Collections.addAll(frontModes, "flash_off");
            return frontModes;
        }
        // 后置摄像头保留关闭和常亮
        List<String> backModes = new ArrayList<>();
        Collections.addAll(backModes, "flash_off", "flash_torch");
        return backModes;
    }
    
    /**
     * 视频模式：从分辨率列表中找到该质量下最大的分辨率
     * @param videoQualities 视频质量列表
     * @param qualityType 目标质量类型（如 CamcorderProfile.QUALITY_2160P）
     * @return 找到的 videoQuality 字符串，如果未找到则返回空字符串
     */
    public final String findLargestProfile(List<String> videoQualities, int qualityType) {
        String foundQuality = "";
        CameraDevice.Size largestSize = null;
        
        for (String quality : videoQualities) {
            CamcorderProfile profile = camera.getCamcorderProfile(quality);
            // Qualities with no profile, or with a different quality class, are skipped.
            if (profile != null && profile.quality == qualityType) {
                // 选择分辨率最大的
                if (largestSize == null || largestSize.width * largestSize.height < profile.videoFrameWidth * profile.videoFrameHeight) {
                    largestSize = new CameraDevice.Size(profile.videoFrameWidth, profile.videoFrameHeight);
                    foundQuality = quality;
                }
            }
        }
        
        return foundQuality;
    }
    
    @Override
    public List<String> getModeNames() {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
            // Entries are fixed display names, returned in this order.
            String[] array = new String[]{"Timer", "Sound", "Grid", "Guide line", "Touch", "Straighten", "Scanner"};
            Collections.addAll(menuItems, array);
        }
        return menuItems;
    }


}
