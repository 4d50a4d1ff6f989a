/*
 * Holds one widget as Gson reads it from JSON, together with its answer options and content parts,
 * and serves it to sharing through the SharedModel overrides. applyAnswers merges poll percentages
 * into the answer list by answer id, and userAnswerId, with NO_ANSWER as its sentinel, records
 * which option the user picked. For SLIDER and INTERACTIVE widgets, selectedPage picks the part
 * that supplies the share image and message. Two widgets are equal when both seriesId and id
 * match.
 */
package com.lorveren.secondscreen.api.model;

import android.text.TextUtils;

import com.lorveren.secondscreen.utils.Size;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

public class WidgetModel extends WidgetPartModel implements SharedModel {

    /**
     * The types that isFirstQueryWidget accepts outright. LONG_FORECAST is added there only for
     * the PROMPT or ANSWER subtype.
     */
    private static EnumSet<WidgetType> FIRST_QUERY_WIDGETS = EnumSet.of(WidgetType.IMAGE_BASE, WidgetType.INTERACTIVE, WidgetType.SLIDER, WidgetType.VIDEO_BASE, WidgetType.CALL_BASE);

    /**
     * Sentinel for userAnswerId. Because the field starts at this value and Gson runs the no-arg
     * constructor, a JSON object without user_answer_id still reads as unanswered.
     */
    public static final long NO_ANSWER = -1;

    public long id;

    @SerializedName("type")
    public WidgetType widgetType;

    public long realTime;

    @SerializedName("answer_vod_time")
    public long answerVodTime;

    @SerializedName("answer_date")
    public String answerDate;

    @SerializedName("answer_real_time")
    public long answerRealTime;

    @SerializedName("expire_vod_time")
    public long expireVodTime;

    @SerializedName("expire_real_time")
    public long expireRealTime;

    public long seriesId;

    @SerializedName("user_answer_id")
    public long userAnswerId = NO_ANSWER;

    @SerializedName("score_view")
    public int scoreView;

    @SerializedName("score_action")
    public int scoreAction;

    @SerializedName("score_sharing")
    public int scoreSharing;

    @SerializedName("correct_answer_text")
    public String correctAnswerText;

    @SerializedName("correct_answer_url")
    public String correctAnswerUrl;

    @SerializedName("correct_answer_img")
    public String correctAnswerImg;

    @SerializedName("incorrect_answer_text")
    public String incorrectAnswerText;

    @SerializedName("incorrect_answer_url")
    public String incorrectAnswerUrl;

    @SerializedName("incorrect_answer_img")
    public String incorrectAnswerImg;

    @SerializedName("correct_answer_pixel")
    public String correctAnswerPixel;

    @SerializedName("incorrect_answer_pixel")
    public String incorrectAnswerPixel;

    @SerializedName("video_api_url")
    public String videoApiUrl;

    @SerializedName("answer_text")
    public String answerText;

    @SerializedName("answer_image_src")
    public String answerImageSrc;

    @SerializedName("sharing_text")
    public String sharingText;

    @SerializedName("subtype")
    public ForecastType forecastType;

    @SerializedName("short_text")
    public String shortText;

    @SerializedName("allow_sharing")
    public boolean allowSharing;

    @SerializedName("long_text")
    public String longText;

    public Mask mask;

    /**
     * Index into parts that getImageUrl and getMessage read, so it must stay below parts.size().
     */
    public int selectedPage = 0; //only for Slider and Interactive WidgetType

    public String realVideoUrl = "";

    public int videoPosition = 0;

    public AnswerExtendedModel answerExtension;

    public long actionTime = 0;

    /**
     * Starts empty so the answer loops below work before any answers are set.
     */
    public List<WidgetAnswerModel> answers = new ArrayList<>();

    public List<WidgetPartModel> parts = new ArrayList<>();

    /**
     * && binds tighter than ||, so the forecast subtype only matters for LONG_FORECAST. For
     * example, LONG_FORECAST with subtype PROMPT gives true, LONG_FORECAST with any other subtype
     * gives false, and SLIDER gives true from the set alone.
     */
    public static boolean isFirstQueryWidget(WidgetModel widget) {
        return FIRST_QUERY_WIDGETS.contains(widget.widgetType) ||
                widget.widgetType == WidgetType.LONG_FORECAST && (widget.forecastType == ForecastType.PROMPT || widget.forecastType == ForecastType.ANSWER);
    }

    public WidgetModel() {}

    /**
     * Builds a widget from a single part: the part's text becomes shortText, and id and seriesId
     * stay 0. The flags array is copied, so setting a flag on one object later does not change the
     * other, and the part's flags must not be null.
     */
    public WidgetModel(WidgetType widgetType, WidgetPartModel widgetPartModel){
        this.shortText = widgetPartModel.text;
        this.imageSrc = widgetPartModel.imageSrc;
        this.url = widgetPartModel.url;
        this.width = widgetPartModel.width;
        this.height = widgetPartModel.height;
        this.pixelAction = widgetPartModel.pixelAction;
        this.pixelView = widgetPartModel.pixelView;
        this.flags = Arrays.copyOf(widgetPartModel.flags, widgetPartModel.flags.length);
        this.widgetType = widgetType;
    }

    /**
     * Each incoming answer is matched to a local option by answerId and only its percent is
     * copied. Ids with no local option are ignored, and if an id repeats, the last value wins. For
     * example, [{id 7, 40}] sets option 7 to 40 and leaves the other options unchanged.
     */
    public void applyAnswers(List<AnswerModel> answers) {
        for (AnswerModel answer : answers) {
            WidgetAnswerModel widgetAnswer = getAnswerModelById(answer.answerId);
            if (widgetAnswer != null) {
                widgetAnswer.percent = answer.percent;
            }
        }
    }

    public void applyExtendedAnswer(AnswerExtendedModel extendedAnswer) {
        this.answerExtension = extendedAnswer;
    }

    /**
     * Linear scan that returns the first option with this id, or null when there is none.
     */
    private WidgetAnswerModel getAnswerModelById(long id) {
        for (WidgetAnswerModel answer : answers) {
            if (answer.answerId == id) {
                return answer;
            }
        }
        return null;
    }

    public boolean hasAnswer() {
        return (userAnswerId != NO_ANSWER);
    }

    /**
     * Finds the option the user picked. For VOTE any picked option counts as correct, because a
     * vote has no right answer here. When nothing matches, as with NO_ANSWER, the result is false.
     */
    public boolean isCorrectAnswer() {
        for (WidgetAnswerModel answer : answers) {
            if (answer.answerId == userAnswerId) {
                return answer.isCorrect || widgetType == WidgetType.VOTE;
            }
        }
        return false;
    }

    /**
     * Maps each score type to its field, and throws for any type outside these three cases.
     */
    public int getScore(ScoreType scoreType) {
        int score;
        switch (scoreType) {
            case SCORE_VIEW:
                score = scoreView;
                break;
            case SCORE_SHARING:
                score = scoreSharing;
                break;
            case SCORE_ACTION:
                score = scoreAction;
                break;
            default:
                throw new RuntimeException("Unknown score type. Score type = " + scoreType.getScoreType());
        }
        return score;
    }

    @Override
    public String getImageUrl(ShareTarget shareTarget) {
        return widgetType == WidgetType.SLIDER || widgetType == WidgetType.INTERACTIVE ? parts.get(selectedPage).getShareImageSrc(shareTarget) :
        widgetType == WidgetType.CALL_BASE ? parts.get(0).getShareImageSrc(shareTarget) : getShareImageSrc(shareTarget);
    }

    @Override
    public String getMessage() {
        return widgetType == WidgetType.SLIDER || widgetType == WidgetType.INTERACTIVE ? parts.get(selectedPage).text : shortText;
    }

    @Override
    public String getShareMessage() {
        return sharingText;
    }

    @Override
    public String getDescription() {
        // Starts with sharingText and adds a newline and the message when the message is
        // non-empty. For example, "Share" with "Win" gives "Share\nWin", and with an empty message
        // it gives just "Share".
        String description = getMessage();
        return TextUtils.isEmpty(description) ? sharingText : sharingText + '\n' + description;
    }

    @Override
    public Size getSize() {
        return new Size(width, height);
    }

    @Override
    public int getScore() {
        // The single score exposed through SharedModel is the sharing score.
        return scoreSharing;
    }

    @Override
    public boolean equals(Object obj) {
        // Any other object falls back to the parent's equals, which WidgetPartModel does not
        // override.
        return obj instanceof WidgetModel ? (seriesId == ((WidgetModel) obj).seriesId && id == ((WidgetModel) obj).id) : super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Built from seriesId and id only, as equals compares them.
        return 31 * (int) (seriesId ^ (seriesId >>> 32)) + (int) (id ^ (id >>> 32));
    }

    /**
     * Picks the pixel for the answer's outcome, and turns an unset value into "" so callers need
     * no null check.
     */
    public String getPixel(boolean isCorrect) {
        String pixel = isCorrect ? correctAnswerPixel : incorrectAnswerPixel;
        return pixel != null ? pixel : "";
    }
}
