/*
 * Sets up the device the play screen sees and carries out the media steps of a launcher run.
 * listen must run first: it grants every permission the app's package requests and registers an
 * AAC encoder, an accelerometer and GPS with Robolectric's shadows. It also logs each file task
 * the SDK reports into the shared events list. run then acts for the app or the user on one step,
 * often waiting on an SDK callback, and returns a line to print. packet builds ControlPackets
 * requests from a kind and comma-separated fields.
 */
package com.ai.hyp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;

import com.draletro.core.api.ILightPlay;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.play.api.OnLocalMp4RecordListener;
import com.draletro.play.api.OnResultCallBack;
import com.draletro.play.api.OnScreenshotCallBack;
import com.draletro.play.api.PlayStreamFitType;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSensor;

import io.welvilio.SXRouter;

import stubs.server.cloud.ControlPackets;

/**
 * The play screen's media jobs in a launcher run. The device as installed: the permissions the app declares
 * granted, an AAC encoder, an accelerometer, a GPS provider; the cloud file tasks' steps are printed with the
 * SDK's events. media: steps (the app's or the user's part): screenshot (the LS's picture and its URL),
 * shotfile=NAME (the LS's file saved into the app's pictures), pick=TEXT (the user picks a file holding TEXT in
 * the picker a task opened), deny=PERMISSION (the user revokes it), answer=deny|grant (the user answers the last
 * permission dialog), sensor=X,Y,Z (an accelerometer reading), location=LAT,LON (a GPS fix), record=start|stop
 * (the local MP4 recording), rotate=true|false (the app lets the SDK turn the activity, true with the fit type that turns it), orientation (the activity's
 * and the stream's), speaker (whether the RTC engine's speaker is muted). server:packet= kinds: task,MODE,NAME, upload, mic,0|1, camera,FACING,W,H,KBPS,FPS,
 * sensor,TYPE,STATE,RATE, gps.
 */
final class MediaSteps {
    /**
     * Set by listen and read by the sensor step; if listen has not run, that step has no sensor to
     * send from.
     */
    private static Sensor accelerometer;

    /**
     * Only static helpers; no instances.
     */
    private MediaSteps() {
    }

    static void listen(ILightPlay play, List<String> events) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants everything the manifest requests, read through GET_PERMISSIONS, so permission
        // checks pass until a deny step revokes one.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Registers an AAC encoder with 8192-byte buffers whose codec copies each input buffer to
        // the output unchanged.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        play.setFileTransferAction((type, data) -> {
            // The size suffix is added only when data is a String naming an existing file; for
            // example, a path to a 2048-byte file gives " (2048 bytes)".
            String file = data instanceof String && new File((String) data).isFile()
                    ? " (" + new File((String) data).length() + " bytes)" : "";
            // Array data is printed with Arrays.toString; any other value is printed with its own
            // toString.
            events.add("file task " + type + " " + (data instanceof Object[] ? Arrays.toString((Object[]) data) : data) + file);
            return false;
        });
    }

    static String run(ILightPlay play, Activity activity, String what) throws Exception {
        // Splits at the first = only, so the argument may itself contain =; a step without one,
        // such as screenshot, gets an empty arg.
        String[] parts = what.split("=", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        Application app = RuntimeEnvironment.getApplication();
        switch (parts[0]) {
            case "screenshot": {
                // The callback completes the future; get waits up to 10 seconds and throws a
                // timeout if neither callback fires.
                CompletableFuture<String> shot = new CompletableFuture<>();
                play.startScreenshot(new OnScreenshotCallBack() {
                    @Override
                    public void onSuccess(byte[] data) {
                        ByteBuffer png = ByteBuffer.wrap(data);
                        // Reads big-endian ints at offsets 12, 16 and 20 only when the data is
                        // longer than 24 bytes. If the int at 12 matches the tag the code takes as
                        // PNG, it appends width and height, giving for example "900 bytes, PNG
                        // 1280x720".
                        shot.complete(data.length + " bytes" + (data.length > 24 && png.getInt(12) == 0x49484452
                                ? ", PNG " + png.getInt(16) + "x" + png.getInt(20) : ""));
                    }

                    @Override
                    public void onFailed(String msg) {
                        shot.complete("failed: " + msg);
                    }
                });
                // After the callback, the argument-free startScreenshot is also called, and its
                // return value is printed as the URL.
                return "screenshot: " + shot.get(10, TimeUnit.SECONDS) + "\nscreenshot url: " + play.startScreenshot();
            }
            case "shotfile": {
                CompletableFuture<String> saved = new CompletableFuture<>();
                File dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // The SDK saves the file named by arg into the app's external pictures folder and
                // reports the path it wrote.
                play.getScreenShotFile(arg, dir.getAbsolutePath(), new OnResultCallBack() {
                    @Override
                    public void onSuccess(String path) {
                        saved.complete("saved " + path + " (" + new File(path).length() + " bytes)");
                    }

                    @Override
                    public void onFailed(String msg) {
                        saved.complete("failed: " + msg);
                    }
                });
                return "screenshot file " + arg + ": " + saved.get(10, TimeUnit.SECONDS);
            }
            case "pick": {
                // Takes and consumes the most recent activity started for a result, so each picker
                // can be answered once.
                ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
                if (picker == null) return "no picker open";
                File file = new File(app.getCacheDir(), "picked.jpg");
                // Writes TEXT as UTF-8 whatever the .jpg name suggests: pick=hello gives a 5-byte
                // file.
                Files.write(file.toPath(), arg.getBytes(StandardCharsets.UTF_8));
                // Answers the picker's own intent with RESULT_OK and a file URI, as a real picker
                // would.
                shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
                return "picked " + file + " (" + file.length() + " bytes) in " + picker.intent.getAction();
            }
            case "deny":
                // Revokes only in the shadow application, so later permission checks fail; no
                // dialog or callback is involved.
                shadowOf(app).denyPermissions(arg);
                return "revoked " + arg;
            case "answer": {
                ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
                if (asked == null) return "no permission asked";
                int[] results = new int[asked.requestedPermissions.length];
                // Every permission in the request gets the same answer; any arg other than grant
                // counts as a denial.
                Arrays.fill(results, "grant".equals(arg) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                // The grant is also recorded in the shadow application, so later permission checks
                // agree with the result delivered.
                if ("grant".equals(arg)) shadowOf(app).grantPermissions(asked.requestedPermissions);
                // Calls the activity's callback directly with the request's own code.
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                return "answered " + arg + " to " + Arrays.toString(asked.requestedPermissions) + " (" + asked.requestCode + ")";
            }
            case "sensor": {
                String[] v = arg.split(",");
                // Needs exactly three comma-separated floats, for example sensor=0,9.8,0; fewer
                // fields throw.
                float[] values = {Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2])};
                shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                        .sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
                return "accelerometer read " + arg;
            }
            case "location": {
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(arg.split(",")[0]));
                fix.setLongitude(Double.parseDouble(arg.split(",")[1]));
                // Accuracy 5 and the current time make the fix look like a recent, precise GPS
                // reading.
                fix.setAccuracy(5);
                fix.setTime(System.currentTimeMillis());
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
                return "gps fix " + arg;
            }
            case "record":
                // Only the exact arg start begins recording; any other arg stops it.
                if ("start".equals(arg)) {
                    play.startLocalMp4Record();
                    return "recording";
                }
                CompletableFuture<String> record = new CompletableFuture<>();
                play.stopLocalMp4Record(new OnLocalMp4RecordListener() {
                    @Override
                    public void onRecordFinished(String path) {
                        record.complete("recorded " + path + " (" + new File(path).length() + " bytes)");
                    }

                    @Override
                    public void onRecordFailed(String msg) {
                        record.complete("recording failed: " + msg);
                    }
                });
                // Waits up to 10 seconds for the stop to report a finished file or a failure.
                return record.get(10, TimeUnit.SECONDS);
            case "rotate":
                // Any arg other than a case-insensitive true parses as false; the fit type is set
                // only when the SDK is allowed to turn the activity.
                play.enableSdkActivityRotate(Boolean.parseBoolean(arg));
                if (Boolean.parseBoolean(arg)) play.setStreamFitType(PlayStreamFitType.Rotate_activity);
                return "the SDK turns the activity: " + arg;
            case "orientation":
                // Shows three values side by side: the activity's requested orientation, the
                // stream's orientation from DataCenter3, and the session's cached rotation.
                return "activity orientation " + activity.getRequestedOrientation() + ", stream "
                        + DataCenter3.getInstance().getStreamData().orientation + ", rotation waiting for the first frame "
                        + DataCenter3.getInstance().getSession().getCachedRotation();
            case "speaker":
                return "the RTC engine's speaker: " + (SXRouter.speakerMuted() ? "muted" : "on");
            default:
                throw new IllegalArgumentException("unknown media step " + what);
        }
    }

    static byte[] packet(String kind, String arg) {
        String[] v = arg.split(",");
        switch (kind) {
            case "task":
                // The first field is the mode and everything after the first comma is the name, so
                // the name may contain commas: task with 2,a,b gives mode 2 and name a,b.
                return ControlPackets.remoteTask(Integer.parseInt(v[0]), arg.substring(arg.indexOf(',') + 1));
            case "upload":
                return ControlPackets.uploadRequest();
            case "mic":
                // Only arg 1 sends true; any other value sends false.
                return ControlPackets.micRequest("1".equals(arg));
            case "camera":
                // With fewer than five fields the camera request carries all zeros; otherwise
                // facing, width, height, kbps and fps follow in order.
                return v.length < 5 ? ControlPackets.cameraRequest(0, 0, 0, 0, 0) : ControlPackets.cameraRequest(
                        Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]), Integer.parseInt(v[4]));
            case "sensor":
                // Type and state are required; the rate defaults to 0 when only two fields are
                // given.
                return ControlPackets.sensorRequest(Integer.parseInt(v[0]), Integer.parseInt(v[1]), v.length > 2 ? Integer.parseInt(v[2]) : 0);
            case "gps":
                return ControlPackets.gpsRequest();
            default:
                throw new IllegalArgumentException("unknown packet " + kind);
        }
    }
}
