/*
 * Lets a remote session choose or photograph an image on the device and upload it to a URL the
 * session supplies. onWork gathers missing media or storage and camera permissions; once they are
 * held, OpenAlbumRunnable opens a chooser joining the gallery picker with camera intents aimed at
 * captureUri. onActivityResult takes the result under request code 1801, turns it into a file path
 * and passes it to uploadImage, which uploads on the network executor and posts success or failure
 * to the main thread. putFileUrl must be set before uploadImage and is cleared after every
 * attempt.
 */
package com.draletro.ui.download;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;

import com.draletro.core.api.APIFactory;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.helper.LightPermissionManager;
import com.draletro.core.inner.RemoteTaskHandle;
import com.draletro.play.api.ActionType;
import com.draletro.play.utils.AppExecutors;
import com.draletro.ui.dialog.LoadingDialog;
import com.draletro.ui.file.FilePathResolver;
import com.draletro.ui.file.FileUriHelper;
import com.draletro.ui.interfaces.adapter.CloudTaskAdapter;
import com.draletro.ui.media.FileNameUtils;
import com.draletro.ui.media.ToastUtil;
import com.draletro.ui.net.HttpClient;
import com.draletro.ui.permission.PermissionRequest2;
import com.draletro.ui.permission.PermissionUtils;
import com.draletro.ui.provider.LightUiFileProvider;
import com.draletro.ui.resource.ResourceLookup;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public final class UploadImageTask extends CloudTaskAdapter {

    /**
     * Output URI given to the camera: a file-provider content URI, or a file URI before Android N.
     * It also stands in for the result when the camera returns no data, and is revoked and cleared
     * after use.
     */
    public Uri captureUri;

    /**
     * File behind captureUri, checked by size to tell a real photo from an empty placeholder the
     * camera never wrote.
     */
    public File captureFile;

    public LoadingDialog progressDialog;

    /**
     * Upload URL template, used as a String.format pattern for the encoded file name and reset to
     * null after each upload attempt, so every upload needs a fresh value.
     */
    public String putFileUrl;

    @Override
    public synchronized void onWork(Bundle bundle) {
        VIULogger.water(Log.DEBUG, "UploadImageTask", "UploadImageTask onWork");

        // A missing "fileUrl" key leaves putFileUrl null, so onActivityResult leaves an OK result
        // unconsumed.
        putFileUrl = bundle.getString("fileUrl");
        List<String> permissions = new ArrayList<>();
        // From Android 13 the three granular media permissions are checked; older versions need
        // WRITE_EXTERNAL_STORAGE instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionUtils.hasPermission(mActivity, Manifest.permission.READ_MEDIA_IMAGES)) {
                VIULogger.water(Log.DEBUG, "UploadImageTask", "requestPermissions READ_MEDIA_IMAGES.");
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
            if (!PermissionUtils.hasPermission(mActivity, Manifest.permission.READ_MEDIA_AUDIO)) {
                VIULogger.water(Log.DEBUG, "UploadImageTask", "requestPermissions READ_MEDIA_AUDIO.");
                permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
            }

            if (!PermissionUtils.hasPermission(mActivity, Manifest.permission.READ_MEDIA_VIDEO)) {
                VIULogger.water(Log.DEBUG, "UploadImageTask", "requestPermissions READ_MEDIA_VIDEO.");
                permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            }
        } else {
            if (!PermissionUtils.hasPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                VIULogger.water(Log.DEBUG, "UploadImageTask", "requestPermissions storage.");
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

        }

        // Camera is asked for on every version, but grand still opens the picker without it, only
        // leaving out the capture option.
        if (!PermissionUtils.hasPermission(mActivity, Manifest.permission.CAMERA)) {
            VIULogger.water(Log.DEBUG, "UploadImageTask", "requestPermissions camera.");
            permissions.add(Manifest.permission.CAMERA);
        }
        // Only permissions not yet held go into the request; with all of them held the picker
        // opens straight away on the main thread.
        if (permissions.size() > 0) {
            String[] per = new String[permissions.size()];
            permissions.toArray(per);
            LightPermissionManager.requestOrDispatchPermission(new PermissionRequest2(this, per, 21000004));
        } else {
            VIULogger.water(Log.DEBUG, "UploadImageTask", "postGetFile");
            AppExecutors.mainThread().execute(new OpenAlbumRunnable(this));
        }
    }

    /**
     * Builds the chooser and starts it with request code 1801, which onActivityResult matches,
     * leaving captureFile and captureUri set on the task for the result handler.
     */
    public static void openImagePicker(UploadImageTask uploadImageTask) {
        Intent albumIntent;
        // Android 13 and later use the system photo picker limited to images; older versions pick
        // from the external image collection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            albumIntent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            //设置选择类型图片类型一致
            albumIntent.setType("image/*");
        } else {
            albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        Intent choiceIntent = Intent.createChooser(albumIntent, ResourceLookup.getString("lp_pick_image"));

        Parcelable[] captureIntents = null;
        // Capture intents are offered only when CAMERA is held; without it the chooser shows the
        // gallery alone and captureUri is left unchanged.
        if (PermissionUtils.hasPermission(uploadImageTask.mActivity, Manifest.permission.CAMERA)) {
            // The name is IMG_, eight date digits, an underscore, six time digits and .jpg, 23
            // characters in all, so captures a second apart get different files.
            String timeStamp = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)).toString();
            String imageFileName = "IMG_" + timeStamp + ".jpg";
            Uri outputUri = null;
            try {
                File dir = uploadImageTask.getCaptureDir();
                // A directory that cannot be created leaves outputUri null, as does an exception
                // from the provider below.
                if (!dir.exists() && !dir.mkdirs()) {
                    VIULogger.water(Log.ERROR, "UploadImageTask", "createCaptureImageUri: mkdirs failed, dir=" + dir);
                } else {
                    uploadImageTask.captureFile = new File(dir, imageFileName);
                    // The authority must match the one the provider declares, otherwise
                    // getUriForFile throws and the catch below runs.
                    String authority = uploadImageTask.mActivity.getPackageName() + ".light.ui.fileprovider";
                    outputUri = LightUiFileProvider.getUriForFile(uploadImageTask.mActivity, authority, uploadImageTask.captureFile);
                }
            } catch (Exception e) {
                VIULogger.water(Log.ERROR, "UploadImageTask", "getUriForFile failed, fallback to file uri: " + e.getMessage());
            }
            // Only below Android N does a failure fall back to a plain file URI in public
            // Pictures; from N on outputUri stays null and no camera option is offered.
            if (outputUri == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                try {
                    File legacyFile = new File(Environment.getExternalStorageDirectory()
                            + File.separator + Environment.DIRECTORY_PICTURES + File.separator + imageFileName);
                    uploadImageTask.captureFile = legacyFile;
                    outputUri = Uri.fromFile(legacyFile);
                    VIULogger.water(Log.DEBUG, "UploadImageTask", "createLegacyCaptureImageUri uri=" + outputUri);
                } catch (Exception e) {
                    VIULogger.water(Log.ERROR, "UploadImageTask", "createLegacyCaptureImageUri failed: " + e.getMessage());
                    uploadImageTask.captureFile = null;
                }
            }
            // Written even when null, so a later result without data is not taken for a camera
            // shot.
            uploadImageTask.captureUri = outputUri;
            captureIntents = null;
            if (outputUri != null) {
                // Up to Android 8.1 each camera activity gets an explicit intent and its own URI
                // grant; later versions use the one implicit intent from buildCaptureIntent.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    List<ResolveInfo> amrCamera = uploadImageTask.mActivity.getPackageManager().queryIntentActivities(captureIntent, 0);
                    if (!amrCamera.isEmpty()) {
                        List<Intent> mCaptureIntents = new ArrayList<>();
                        for (ResolveInfo resolveInfo : amrCamera) {
                            if (resolveInfo.activityInfo != null) {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                intent.setClipData(ClipData.newUri(uploadImageTask.mActivity.getContentResolver(), "capture", outputUri));
                                intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                                // Explicit grants back up the intent flags so the chosen camera
                                // app can write to the provider URI.
                                uploadImageTask.mActivity.grantUriPermission(resolveInfo.activityInfo.packageName, outputUri,
                                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                mCaptureIntents.add(intent);
                            }
                        }
                        if (!mCaptureIntents.isEmpty()) {
                            captureIntents = mCaptureIntents.toArray(new Parcelable[0]);
                        }
                    }
                } else {
                    captureIntents = new Parcelable[1];
                    captureIntents[0] = buildCaptureIntent(uploadImageTask, outputUri);
                }
                if (captureIntents != null && captureIntents.length > 0) {
                    // For content URIs the chooser itself carries the grant flags and ClipData, so
                    // the permission can reach the camera picked from it.
                    if (uploadImageTask.captureUri != null && "content".equalsIgnoreCase(uploadImageTask.captureUri.getScheme())) {
                        choiceIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        choiceIntent.setClipData(ClipData.newUri(uploadImageTask.mActivity.getContentResolver(),
                                "capture", uploadImageTask.captureUri));
                    }
                    choiceIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, captureIntents);
                }
            }
        }
        uploadImageTask.mActivity.startActivityForResult(choiceIntent, 1801);
    }
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        VIULogger.water(Log.DEBUG, "UploadImageTask", " onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);

        // An OK result is handled only with a non-empty putFileUrl; otherwise it falls through to
        // return false.
        if (requestCode == 1801 && resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(putFileUrl)) {
            Uri imageUri = null;
            boolean isCameraResult = false;
            // A returned data URI means the gallery was used, so a zero-length capture file left
            // from preparing the camera is deleted.
            if (data != null && data.getData() != null) {
                imageUri = data.getData();
                if (captureFile != null && captureFile.exists() && captureFile.length() == 0) {
                    //noinspection ResultOfMethodCallIgnored
                    captureFile.delete();
                }
            } else if (captureUri != null) {
                // With no data URI the result is taken as a camera shot written to captureUri.
                imageUri = captureUri;
                isCameraResult = true;
            }
            // 相机返回：优先使用文件路径
            String path;
            // A camera file with content is used directly; an empty or absent file falls back to
            // resolving the URI.
            if (isCameraResult && captureFile != null && captureFile.exists() && captureFile.length() > 0) {
                path = captureFile.getAbsolutePath();
            } else {
                // 相册 / 相机 content:// URI 再解析
                path = FileUriHelper.getPathFromUri(mActivity, imageUri);
            }
            // Grants are revoked on both paths, since the camera no longer needs them once a
            // result has arrived.
            if (TextUtils.isEmpty(path)) {
                postFail("Unable to get file path");
                revokeCaptureUriPermission();
                return true;
            } else {
                revokeCaptureUriPermission();
                final String finalPath = path;
                VIULogger.water(Log.DEBUG, "UploadImageTask", "postPrepare");
                // BeforeUploadTask goes to the main thread while uploadImage queues the transfer
                // on the network executor, so their relative order is not fixed.
                AppExecutors.mainThread().execute(new BeforeUploadTask(this, finalPath));
                uploadImage(finalPath);
            }
            return true;
        } else if (requestCode == 1801 && resultCode == Activity.RESULT_CANCELED) {
            // Cancel deletes an empty capture file, revokes grants and sends a back key, then
            // consumes the result.
            VIULogger.water(Log.DEBUG, "UploadImageTask", "Activity.RESULT_CANCELED");
            // 清理可能创建的空文件
            if (captureFile != null && captureFile.exists() && captureFile.length() == 0) {
                //noinspection ResultOfMethodCallIgnored
                captureFile.delete();
            }
            revokeCaptureUriPermission();
            APIFactory.getKeyInput().sendKeyEvent(KeyEvent.KEYCODE_BACK);
            return true;
        }

        return false;
    }

    /**
     * Only content URIs carry grants to take back; a file URI or null captureUri makes this a
     * no-op, and exceptions are logged and swallowed.
     */
    public void revokeCaptureUriPermission() {
        if (captureUri != null && "content".equalsIgnoreCase(captureUri.getScheme())) {
            try {
                mActivity.revokeUriPermission(captureUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (Exception e) {
                VIULogger.water(Log.DEBUG, "UploadImageTask", "revokeCaptureUriPermission: " + e.getMessage());
            }
        }
    }

    /**
     * Builds the single implicit capture intent used from Android 9 on, writing to uri and, for
     * content URIs, granting each matching camera activity read and write access.
     */
    private static Intent buildCaptureIntent(UploadImageTask uploadImageTask, Uri uri) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        captureIntent.setClipData(ClipData.newUri(uploadImageTask.mActivity.getContentResolver(), "capture", uri));
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            int flags = Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 ? 0 : PackageManager.MATCH_DEFAULT_ONLY;
            for (ResolveInfo resolveInfo : uploadImageTask.mActivity.getPackageManager()
                    .queryIntentActivities(captureIntent, flags)) {
                if (resolveInfo.activityInfo != null) {
                    uploadImageTask.mActivity.grantUriPermission(resolveInfo.activityInfo.packageName, uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
        }
        VIULogger.water(Log.DEBUG, "UploadImageTask", "buildCaptureIntent uri=" + uri);
        return captureIntent;
    }

    /**
     * Up to Android 8.1 captures go under capture in the app's external Pictures or, failing that,
     * its external cache; later versions, or when both are unavailable, use the internal cache.
     */
    public File getCaptureDir() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            File externalDir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (externalDir != null) {
                return new File(externalDir, "capture");
            }
            File cacheDir = mActivity.getExternalCacheDir();
            if (cacheDir != null) {
                return new File(cacheDir, "capture");
            }
        }
        return new File(mActivity.getCacheDir(), "capture");
    }

    @Override
    public boolean sendFileData(ActionType actionType, Object data) {
        // Here BEFORE_ALBUM_OPEN carries a file path supplied in place of the picker; the URL
        // comes from RemoteTaskHandle rather than onWork's bundle.
        if (actionType == ActionType.BEFORE_ALBUM_OPEN) {
            putFileUrl = RemoteTaskHandle.getPutUrl();
            // String.valueOf turns null into "null", which uploadImage rejects with "filePath is
            // empty".
            final String filePath = String.valueOf(data);
            uploadImage(filePath);
            return true;
        }
        return false;
    }

    /**
     * Posts UploadSuccessTask to the main thread with the encoded name the upload was stored
     * under.
     */
    public static void postSuccess(UploadImageTask uploadImageTask, String fileUrl) {
        VIULogger.water(Log.DEBUG, "UploadImageTask", "postSuccess");
        Runnable runnable = new UploadSuccessTask(uploadImageTask, fileUrl);
        AppExecutors.mainThread().execute(runnable);
    }

    /**
     * Callable from any thread: the back key is sent at once, while the failure dispatch and UI
     * work are posted to the main thread.
     */
    public void postFail(String error) {
        VIULogger.water(Log.DEBUG, "UploadImageTask", "postFail: " + error);
        APIFactory.getKeyInput().sendKeyEvent(KeyEvent.KEYCODE_BACK);

        final String reason = error;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed and the toast shown only when no listener consumes
                // FILE_UPLOAD_FAIL.
                if (!APPListenerHelper.getInstance().dispatchFileTransferAction(ActionType.FILE_UPLOAD_FAIL, reason)) {
                    dismissProgressDialog();
                    ToastUtil.showToast(getPermissionActivity(), ResourceLookup.getString("lp_upload_image_fail"));
                }
            }
        };
        AppExecutors.mainThread().execute(runnable);
    }

    /**
     * Creates the dialog on first use and shows it only if it is not already visible, so repeated
     * calls do not stack dialogs.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            Context context = ResourceLookup.context != null ? ResourceLookup.context : ResourceLookup.fallbackContext;
            progressDialog = new LoadingDialog(context, ResourceLookup.getDialogStyle());
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * A plain denial is only logged; the picker is not opened.
     */
    @Override
    public void deny(String[] reqPermissions) {
        VIULogger.water(Log.DEBUG, "UploadImageTask", "permission deny: " + Arrays.toString(reqPermissions));
    }

    /**
     * Denials the system will not ask again are forwarded under the storage action, whatever
     * permissions the array holds.
     */
    @Override
    public void denyNoAsk(String[] reqPermissions) {
        VIULogger.water(Log.DEBUG, "UploadImageTask", "permission denyNoAsk: " + Arrays.toString(reqPermissions));
        APPListenerHelper.getInstance().dispatchFileTransferAction(ActionType.PERMISSION_DENY_NOASK_WRITE_EXTERNAL_STORAGE, reqPermissions);
    }

    /**
     * Rechecks every permission instead of trusting the array: a missing media or storage
     * permission stops here with no picker, while a missing camera permission is only logged and
     * the picker opens without capture.
     */
    @Override
    public void grand(String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionUtils.hasPermission(mActivity, Manifest.permission.READ_MEDIA_IMAGES)) {
                VIULogger.water(Log.DEBUG, "UploadImageTask", "permission grand: READ_MEDIA_IMAGES No permission");
                return;
            }
            if (!PermissionUtils.hasPermission(mActivity, Manifest.permission.READ_MEDIA_AUDIO)) {
                VIULogger.water(Log.DEBUG, "UploadImageTask", "permission grand: READ_MEDIA_AUDIO No permission");
                return;
            }
            if (!PermissionUtils.hasPermission(mActivity, Manifest.permission.READ_MEDIA_VIDEO)) {
                VIULogger.water(Log.DEBUG, "UploadImageTask", "permission grand: READ_MEDIA_VIDEO No permission");
                return;
            }
        } else {
            if (!PermissionUtils.hasPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                VIULogger.water(Log.DEBUG, "UploadImageTask", "permission grand: storage No permission");
                return;
            }
        }

        if (!PermissionUtils.hasPermission(mActivity, Manifest.permission.CAMERA)) {
            VIULogger.water(Log.DEBUG, "UploadImageTask", "permission grand: camera No permission");
        }

        VIULogger.water(Log.DEBUG, "UploadImageTask", "postGetFile");
        AppExecutors.mainThread().execute(new OpenAlbumRunnable(this));
    }

    /**
     * mActivity must be set before onWork, since every permission check and intent launch uses it.
     */
    public UploadImageTask(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Rejects an empty path, the literal "null" and an empty putFileUrl on the calling thread; the
     * file work and HTTP upload then run on the network executor.
     */
    public void uploadImage(final String filePath) {
        VIULogger.water(Log.DEBUG, "UploadImageTask", "uploadImage filePath: " + filePath);
        if (!TextUtils.equals(filePath, "null") && !TextUtils.isEmpty(filePath)) {
            if (!TextUtils.isEmpty(putFileUrl)) {
                AppExecutors.networkIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        // getReadablePath and then FilePathResolver.resolve turn the picked path
                        // into the one uploaded; an empty readable path fails without touching the
                        // network.
                        String path = FileUriHelper.getReadablePath(mActivity, filePath);
                        if (TextUtils.isEmpty(path)) {
                            failUpload("Unable to read selected image");
                            return;
                        }
                        String finalFilePath = FilePathResolver.resolve(mActivity, path);

                        VIULogger.water(Log.DEBUG, "UploadImageTask", "finalFilePath: " + finalFilePath);
                        String[] fileNameInfo = FileNameUtils.splitFileName(finalFilePath);
                        VIULogger.water(Log.DEBUG, "UploadImageTask", "fileNameInfo: " + Arrays.toString(fileNameInfo));
                        if (fileNameInfo == null) {
                            failUpload("FileNameInfo equals null");
                            return;
                        }
                        // Only the first part is Base64-encoded, URL-safe without padding or line
                        // breaks, and the second is appended unchanged: "a" with ".jpg" becomes
                        // "YQ.jpg".
                        String base64FileName = Base64.encodeToString(fileNameInfo[0].getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                        String finalCompleteFileName = base64FileName + fileNameInfo[1];
                        VIULogger.water(Log.DEBUG, "UploadImageTask", "finalCompleteFileName: " + finalCompleteFileName);
                        // Formatting overwrites the template, which is why finally resets
                        // putFileUrl; formatting an already filled URL again would not insert a
                        // new name.
                        putFileUrl = String.format(putFileUrl, finalCompleteFileName);
                        VIULogger.water(Log.DEBUG, "UploadImageTask", "mPutFileUrl: " + putFileUrl);
                        try {
                            // A null or non-JSON response makes JSONObject throw, and the catch
                            // reports it through failUpload.
                            String result = HttpClient.upload(getPickerActivity(), putFileUrl, finalFilePath, finalCompleteFileName);
                            VIULogger.water(Log.DEBUG, "UploadImageTask", "result : " + result);
                            JSONObject resultJson = new JSONObject(result);
                            // optInt yields 0 when retCode is absent, so a JSON body without it
                            // also counts as success.
                            if (resultJson.optInt("retCode") == 0) {
                                postSuccess(UploadImageTask.this, base64FileName + fileNameInfo[1]);
                            } else {
                                failUpload("Service notification failed, please check the request parameters");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            failUpload(e.getMessage());
                        } finally {
                            // Runs after success or failure, so the next upload needs a new
                            // putFileUrl and captureUri from a new picker run.
                            putFileUrl = null;
                            clearCaptureUri();
                        }
                    }
                });
            } else {
                postFail("mPutFileUrl is empty");
            }
        } else {
            postFail("filePath is empty");
        }
    }

    private void failUpload(String error) {
        postFail(error);
    }

    private Activity getPickerActivity() {
        return mActivity;
    }

    /**
     * Called from uploadImage's finally so a later cancel or result does not reuse the old capture
     * URI.
     */
    private void clearCaptureUri() {
        captureUri = null;
    }

    private Activity getPermissionActivity() {
        return mActivity;
    }
}
