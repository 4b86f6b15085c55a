package com.talverel.dev.frameglasses.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows nothing itself. image_picker_option 0 takes a photo with the camera app, 1 picks one from
 * the gallery. With set_bitmap_max_width_height the picture is scaled down (never up) to fit
 * max_width x max_height and saved as a JPEG in the cache dir. The result's "path" extra holds the
 * picture's Uri; a cancel or a picture that cannot be read gives RESULT_CANCELED.
 */
public class ImagePickerActivity extends AppCompatActivity {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    /** The file the camera app writes to. */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getIntent().getIntExtra("image_picker_option", 0) == 0) {
                cameraFile = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
                Uri output = FileProvider.getUriForFile(this, "com.talverel.dev.frameglasses.provider", cameraFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK);
                // setType alone would clear the data Uri, so both are set together.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_GALLERY);
            }
        } catch (Exception e) {
            // For example no camera or gallery app to handle the request.
            cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            cancel();
            return;
        }
        Uri uri = null;
        if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.length() > 0) {
            uri = Uri.fromFile(cameraFile);
        } else if (requestCode == REQUEST_GALLERY && data != null) {
            uri = data.getData();
        }
        if (uri != null && getIntent().getBooleanExtra("set_bitmap_max_width_height", false)) {
            uri = scaleDown(uri, getIntent().getIntExtra("max_width", 1000),
                    getIntent().getIntExtra("max_height", 1000));
        }
        if (uri == null) {
            cancel();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("path", uri));
        finish();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Decodes the picture, shrinks it to fit maxWidth x maxHeight keeping its aspect ratio, and
     * writes it as a JPEG in the cache dir. Returns that file's Uri, or null when the picture
     * cannot be read or written.
     */
    private Uri scaleDown(Uri source, int maxWidth, int maxHeight) {
        try {
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                return null;
            }
            float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(),
                    (float) maxHeight / bitmap.getHeight()));
            int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            File out = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                return scaled.compress(Bitmap.CompressFormat.JPEG, 90, os) ? Uri.fromFile(out) : null;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
