/*
 * Writes an SRT subtitle track next to a video recording. Each run() call made while recording is
 * active and not paused builds the cue text from a date/time stamp, optional geocoder address
 * lines and a GPS stamp, then appends one numbered cue. The output is opened lazily on the first
 * cue, as a plain file beside the saved video, as a SAF document or as a MediaStore entry. count
 * and last_end_time carry state between runs so that cue numbers rise and cues never overlap.
 * cancel() shares the object lock with the write step, closes the output and, for MediaStore,
 * clears the pending flag.
 */
package app.camera;

import android.content.ContentValues;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import app.camera.control.StorageConstants;
import app.camera.control.StorageConstants.StorageType;
import app.image.CommonUtils;
import app.lifecycle.log.LogUtils;
import app.log.util.StringUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

public class SubtitleVideoTimerTask extends TimerTask {
    private static final String TAG = "MyApplicationInterface";
    public final CameraSettings owner;
    public Uri subtitleUri; // if non-null, this is the uri for SAF or MediaStore
    /**
     * Null until the first cue opens the output; cancel() closes it and sets it back to null.
     */
    public OutputStreamWriter writer;
    public final StorageConstants.StorageType storageType;
    /**
     * SRT cue number, starting at 1; it rises after each run that gets through the write block
     * without an IOException.
     */
    public int count;
    /**
     * One past the end time, in ms, of the previous cue; the next cue's begin is raised to at
     * least this value.
     */
    public long last_end_time;
    public final String timeFormat;
    public final String dateFormat;
    public final boolean addLocation;
    public final boolean addGeoDirection;
    public final String stampPrefix;
    public final String stampUnits;
    public final String geoPreference;
    /**
     * Descriptor that the writer wraps in the SAF and MediaStore cases; it is closed in cancel().
     */
    public ParcelFileDescriptor pfdSaf;
    /** Set by cancel(); a run already past its recording check then opens no new file. */
    public boolean cancelled;

    public SubtitleVideoTimerTask(
            CameraSettings owner,
            String dateFormat,
            String timeFormat,
            boolean addLocation,
            boolean addGeoDirection,
            String stampPrefix,
            String stampUnits,
            String geoPreference,
            StorageConstants.StorageType storageType) {
        count = 1;
        last_end_time = 0;
        this.owner = owner;
        this.dateFormat = dateFormat;
        this.timeFormat = timeFormat;
        this.addLocation = addLocation;
        this.addGeoDirection = addGeoDirection;
        this.stampPrefix = stampPrefix;
        this.stampUnits = stampUnits;
        this.geoPreference = geoPreference;
        this.storageType = storageType;
    }

    @Override
    public void run() {
        LogUtils.logDebug(TAG, "SubtitleVideoTimerTask run");
        // The video time is read once, before the state checks, and is used as the cue's start
        // point.
        long video_time = owner.photoManager.preview.getVideoTime();
        String ret_message = "SubtitleVideoTimerTask exit";
        if (!owner.photoManager.preview.isVideoRecording()) {
            ret_message = "no longer video recording";
        } else if (owner.photoManager.preview.isVideoRecordingPaused()) {
            ret_message = "video recording is paused";
        } else {
            Date current_date = new Date();
            // Milliseconds already elapsed in the current wall-clock second; this is used below to
            // align the cue with the second boundary.
            int offset_ms = Calendar.getInstance().get(Calendar.MILLISECOND);
            LogUtils.logDebug(TAG, "count: " + count);
            LogUtils.logDebug(TAG, "offset_ms: " + offset_ms);
            LogUtils.logDebug(TAG, "video_time: " + video_time);
            String date_stamp = StampFormatter.formatDate(this.dateFormat, current_date);
            String time_stamp = StampFormatter.formatTime(this.timeFormat, current_date);
            Location location = null;
            if (addLocation) {
                location =owner.getLocation();
            }
            // False when location stamping is off or when no location is available, so the stamp
            // is then formatted without coordinates.
            boolean has_location = addLocation && location != null;
            String gps_stamp =
                    owner.photoManager.stampFormatter.formatStamp(
                            stampPrefix,
                            stampUnits,
                            has_location,
                            location,
                            false,
                            0.0);
            LogUtils.logDebug(TAG, "date_stamp: " + date_stamp);
            LogUtils.logDebug(TAG, "time_stamp: " + time_stamp);
            String datetime_stamp = "";
            // With both parts non-empty the result is the date, a space, then the time; with only
            // one part, just that part, and with neither the line is left out.
            if (date_stamp.length() > 0) {
                datetime_stamp = StringUtils.concatTwo(datetime_stamp, date_stamp);
            }
            if (time_stamp.length() > 0) {
                if (datetime_stamp.length() > 0) datetime_stamp = StringUtils.concatTwo(datetime_stamp, " ");
                datetime_stamp = StringUtils.concatTwo(datetime_stamp, time_stamp);
            }
            StringBuilder subtitles = new StringBuilder();
            if (datetime_stamp.length() > 0) {
                subtitles.append(datetime_stamp).append("\n");
            }
            if (gps_stamp.length() > 0) {
                Address address = null;
                // Address lookup happens only when location stamping is on and the geo preference
                // does not rule out an address.
                if (addLocation && !geoPreference.equals("preference_stamp_geo_address_no")) {
                    if (owner.photoManager.paused) {
                        // no geocoder calls while the app is paused
                        LogUtils.logDebug(
                                TAG,
                                "don't call geocoder for video subtitles "
                                        + " as app is paused?!");
                    } else if (Geocoder.isPresent()) {
                        LogUtils.logDebug(TAG, "geocoder is present");
                        Geocoder geocoder = new Geocoder(owner.photoManager.activity, Locale.getDefault());
                        try {
                            // Asks for at most one match. A null or empty list leaves address
                            // null, and any exception is logged and likewise leaves address null,
                            // so the coordinates are shown instead.
                            List<Address> addresses =
                                    geocoder.getFromLocation(
                                            location.getLatitude(),
                                            location.getLongitude(),
                                            1);
                            if (addresses != null && !addresses.isEmpty()) {
                                address = addresses.get(0);
                                LogUtils.logDebug(
                                        TAG,
                                        "max line index: " + address.getMaxAddressLineIndex());
                            }
                        } catch (Exception exception) {
                            LogUtils.logException(
                                    TAG,
                                    "failed to read from geocoder",
                                    exception,
                                    true);
                        }
                    } else {
                        LogUtils.logDebug(TAG, "geocoder not present");
                    }
                }
                if (address != null) {
                    // The max line index is inclusive, hence <=; each address line becomes its own
                    // subtitle line.
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        subtitles.append(address.getAddressLine(i)).append("\n");
                    }
                }
                // Coordinates are written when no address was found, or when the preference asks
                // for both address and coordinates.
                if (address == null || geoPreference.equals("preference_stamp_geo_address_both")) {
                    LogUtils.logDebug(TAG, "display gps coords");
                    subtitles.append(gps_stamp).append("\n");
                } else if (addGeoDirection) {
                    // only show geo direction string (if it exists) if we didn't show
                    // full address
                    LogUtils.logDebug(
                            TAG,
                            "not displaying gps coords, but need to display geo direction");
                    // Reformatted with has_location false and no location, so the stamp is built
                    // without coordinates; an empty result adds nothing.
                    gps_stamp =
                            owner.photoManager.stampFormatter.formatStamp(
                                    stampPrefix,
                                    stampUnits,
                                    false,
                                    null,
                                    false,
                                    0.0);
                    if (gps_stamp.length() > 0) {
                        subtitles.append(gps_stamp).append("\n");
                    }
                }
            }
            if (subtitles.length() == 0) {
                return; // don't write a subtitle if there's no text!
            }

            // the subtitle spans one second, shifted back by the milliseconds
            // already elapsed in the current second
            long begin = video_time;
            // Example: video_time 5000 and offset_ms 300 give begin 4700 and end 5699. If the
            // previous cue ended at 4999, last_end_time is 5000, so begin is raised to 5000 and
            // last_end_time then becomes 5700.
            long end = begin + 999;
            begin -= offset_ms;
            end -= offset_ms;

            // don't let this subtitle start before the previous one ended
            if (begin < last_end_time) {
                begin = last_end_time;
            }
            last_end_time = end + 1;

            String begin_time_string = StampFormatter.formatVideoTime(begin);
            String end_time_string = StampFormatter.formatVideoTime(end);
            try {
                // Same lock as cancel(), so a cue write and the close or un-pending of the file
                // cannot interleave, and no file is opened once cancel() has run.
                synchronized (this) {
                    // Opening is retried on each run until a writer exists; once cancel() has set
                    // cancelled, nothing is reopened and the cue is dropped.
                    if (writer == null && !cancelled) {
                        // create file
                        if (storageType == StorageType.FILE) {
                            // For a plain file, the subtitle uses the saved video's path with its
                            // extension swapped, for example ".../VID_1.mp4" becomes
                            // ".../VID_1.srt".
                            String subtitle_filename =
                                    subtitleFilename(
                                            owner.saveFile
                                                    .getAbsolutePath());
                            writer = new FileWriter(subtitle_filename);
                        } else if (storageType == StorageType.SAF || storageType == StorageType.MEDIASTORE) {
                            LogUtils.logDebug(TAG, "last_video_file_uri: " + owner.lastVideoFileUri);
                            // For SAF and MediaStore, the name comes from the display name of the
                            // last video URI, so the subtitle matches that video.
                            String subtitle_filename =
                                    subtitleFilename(
                                            owner.storage.getDisplayName(
                                                    owner.lastVideoFileUri));
                            if (storageType == StorageType.SAF) {
                                // SAF case
                                subtitleUri = owner.storage.createSafFile(subtitle_filename, "");
                            } else {
                                Uri collection;
                                // When isAtLeastQ holds, the primary external volume URI is used;
                                // otherwise the legacy external content URI.
                                if (CommonUtils.isAtLeastQ()) {
                                    collection = MediaStore.Video.Media.getContentUri("external_primary");
                                } else {
                                    collection =
                                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                }
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Video.Media.DISPLAY_NAME, subtitle_filename);
                                values.put(
                                        MediaStore.Video.Media.MIME_TYPE,
                                        "video/x-srt");
                                if (CommonUtils.isAtLeastQ()) {
                                    String relative_path = owner.storage.getSaveRelativeFolder();
                                    LogUtils.logDebug(TAG, "relative_path: " + relative_path);
                                    values.put(
                                            MediaStore.Video.Media.RELATIVE_PATH,
                                            relative_path);
                                    // IS_PENDING 1 keeps the entry hidden from other apps while it
                                    // is being written; cancel() sets it back to 0.
                                    values.put(MediaStore.Video.Media.IS_PENDING, 1);
                                }
                                subtitleUri =
                                        owner.context.getContentResolver()
                                                .insert(collection, values);
                                // A failed insert becomes an IOException handled by the catch
                                // below. Writer stays null and count does not rise, so the next
                                // run tries to open the file again.
                                if (subtitleUri == null) {
                                    throw new IOException();
                                }
                            }
                            LogUtils.logDebug(TAG, "uri: " + subtitleUri);
                            // Mode "w" opens the new document or entry for writing; the FileWriter
                            // wraps this descriptor, which stays open until cancel().
                            pfdSaf = owner.photoManager.activity
                                    .getContentResolver()
                                    .openFileDescriptor(subtitleUri, "w");
                            writer =
                                    new FileWriter(
                                            pfdSaf.getFileDescriptor());
                        }
                    }
                    // Each cue is its number, "begin --> end", the text lines, then a blank line;
                    // flushing after each cue pushes it to storage right away.
                    if (writer != null) {
                        writer.append(Integer.toString(count)).append('\n');
                        writer.append(begin_time_string).append(" --> ").append(end_time_string).append('\n');
                        writer.append(subtitles.toString()).append('\n');
                        writer.flush();
                    }
                }
                count++;
            } catch (IOException e) {
                LogUtils.logException(
                        TAG,
                        "SubtitleVideoTimerTask failed to create or write",
                        e,
                        true);
            }
        }
        LogUtils.logDebug(TAG, ret_message);
    }

    @Override
    public boolean cancel() {
        LogUtils.logDebug(TAG, "SubtitleVideoTimerTask cancel");
        synchronized (this) {
            cancelled = true;
            if (writer != null) {
                LogUtils.logDebug(TAG, "close writer");
                try {
                    // A close failure is only logged and the field is still cleared, so cancel
                    // goes on to the remaining steps.
                    writer.close();
                } catch (IOException e) {
                    LogUtils.logException(
                            TAG,
                            "Exception when writer.close()!",
                            e,
                            true);
                }
                writer = null;
            }
            if (pfdSaf != null) {
                try {
                    pfdSaf.close();
                } catch (IOException e) {
                    LogUtils.logException(
                            TAG,
                            "Exception when pfdSaf.close()!",
                            e,
                            true);
                }
                pfdSaf = null;
            }
            // subtitleUri is only non-null once a SAF file or MediaStore entry was created.
            if (storageType == StorageType.MEDIASTORE && CommonUtils.isAtLeastQ() && subtitleUri != null) {
                // Clearing IS_PENDING makes the entry visible, matching the case in run() where it
                // was set to 1.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.IS_PENDING, 0);
                owner.context.getContentResolver().update(subtitleUri, values, null, null);
            }
        }
        // Returns TimerTask's own cancel result after the output has been released.
        return super.cancel();
    }

    /**
     * Replaces the extension (from the last '.' after the last '/') with ".srt". Example:
     * "/dir.x/VID_1.mp4" gives "/dir.x/VID_1.srt". A name with no dot just gets ".srt" appended.
     */
    public final String subtitleFilename(String videoName) {
        LogUtils.logDebug(TAG, "getSubtitleFilename");
        String filename = videoName;
        int indx = filename.lastIndexOf('.');
        // Comparing with the last '/' keeps a dot in a directory name from being taken as the
        // extension; with no '/' at all, lastIndexOf gives -1 and any dot counts.
        if (indx > filename.lastIndexOf('/')) filename = filename.substring(0, indx);
        filename = StringUtils.concatTwo(filename, ".srt");
        StringUtils.logString("return filename: ", filename, TAG);
        return filename;
    }
}
