/*
 * Runs the video upload flow for a cloud task. onWork stores the put-URL template from the bundle
 * and requests any missing media, storage or camera permissions; when none are missing, or from
 * grand after a grant, it posts VideoUploadStarter to the main thread. openVideoPicker launches a
 * chooser under request code 1802, and onActivityResult turns the returned Uri or the capture file
 * into a path for uploadVideo. uploadVideo checks size and name on the network executor, fills the
 * template, sends the file through HttpClient and reports through postSuccess or postFail.
 * putFileUrl is shared between these steps and is cleared after each upload attempt.
 */
package com.draletro.ui.download;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.TextView;

import com.draletro.core.api.APIFactory;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.helper.LightPermissionManager;
import com.draletro.core.inner.RemoteTaskHandle;
import com.draletro.play.api.ActionType;
import com.draletro.play.utils.AppExecutors;
import com.draletro.ui.dialog.LoadingDialog;
import com.draletro.ui.file.FileUriHelper;
import com.draletro.ui.interfaces.adapter.CloudTaskAdapter;
import com.draletro.ui.media.FileNameUtils;
import com.draletro.ui.media.ToastUtil;
import com.draletro.ui.net.HttpClient;
import com.draletro.ui.permission.PermissionRequest2;
import com.draletro.ui.permission.PermissionUtils;
import com.draletro.ui.resource.ResourceLookup;
import com.draletro.ui.strings.Strings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public final class UploadVideoTask extends CloudTaskAdapter {
    /**
     * External Pictures directory with a trailing separator, so openVideoPicker can append a file
     * name directly; it is computed once per task instance.
     */
    public final String storageDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
    /**
     * Created lazily by showProgressDialog and reused afterwards; dismissProgress only hides it,
     * so a later show reuses the same dialog and its label.
     */
    public LoadingDialog progressDialog;
    /**
     * Output file for a camera capture, set by openVideoPicker only when CAMERA is held.
     * onActivityResult reads it as the fallback path, or deletes it when it was left at zero
     * length.
     */
    public Uri videoUri;
    /**
     * Template used as a String.format pattern, set by onWork or sendFileData. The upload
     * overwrites it with the filled URL and then resets it to null in its finally block, so it
     * must be set again before every upload.
     */
    public String putFileUrl;

    public UploadVideoTask(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Does nothing when no dialog has been created yet.
     */
    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    public final void showProgressDialog() {
        // The dialog context falls back to the application context when ResourceLookup has no
        // current one; the label text is set only when the dialog is created.
        if (progressDialog == null) {
            Context context = ResourceLookup.currentContext;
            progressDialog = new LoadingDialog(context == null ? ResourceLookup.applicationContext : context,
                    ResourceLookup.getDialogStyle());
            TextView textView = progressDialog.textView;
            if (textView != null) {
                textView.setText(ResourceLookup.getString("lp_upload_video"));
            }
        }
        // Skipped when the dialog is already visible, so repeated calls show it only once.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    /**
     * Permission-grant callback. It re-checks the media or storage permissions and stops with only
     * a log if any is still missing. A missing CAMERA is logged but does not stop the flow;
     * openVideoPicker then leaves out the capture option.
     */
    @Override
    public void grand(String[] perms) {
        // API level 33 and above need the three READ_MEDIA permissions, while older levels need
        // WRITE_EXTERNAL_STORAGE instead; onWork uses the same split.
        if (Build.VERSION.SDK_INT >= 33) {
            if (!PermissionUtils.hasPermission(mActivity, Manifest.permission.READ_MEDIA_IMAGES)) {
                VIULogger.water(VIULogger.DEBUG, "UploadVideoTask", "permission grand: READ_MEDIA_IMAGES No permission");
                return;
            }
            if (!PermissionUtils.hasPermission(mActivity, Manifest.permission.READ_MEDIA_AUDIO)) {
                VIULogger.water(VIULogger.DEBUG, "UploadVideoTask", "permission grand: READ_MEDIA_AUDIO No permission");
                return;
            }
            if (!PermissionUtils.hasPermission(mActivity, Manifest.permission.READ_MEDIA_VIDEO)) {
                VIULogger.water(VIULogger.DEBUG, "UploadVideoTask", "permission grand: READ_MEDIA_VIDEO No permission");
                return;
            }
        } else {
            if (!PermissionUtils.hasPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                VIULogger.water(VIULogger.DEBUG, "UploadVideoTask", "permission grand: storage No permission");
                return;
            }
        }
        if (!PermissionUtils.hasPermission(mActivity, Manifest.permission.CAMERA)) {
            VIULogger.water(VIULogger.DEBUG, "UploadVideoTask", "permission grand: camera No permission");
        }
        VIULogger.water(VIULogger.DEBUG, "UploadVideoTask", "postGetFile");
        AppExecutors.mainThread().execute(new VideoUploadStarter(this));
    }

    @Override
    public void deny(String[] perms) {
        VIULogger.water(VIULogger.DEBUG, "UploadVideoTask", Strings.builder("permission deny: ")
                .append(Arrays.toString(perms)).toString());
    }

    /**
     * Besides logging, forwards the denied permission array to the listener helper as
     * PERMISSION_DENY_NOASK_WRITE_EXTERNAL_STORAGE, whichever permissions were denied; deny by
     * contrast only logs.
     */
    @Override
    public void denyNoAsk(String[] perms) {
        VIULogger.water(VIULogger.DEBUG, "UploadVideoTask", Strings.builder("permission denyNoAsk: ")
                .append(Arrays.toString(perms)).toString());
        APPListenerHelper.getInstance().dispatchFileTransferAction(
                ActionType.PERMISSION_DENY_NOASK_WRITE_EXTERNAL_STORAGE, perms);
    }

    /**
     * Called from the network executor and from onActivityResult. It logs the reason and sends a
     * back key event immediately on the calling thread. Then, on the main thread, it offers
     * VIDEO_UPLOAD_FAIL with the reason to the listener helper; only a false result dismisses the
     * progress dialog and shows the failure toast.
     */
    public final void postFail(final String failReason) {
        VIULogger.water(VIULogger.DEBUG, "UploadVideoTask", "postFail: " + failReason);
        APIFactory.getKeyInput().sendKeyEvent(KeyEvent.KEYCODE_BACK);
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                boolean b = APPListenerHelper.getInstance().dispatchFileTransferAction(
                        ActionType.VIDEO_UPLOAD_FAIL, failReason);
                if (!b) {
                    dismissProgress();
                    ToastUtil.showToast(mActivity, ResourceLookup.getString("lp_upload_video_fail"));
                }
            }
        });
    }

    /**
     * Claims results for request code 1802, the code used by openVideoPicker. An OK result is
     * handled only while putFileUrl is set; a cancelled result sends a back key. Both return true,
     * while any other result returns false so other handlers can take it.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        VIULogger.water(VIULogger.DEBUG, "UploadVideoTask", " onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
        if (requestCode == 1802 && resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(putFileUrl)) {
            String filePath = null;
            // A returned Uri means an item was picked. Its path is resolved, and a zero-length
            // file left at the capture path is deleted. Without a Uri, the capture path itself
            // becomes the file to upload.
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                filePath = FileUriHelper.getPathFromUri(mActivity, uri);
                if (videoUri != null) {
                    File cameraFile = new File(videoUri.getPath());
                    if (cameraFile.exists() && cameraFile.length() == 0) {
                        cameraFile.delete();
                    }
                }
            } else if (videoUri != null) {
                filePath = videoUri.getPath();
            }
            // VideoUploadPreNotifier is queued on the main thread before uploadVideo runs its own
            // checks and queues the network work.
            if (!TextUtils.isEmpty(filePath)) {
                VIULogger.water(VIULogger.DEBUG, "UploadVideoTask", "postPrepare");
                AppExecutors.mainThread().execute(new VideoUploadPreNotifier(this, filePath));
                uploadVideo(filePath);
            } else {
                postFail("Unable to get file path");
            }

            return true;
        } else if (requestCode == 1802 && resultCode == Activity.RESULT_CANCELED) {
            VIULogger.water(VIULogger.DEBUG, "UploadVideoTask", "Activity.RESULT_CANCELED");
            APIFactory.getKeyInput().sendKeyEvent(KeyEvent.KEYCODE_BACK);
            return true;
        }

        return false;
    }

    public static void openVideoPicker(UploadVideoTask task) {
        String title = ResourceLookup.getString("lp_pick_video");
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intentFromGallery.setType("video/*");
        Intent chooserIntent = Intent.createChooser(intentFromGallery, title);
        if (PermissionUtils.hasPermission(task.mActivity, Manifest.permission.CAMERA)) {
            // HH is a 24-hour field, so captures at 1:00 and 13:00 on the same day end in
            // _010000.mp4 and _130000.mp4.
            String fileName = Strings.builder("VIDEO_").append(DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA))).append(".mp4").toString();
            // Uri.fromFile yields a file Uri, which onActivityResult turns back into a plain path
            // with getPath.
            task.videoUri = Uri.fromFile(new File(task.storageDir + fileName));
            Intent intentFromCapture = new Intent("android.media.action.VIDEO_CAPTURE");
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, task.videoUri);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{intentFromCapture});
        }
        task.mActivity.startActivityForResult(chooserIntent, 1802);
    }

    /**
     * Reads fileUrl from the bundle into putFileUrl, replacing any earlier value, then collects
     * every permission not yet held. Missing permissions are requested in one batch, with this
     * task and code 21000008 passed in the request. When nothing is missing, the picker starter is
     * posted directly.
     */
    @Override
    public synchronized void onWork(Bundle arguments) {
        VIULogger.water(VIULogger.DEBUG, "UploadVideoTask", "UploadVideoTask onWork");
        this.putFileUrl = arguments.getString("fileUrl");

        ArrayList<String> perms = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 33) {
            if (!PermissionUtils.hasPermission(mActivity, Manifest.permission.READ_MEDIA_IMAGES)) {
                VIULogger.water(VIULogger.DEBUG, "UploadVideoTask", "requestPermissions READ_MEDIA_IMAGES.");
                perms.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
            if (!PermissionUtils.hasPermission(mActivity, Manifest.permission.READ_MEDIA_AUDIO)) {
                VIULogger.water(VIULogger.DEBUG, "UploadVideoTask", "requestPermissions READ_MEDIA_AUDIO.");
                perms.add(Manifest.permission.READ_MEDIA_AUDIO);
            }
            if (!PermissionUtils.hasPermission(mActivity, Manifest.permission.READ_MEDIA_VIDEO)) {
                VIULogger.water(VIULogger.DEBUG, "UploadVideoTask", "requestPermissions READ_MEDIA_VIDEO.");
                perms.add(Manifest.permission.READ_MEDIA_VIDEO);
            }
        } else {
            if (!PermissionUtils.hasPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                VIULogger.water(VIULogger.DEBUG, "UploadVideoTask", "requestPermissions storage.");
                perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        if (!PermissionUtils.hasPermission(mActivity, Manifest.permission.CAMERA)) {
            VIULogger.water(VIULogger.DEBUG, "UploadVideoTask", "requestPermissions camera.");
            perms.add(Manifest.permission.CAMERA);
        }

        // For example, on API 33 with only CAMERA missing, perms is [CAMERA] and the request path
        // runs; grand then finds the media permissions in place and continues.
        if (perms.size() > 0) {
            String[] permissions = new String[perms.size()];
            perms.toArray(permissions);

            LightPermissionManager.requestOrDispatchPermission(
                    new PermissionRequest2(this, permissions, 21000008));
        } else {
            VIULogger.water(VIULogger.DEBUG, "UploadVideoTask", "postGetFile");
            AppExecutors.mainThread().execute(new VideoUploadStarter(this));
        }
    }

    /**
     * Only BEFORE_VIDEO_OPEN is consumed: the put URL comes from RemoteTaskHandle, and the
     * object's string form is uploaded. A null object becomes "null", which uploadVideo rejects;
     * other actions return false.
     */
    @Override
    public boolean sendFileData(ActionType actionType, Object object) {
        if (actionType == ActionType.BEFORE_VIDEO_OPEN) {
            this.putFileUrl = RemoteTaskHandle.getPutUrl();
            uploadVideo(String.valueOf(object));
            return true;
        }
        return false;
    }

    public final void uploadVideo(final String filePath) {
        VIULogger.water(VIULogger.DEBUG, "UploadVideoTask", "uploadVideo filePath: " + filePath);
        // The literal "null", an empty path and a missing put URL all fail on the calling thread,
        // before any network work is queued.
        if (TextUtils.equals(filePath, "null") || TextUtils.isEmpty(filePath)) {
            postFail("filePath is empty");
            return;
        }
        if (TextUtils.isEmpty(putFileUrl)) {
            postFail("mPutFileUrl is empty");
            return;
        }
        AppExecutors.networkIO().execute(new Runnable() {
            @Override
            public void run() {
                long size = new File(filePath).length();
                //size 100MB
                if (size > 100 * 1024 * 1024) {
                    postFail("The file cannot be larger than 100M");
                    return;
                }
                // A null result stops the upload. Otherwise element 0 is Base64-encoded and
                // element 1 is appended unchanged.
                String[] fileNameInfo = FileNameUtils.splitFileName(filePath);
                VIULogger.water(VIULogger.DEBUG, "UploadVideoTask", Strings.builder("fileNameInfo: ")
                        .append(Arrays.toString(fileNameInfo)).toString());
                if (fileNameInfo == null) {
                    postFail("FileNameInfo equals null");
                    return;
                }

                // The URL_SAFE, NO_WRAP and NO_PADDING flags keep the name on one line with no
                // '+', '/' or '='. For example, parts "clip" and ".mp4" give Y2xpcA.mp4.
                String encodeFileName = Base64.encodeToString(fileNameInfo[0].getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                String sLine = Strings.builder(encodeFileName).append(fileNameInfo[1]).toString();
                VIULogger.water(VIULogger.DEBUG, "UploadVideoTask", "finalCompleteFileName: " + sLine);
                // The encoded name fills the template's format specifier. The field now holds the
                // filled URL, and that is what the finally block clears.
                putFileUrl = String.format(putFileUrl, sLine);
                VIULogger.water(VIULogger.DEBUG, "UploadVideoTask", "mPutFileUrl: " + putFileUrl);
                // Any exception from the upload or from parsing its reply is caught and reported
                // through postFail with its message.
                try {
                    String result = HttpClient.upload(mActivity, putFileUrl, filePath, sLine);
                    VIULogger.water(VIULogger.DEBUG, "UploadVideoTask", "result : " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int retCode = jsonObject.optInt("retCode");
                    // Only retCode 0 counts as success; saveName is the same string as sLine.
                    if (retCode == 0) {
                        String saveName = encodeFileName + fileNameInfo[1];
                        postSuccess(UploadVideoTask.this, saveName);
                    } else {
                        postFail("Service notification failed, please check the request parameters");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    postFail(e.getMessage());
                } finally {
                    // Because of this reset, a second call made without a new put URL fails with
                    // "mPutFileUrl is empty".
                    putFileUrl = null;
                }
            }
        });
    }

    /**
     * Posts VideoUploadSuccessNotifier with the saved name to the main thread.
     */
    public static void postSuccess(UploadVideoTask task, String saveName) {
        VIULogger.water(VIULogger.DEBUG, "UploadVideoTask", "postSuccess");
        AppExecutors.mainThread().execute(new VideoUploadSuccessNotifier(task, saveName));
    }
}
