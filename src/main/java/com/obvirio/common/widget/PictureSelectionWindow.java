/*
 * Shows a bottom popup with camera, album and cancel choices and launches the matching system
 * activity for a result. It later turns that result into a picture for a listener. The result
 * comes back to the activity, so the activity must forward its onActivityResult here, where
 * REQUEST_CAMERA and REQUEST_ALBUM tell the requests apart. Album picks are decoded twice from the
 * content resolver, once for the size and once scaled down.
 */
package com.obvirio.common.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obvirio.common.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bottom sheet offering "take a photo" or "pick from the album". The activity hands its
 * onActivityResult to dealActivityResultToBitmap, which gives the listener the picture: a photo
 * as a bitmap, an album pick as its uri and then as a bitmap at most MAX_SIDE pixels wide.
 */
public class PictureSelectionWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Request codes echoed back through onActivityResult; they must not clash with the activity's
     * own codes.
     */
    private static final int REQUEST_CAMERA = 2001;
    private static final int REQUEST_ALBUM = 2002;
    private static final int MAX_SIDE = 1024;

    private final Activity mActivity;

    public PictureSelectionWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.widget_picture_selection, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mActivity = activity;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        View content = getContentView();
        content.findViewById(R.id.tv_picture_camera).setOnClickListener(this);
        content.findViewById(R.id.tv_picture_album).setOnClickListener(this);
        content.findViewById(R.id.tv_picture_cancel).setOnClickListener(this);
    }

    public void show() {
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Every button, cancel included, closes the popup first.
        dismiss();
        int id = v.getId();
        if (id == R.id.tv_picture_camera) {
            mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } else if (id == R.id.tv_picture_album) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            mActivity.startActivityForResult(intent, REQUEST_ALBUM);
        }
    }

    /**
     * Does nothing for a cancelled result, another request or an unreadable picture.
     */
    public void dealActivityResultToBitmap(int requestCode, int resultCode, Intent data,
                                           OnPictureSelectListener listener) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            // The camera intent names no output file, so the result holds only the small preview
            // bitmap under the data extra.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            if (bitmap != null) {
                listener.onPictureSelect(bitmap);
            }
        } else if (requestCode == REQUEST_ALBUM && data.getData() != null) {
            Uri uri = data.getData();
            // The uri is delivered before decoding, so the listener gets it even when decoding
            // fails.
            listener.onPictureSelect(uri);
            Bitmap bitmap = decode(uri);
            if (bitmap != null) {
                listener.onPictureSelect(bitmap);
            }
        }
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = mActivity.getContentResolver().openInputStream(uri);
            // With inJustDecodeBounds set, this only fills outWidth and outHeight. The stream is
            // consumed, so a second one is opened for the real decode.
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits. A 4000 x 3000 picture gives
            // 4000, then 2000, then 1000 at size 4, so about 1000 x 750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = mActivity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException | RuntimeException e) {
            // A missing or unreadable stream, or a failed decode, yields null, and the listener
            // gets no bitmap.
            return null;
        }
    }

    public interface OnPictureSelectListener {
        void onPictureSelect(Bitmap bitmap);

        void onPictureSelect(Uri uri);
    }
}
