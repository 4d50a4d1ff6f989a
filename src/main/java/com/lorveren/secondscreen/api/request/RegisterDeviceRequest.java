/*
 * RPC call "device/registerApp" that describes this device. It sends the OS, phone or tablet from
 * Config, the ANDROID_ID from RpcRequest.getDeviceId, the model name, the push token and an
 * image-size bucket derived from the screen width.
 */
package com.lorveren.secondscreen.api.request;

import android.os.Build;
import android.util.DisplayMetrics;

import com.lorveren.secondscreen.Config;
import com.lorveren.secondscreen.Injector;

public class RegisterDeviceRequest extends StartRequest {

    public RegisterDeviceRequest(String deviceToken) {
        method = "device/registerApp";
        params.addProperty("os", "android");
        params.addProperty("device_type", getDeviceType());
        params.addProperty("device_id", getDeviceId());
        params.addProperty("device_name", Build.MODEL);
        params.addProperty("device_token", deviceToken);
        params.addProperty("image_size", getImageSize());
    }

    private String getDeviceType() {
        return Config.IS_TABLET ? "tablet" : "phone";
    }

    // Picks the image size bucket matching the screen width
    private String getImageSize() {
        DisplayMetrics metrics = Injector.APP_CONTEXT().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        // Widths up to 480 px give "480", 481 to 768 give "768", and anything wider gives "1080".
        // For example, a screen 720 px wide yields "768".
        if (width > 480) {
            if (width > 768) {
                return "1080";
            } else {
                return "768";
            }
        } else {
            return "480";
        }
    }
}
