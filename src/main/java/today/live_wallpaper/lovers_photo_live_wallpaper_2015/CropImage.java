/*
 * Decodes the file named by the incoming intent and hands it to CropImageView with the requested
 * aspect. On Save it cuts the overlay's crop rectangle out of that same decoded bitmap, optionally
 * scales it, and overwrites the file as JPEG. The path goes in and comes back out unchanged, so
 * the caller reads the result from the file it named. onCreate must have decoded the bitmap before
 * save can run.
 */
package today.live_wallpaper.lovers_photo_live_wallpaper_2015;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image at "image-path" and writes the crop back over it. Extras: aspectX and aspectY
 * fix the crop's aspect; with "scale" set, the crop is scaled to outputX x outputY. Save returns
 * RESULT_OK with "image-path"; Cancel, or an image that can't be decoded, returns RESULT_CANCELED.
 */
public class CropImage extends Activity {
    private String imagePath;
    private Bitmap bitmap;
    private CropImageView cropView;
    private int outputX, outputY;
    private boolean scale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("image-path");
        outputX = intent.getIntExtra("outputX", 0);
        outputY = intent.getIntExtra("outputY", 0);
        scale = intent.getBooleanExtra("scale", false);
        bitmap = BitmapFactory.decodeFile(imagePath);
        // decodeFile gives null for a file it cannot read or decode. Returning here means cropView
        // and both click handlers are never set up.
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropView = (CropImageView) findViewById(R.id.crop_image);
        cropView.setImage(bitmap, intent.getIntExtra("aspectX", 0), intent.getIntExtra("aspectY", 0));

        findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // The overlay is created in CropImageView.onLayout, so this relies on the view having been
        // laid out before Save is tapped. The rectangle is in the bitmap's pixel space, because
        // the overlay was given the drawable's intrinsic bounds.
        Rect r = cropView.overlay.getCropRect();
        Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        // Scaling needs the flag and both sizes positive. An absent extra reads as 0, so for
        // example a 400x300 crop stays 400x300.
        if (scale && outputX > 0 && outputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }
        try {
            FileOutputStream out = new FileOutputStream(imagePath);
            // Quality 90 on the 0 to 100 scale. The file is rewritten as JPEG whatever format it
            // had before.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("image-path", imagePath));
        finish();
    }
}
