/*
 * Downloads an image from the URL given as the first execute argument. On the UI thread it then
 * encodes the image as a base64 PNG and starts UserImageUploadTask for the current user. A
 * download error is logged and leaves the bitmap null.
 */
package com.nt.ff.app.webservices;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.nt.ff.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ImageUploadTask extends AsyncTask<String, Void, Bitmap> {


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // execute needs at least one argument. This index sits outside the try, so an empty call
        // throws.
        String id = params[0];
        Bitmap bitmap = null;
        try {
            URL url = new URL(id);
            try (InputStream in = url.openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }

        return bitmap;
    }

    protected void uploadBitmap(Bitmap result) {


        // A null bitmap from a failed download makes compress throw, and this catch drops the
        // upload.
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 90 does not change the output.
            result.compress(Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

            new UserImageUploadTask(Application.preferences.getUserID(), encodedImage, "PNG").execute(new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPostExecute(Bitmap result) {

        uploadBitmap(result);
    }
}
