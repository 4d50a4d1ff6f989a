// Stand-in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter: a software blur;
// the image is shrunk by the blur size and drawn stretched back with bitmap filtering.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageGaussianBlurFilter {
    private float blurSize = 1f;

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    Bitmap apply(Bitmap bitmap) {
        float scale = Math.max(1f, blurSize);
        int width = Math.max(1, Math.round(bitmap.getWidth() / scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() / scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
