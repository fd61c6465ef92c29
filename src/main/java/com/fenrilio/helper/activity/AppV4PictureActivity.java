/*
 * Lets a subclass get one photo from the camera or the album. startCamera first checks runtime
 * permissions, startAlbum fires a pick intent, and both remember the target ImageView.
 * onActivityResult turns the result into a readable file path, copying album content when needed.
 * It then either starts the system crop or passes the path straight to deliver, which calls
 * resultPhotoPath and loads the image with Glide. cameraPath and cropPath are saved across
 * recreation because the camera and crop screens may outlive this activity's process.
 */
package com.fenrilio.helper.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.ImageView;

import com.fenrilio.helper.entity.AppCrop;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.util.UtilFileProviderUriPath;
import com.fenrilio.helper.util.UtilToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a photo from the camera or the album, optionally runs the system crop (getCrop), and
 * hands the file path to resultPhotoPath. Camera and crop files go to getCameraAbsolutePath(),
 * exposed through the FileProvider getPackageName() + getProviderName().
 */
public abstract class AppV4PictureActivity extends AppV4Activity {

    /**
     * The request codes are consecutive, and onActivityResult relies on that: every code from
     * CAMERA to CROP inclusive is handled, and any other code is ignored.
     */
    private static final int CAMERA = 0x7A01;
    private static final int ALBUM = 0x7A02;
    private static final int CROP = 0x7A03;
    private static final int PERMISSION = 0x7A04;
    private static final String TAG = "AppV4PictureActivity";

    private ImageView imageView;
    private String cameraPath;
    private String cropPath;

    protected abstract void resultPhotoPath(ImageView iv, String path);

    protected AppCrop getCrop() {
        return new AppCrop();
    }

    protected String getCameraAbsolutePath() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // When external files storage is unavailable, getExternalFilesDir returns null, and the
        // path falls back to a folder named after the package on the external storage root.
        return (dir != null ? dir : new File(Environment.getExternalStorageDirectory(), getPackageName())).getAbsolutePath();
    }

    public String getProviderName() {
        return ".FileProvider";
    }

    /**
     * Maps a content URI of this app's FileProvider back to the file path.
     */
    protected String getPath(Uri uri) {
        // Only reached from toFile, for URIs whose authority is this app's provider.
        return UtilFileProviderUriPath.toPath("/rc_external_path", uri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the paths so that a result arriving after recreation still finds the camera or
        // crop file; without this, cameraPath would be null and the result would end in the
        // failure toast.
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString(TAG + ".camera");
            cropPath = savedInstanceState.getString(TAG + ".crop");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TAG + ".camera", cameraPath);
        outState.putString(TAG + ".crop", cropPath);
    }

    protected void startCamera(ImageView iv) {
        imageView = iv;
        List<String> missing = new ArrayList<>();
        List<String> wanted = new ArrayList<>();
        wanted.add(Manifest.permission.CAMERA);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            wanted.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        for (String permission : wanted) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Only the permissions not yet granted are requested; when all are granted, the camera
        // opens at once without a dialog.
        if (missing.isEmpty()) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION);
        }
    }

    protected void startAlbum(ImageView iv) {
        imageView = iv;
        try {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), ALBUM);
        } catch (Exception e) {
            Log.e(TAG, "no album", e);
            UtilToast.show("无法打开相册");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every answer to the PERMISSION request goes on to openCamera, whose catch shows a toast
        // if the camera cannot be started.
        if (requestCode == PERMISSION) {
            openCamera();
        }
    }

    private void openCamera() {
        try {
            File dir = new File(getCameraAbsolutePath());
            dir.mkdirs();
            // The file name is the current time in milliseconds, so successive shots get distinct
            // files in the camera directory.
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            Uri uri = uriOf(file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // cameraPath is set before the launch so that onSaveInstanceState already holds it if
            // the process dies while the camera runs.
            cameraPath = file.getAbsolutePath();
            startActivityForResult(intent, CAMERA);
        } catch (Exception e) {
            Log.e(TAG, "no camera", e);
            UtilToast.show("无法打开相机");
        }
    }

    private Uri uriOf(File file) {
        try {
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths; a plain file URI is returned then.
            return FileProvider.getUriForFile(this, getPackageName() + getProviderName(), file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and foreign codes end here; for example ALBUM (0x7A02) lies between
        // CAMERA and CROP and passes.
        if (resultCode != RESULT_OK || requestCode < CAMERA || requestCode > CROP) {
            return;
        }
        // A crop result needs no existence check here; cropPath was fixed in startCrop just before
        // the crop screen started.
        if (requestCode == CROP) {
            deliver(cropPath);
            return;
        }
        // Camera results use the file this activity named itself; album results resolve the
        // returned URI, and a result without an intent gives null.
        String path = requestCode == CAMERA ? cameraPath : data == null ? null : toFile(data.getData());
        if (path == null || !new File(path).exists()) {
            UtilToast.show("获取图片失败");
            return;
        }
        AppCrop crop = getCrop();
        // The picture goes out uncropped when getCrop returns null, crop is off, or no crop screen
        // can be started.
        if (crop == null || !crop.crop || !startCrop(path, crop)) {
            deliver(path);
        }
    }

    private void deliver(String path) {
        // A restored instance without a saved cropPath yields null here, and then nothing is
        // delivered.
        if (path == null) {
            return;
        }
        // resultPhotoPath is called even when no ImageView was given; Glide then loads the file
        // only into a non-null view.
        resultPhotoPath(imageView, path);
        if (imageView != null) {
            GlideLoader.getInstance().get(path, imageView);
        }
    }

    private boolean startCrop(String path, AppCrop crop) {
        try {
            // The crop output goes beside the camera files, named with a crop_ prefix and the
            // current time.
            File out = new File(getCameraAbsolutePath(), "crop_" + System.currentTimeMillis() + ".jpg");
            Uri output = uriOf(out);
            Intent intent = new Intent("com.android.camera.action.CROP").setDataAndType(uriOf(new File(path)), "image/*")
                    .putExtra("crop", "true").putExtra("aspectX", crop.aspectX).putExtra("aspectY", crop.aspectY)
                    .putExtra("outputX", crop.outputX).putExtra("outputY", crop.outputY).putExtra("scale", true)
                    .putExtra("return-data", false).putExtra("outputFormat", "JPEG")
                    .putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The grant flags cover the intent's data and its ClipData URIs, so putting the output
            // URI into ClipData lets the crop screen write to it.
            intent.setClipData(ClipData.newRawUri("output", output));
            // When no activity handles the crop action, returning false makes onActivityResult
            // deliver the uncropped file.
            if (intent.resolveActivity(getPackageManager()) == null) {
                return false;
            }
            // cropPath changes only once the crop screen is sure to start, so a failed attempt
            // leaves the earlier value in place.
            cropPath = out.getAbsolutePath();
            startActivityForResult(intent, CROP);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "no crop", e);
            return false;
        }
    }

    /**
     * A readable file for a picked URI: this app's FileProvider via getPath, a file URI, the
     * media store's path, or else a copy of the content in the camera directory.
     */
    private String toFile(Uri uri) {
        if (uri == null) {
            return null;
        }
        // URIs from this app's own provider are mapped back without a query, and file URIs carry
        // the path directly.
        if ((getPackageName() + getProviderName()).equals(uri.getAuthority())) {
            return getPath(uri);
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The media store's DATA column may hold a path; it is used only when this process can
        // read that file.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "no media path", e);
        }
        // As a last resort, the content stream is copied in 8 KB chunks to an album_ file in the
        // camera directory, and that file's path is returned; any failure gives null, which
        // onActivityResult reports with a toast.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            File dir = new File(getCameraAbsolutePath());
            dir.mkdirs();
            File file = new File(dir, "album_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + uri, e);
            return null;
        }
    }
}
