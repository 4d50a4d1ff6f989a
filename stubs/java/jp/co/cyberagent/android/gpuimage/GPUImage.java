// Stand-in for GPUImage's jp.co.cyberagent.android.gpuimage.GPUImage: OpenGL ES 2 is absent here, so
// the image is filtered in software and shown as the GLSurfaceView's background (no GL renderer).
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;

public class GPUImage {
    private GLSurfaceView view;
    private GPUImageGaussianBlurFilter filter;

    public GPUImage(Context context) {
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        this.view = view;
    }

    public void setFilter(GPUImageGaussianBlurFilter filter) {
        this.filter = filter;
    }

    public void setImage(Bitmap bitmap) {
        Bitmap shown = filter != null ? filter.apply(bitmap) : bitmap;
        view.setBackground(new BitmapDrawable(view.getResources(), shown));
    }
}
