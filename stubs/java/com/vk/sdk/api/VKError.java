// Stand-in for the VK SDK's com.vk.sdk.api.VKError: an error reported to a VK share listener.
package com.vk.sdk.api;

public class VKError {
    public String errorMessage;
}
