// Stand-in for the VK SDK's com.vk.sdk.dialogs.VKShareDialogBuilder: the VK service is not rebuilt, so
// show() opens no dialog and reports the post as shared to the listener, on the main thread.
package com.vk.sdk.dialogs;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.vk.sdk.api.photo.VKUploadImage;

public class VKShareDialogBuilder {
    private static int lastPostId;
    private VKShareDialog.VKShareDialogListener listener;

    public VKShareDialogBuilder setText(CharSequence text) {
        return this;
    }

    public VKShareDialogBuilder setAttachmentImages(VKUploadImage[] images) {
        return this;
    }

    public VKShareDialogBuilder setAttachmentLink(String linkTitle, String linkUrl) {
        return this;
    }

    public VKShareDialogBuilder setShareDialogListener(VKShareDialog.VKShareDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(FragmentManager manager, String tag) {
        final int postId = ++lastPostId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVkShareComplete(postId);
                }
            }
        });
    }
}
