package com.lorveren.secondscreen.api.model;

import com.lorveren.secondscreen.utils.Size;

import java.io.Serializable;

/**
 * Shareable content; extending Serializable lets implementations be stored or passed in serialized
 * form.
 */
public interface SharedModel extends Serializable {
    String getShareMessage();

    String getDescription();

    /**
     * Returns Share image url
     *
     * @param shareTarget a share target
     * @return Image url
     */
    String getImageUrl(ShareTarget shareTarget);

    String getMessage();

    Size getSize();

    /**
     * Points granted for sharing; AchievementModel always returns 1.
     */
    int getScore();
}
