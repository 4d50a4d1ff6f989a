/*
 * Shows a dialog for sharing a SharedModel to one of four social networks, using a model and
 * project id taken from the fragment arguments. A button click calls share with a network id,
 * which logs in through Socials if needed and then routes by id in onLoginSuccess. VK and Twitter
 * first load an image with Picasso and continue in ImageLoaderCallback. Facebook posts a parameter
 * bundle, and Odnoklassniki hands the model to ShareToOkActivity and waits for its result.
 * Reported successes end in onPostSuccessfully, which posts statistic and score events and shows a
 * success dialog; errors hide the loading dialog and show an error dialog.
 */
package com.lorveren.secondscreen.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.activity.ShareToOkActivity;
import com.lorveren.secondscreen.api.model.ScoreType;
import com.lorveren.secondscreen.api.model.ShareTarget;
import com.lorveren.secondscreen.api.model.SharedModel;
import com.lorveren.secondscreen.api.model.WidgetModel;
import com.lorveren.secondscreen.api.request.StatWidgetRequest;
import com.lorveren.secondscreen.event.OnScoreEvent;
import com.lorveren.secondscreen.event.OnShareWidgetEvent;
import com.lorveren.secondscreen.event.OnStatisticEvent;
import com.lorveren.secondscreen.utils.FileUtils;
import com.lorveren.secondscreen.utils.Logger;
import com.lorveren.secondscreen.utils.Socials;
import com.github.gorbin.asne.core.SocialNetwork;
import com.github.gorbin.asne.core.listener.OnPostingCompleteListener;
import com.github.gorbin.asne.core.persons.SocialPerson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialog;
import com.vk.sdk.dialogs.VKShareDialogBuilder;

import de.greenrobot.event.EventBus;

import java.io.FileOutputStream;
import java.io.IOException;

public class ShareDialog extends BaseDialogFragment implements View.OnClickListener, Socials.SocialsListener,
        OnPostingCompleteListener, VKShareDialog.VKShareDialogListener
{
    @Bind(R.id.share_title)
    TextView title;
    @Bind(R.id.close)
    ImageView close;
    @Bind(R.id.share_to_vk)
    Button fromVk;
    @Bind(R.id.share_to_fb)
    Button fromFb;
    @Bind(R.id.share_to_tw)
    Button fromTw;
    @Bind(R.id.share_to_ok)
    Button fromOk;
    @Bind(R.id.cancel)
    TextView cancel;

    /**
     * Created lazily by showLoading, or found by tag in hideLoading after the fragment is
     * recreated; it stays null until one of them makes or finds it.
     */
    protected LoadingDialog loadingDialog;
    /**
     * Built in onAttach and released in onDestroy; it supplies the SocialNetwork for each numeric
     * id and reports logins back to this dialog.
     */
    protected Socials socials;

    /**
     * Both are read from the arguments in onViewCreated, so they keep their defaults until the
     * view exists; model is cast to WidgetModel whenever events are posted.
     */
    protected int projectId;
    protected SharedModel model;

    /**
     * Kept in a field so the Picasso target stays strongly referenced while the image loads;
     * Picasso holds targets weakly, so a local could be collected before its callback runs.
     */
    protected ImageLoaderCallback callback;

    public ShareDialog()
    {

    }

    /**
     * The model and project id go into the arguments Bundle rather than constructor parameters, so
     * they survive fragment recreation; the model must be Serializable to be stored.
     */
    public static ShareDialog getInstance(SharedModel model, int projectId)
    {
        Bundle args = new Bundle();

        args.putSerializable("model", model);
        args.putInt("project_id", projectId);

        ShareDialog dialog = new ShareDialog();
        dialog.setArguments(args);
        dialog.setStyle(STYLE_NO_TITLE, 0);

        return dialog;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Socials gets this fragment as both host and listener, so login results arrive in
        // onLoginSuccess and onError; hideLoading then clears any loading dialog left over from
        // before a recreation.
        socials = new Socials(this, this);
        socials.initSocials();
        hideLoading();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.share_dialog, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The model may be null; the title keeps its layout text unless the score is positive. For
        // example, a score of 3 fills share_title with 3 and the plural form of "score" for 3.
        model = (SharedModel) getArguments().getSerializable("model");

        if (model != null && model.getScore() > 0)
        {
            title.setText(getString(R.string.share_title, model.getScore(), getResources().getQuantityString(R.plurals.score, model.getScore())));
        }

        projectId = getArguments().getInt("project_id");

        // One listener serves every button, and onClick tells them apart by view id.
        close.setOnClickListener(this);
        fromVk.setOnClickListener(this);
        fromFb.setOnClickListener(this);
        fromTw.setOnClickListener(this);
        fromOk.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Clears the bound views so the fragment stops referencing them once its view is gone.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Pairs with initSocials in onAttach.
        socials.removeSocials();
    }

    @Override
    public void onClick(View v)
    {
        // Each share button passes the id that onLoginSuccess and getSocialType switch on: 5 VK, 4
        // Facebook, 1 Twitter, 6 Odnoklassniki.
        switch (v.getId())
        {
            case R.id.close:
            // Close and cancel both report a CANCEL statistic before the dialog goes away.
            case R.id.cancel:
                onClose();
                dismiss();
                break;
            case R.id.share_to_vk:
                share(5);
                break;
            case R.id.share_to_fb:
                share(4);
                break;
            case R.id.share_to_tw:
                share(1);
                break;
            case R.id.share_to_ok:
                share(6);
                break;
        }
    }

    protected void onClose()
    {
        // The cast requires the shared model to be a WidgetModel.
        EventBus.getDefault().post(new OnShareWidgetEvent((WidgetModel) model, projectId, OnShareWidgetEvent.StatType.CANCEL));
    }

    private void showLoading()
    {
        // One instance is reused across shares; it is added under its class simple name, which is
        // the tag hideLoading searches for.
        if (loadingDialog == null)
        {
            loadingDialog = LoadingDialog.getInstance(new Bundle());
        }

        showDialog(loadingDialog);
    }

    protected void hideLoading()
    {
        if (loadingDialog == null)
        {
            // After recreation the field is empty, so the dialog is looked up by the tag
            // showDialog gave it.
            loadingDialog = ((LoadingDialog) getFragmentManager().findFragmentByTag(LoadingDialog.class.getSimpleName()));
        }

        if (loadingDialog != null)
        {
            // Allowing state loss lets this run from network callbacks that may arrive after the
            // activity has saved its state.
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    protected void showDialog(BaseDialogFragment dialog)
    {
        // Tagged with the class simple name so a dialog can be found again by type;
        // commitAllowingStateLoss avoids throwing when called after state saving.
        getFragmentManager().beginTransaction().add(dialog, dialog.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    private void share(int networkId)
    {

        // no loading indicator for Facebook (id 4)
        if (networkId != 4)
        {
            // The other networks hide the indicator in their result callbacks, or, for id 6, right
            // after starting the activity.
            showLoading();
        }

        // If the network is not connected, requestLogin runs and the flow continues in
        // onLoginSuccess once Socials reports the login; if it is already connected, the flow goes
        // there directly.
        SocialNetwork socialNetwork = socials.getSocialNetwork(networkId);

        if(!socialNetwork.isConnected())
        {
            socialNetwork.requestLogin();
        }
        else
        {
            onLoginSuccess(socialNetwork);
        }

    }

    private void shareToVk(Bitmap bitmap)
    {
        VKShareDialogBuilder builder = new VKShareDialogBuilder();

        // The text is set even without an image, so when loading failed the post carries only text
        // and the link.
        builder.setText(model.getDescription());

        if (bitmap != null)
        {
            // The loaded bitmap is attached as a PNG upload.
            VKUploadImage uploadImage = new VKUploadImage(bitmap, VKImageParameters.pngImage());
            builder.setAttachmentImages(new VKUploadImage[]{uploadImage});
        }

        builder.setAttachmentLink("", "http://share-site.example/mob/");
        builder.setShareDialogListener(this);
        // Shown on the activity's fragment manager; the outcome returns through onVkShareComplete,
        // onVkShareCancel or onVkShareError on this dialog.
        builder.show(getActivity().getSupportFragmentManager(), builder.getClass().getSimpleName());
    }

    private void prepareShareToTwitter(Bitmap bitmap, SocialNetwork socialNetwork)
    {
        if (bitmap != null)
        {
            try
            {
                // Writes the bitmap as JPEG at quality 80 to the shared image file that
                // shareToTwitter posts; if writing fails, the exception is only printed and
                // posting still proceeds.
                FileOutputStream fOut = new FileOutputStream(FileUtils.getImageFile());
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                fOut.flush();
                fOut.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // No picture loaded: the file an earlier share wrote must not go with this tweet.
            FileUtils.getImageFile().delete();
        }

        shareToTwitter(socialNetwork);
    }

    private void shareToTwitter(SocialNetwork socialNetwork)
    {
        // Posts the image file with the description and the link on the next line; results come
        // back to onPostSuccessfully or the four-argument onError of this dialog.
        socialNetwork.requestPostPhoto(FileUtils.getImageFile(), model.getDescription() + "\n" + "http://share-site.example/mob/", this);
    }

    private void shareToFb(SocialNetwork socialNetwork)
    {
        Bundle bundle = new Bundle();

        // The keys name, message, link and picture form the post dialog parameters; the picture is
        // passed as a URL, so no image is downloaded for this network.
        bundle.putString("name", model.getShareMessage());
        bundle.putString("message", model.getMessage());
        bundle.putString("link", "http://share-site.example/mob/");

        bundle.putString("picture", model.getImageUrl(ShareTarget.FACEBOOK));

        // Chooses the path by whether the package named in isPackageInstalled has a launch intent.
        if (isPackageInstalled())
        {
            shareFbFromClient(socialNetwork, bundle);
        }
        else
        {
            shareFbFromSdk(socialNetwork, bundle);
        }

    }

    private void shareFbFromSdk(SocialNetwork socialNetwork, Bundle bundle)
    {
        // This dialog is the listener, so the result reaches onPostSuccessfully or onError.
        socialNetwork.requestPostDialog(bundle, this);
    }

    private void shareFbFromClient(SocialNetwork socialNetwork, Bundle bundle)
    {
        // This listener does nothing, so this path posts no statistic or score and shows no result
        // dialog.
        socialNetwork.requestPostDialog(bundle, new OnPostingCompleteListener()
        {
            @Override
            public void onPostSuccessfully(int socialNetworkID)
            {
            }

            @Override
            public void onError(int socialNetworkID, String requestID, String errorMessage, Object data)
            {
            }
        });
    }

    @Override
    public void onLoginSuccess(SocialNetwork socialNetwork)
    {

        // VK and Twitter need a bitmap first, so they go through loadSharedImage and continue in
        // ImageLoaderCallback.complete. Facebook and Odnoklassniki proceed at once with a URL or
        // the model itself, and any other id does nothing.
        switch (socialNetwork.getID())
        {
            case 5: // VK
                loadSharedImage(socialNetwork, ShareTarget.VK);
                break;
            case 4: // Facebook
                shareToFb(socialNetwork);
                break;
            case 1: // Twitter
                loadSharedImage(socialNetwork, ShareTarget.TWITTER);
                break;
            case 6: // Odnoklassniki
                shareToOk();
                break;
        }
    }

    private void shareToOk()
    {
        // The whole model goes to ShareToOkActivity as an extra, and the outcome returns in
        // onActivityResult under REQUEST_CODE.
        Intent myIntent = new Intent(getActivity(), ShareToOkActivity.class);

        myIntent.putExtra("model", model);

        startActivityForResult(myIntent, ShareToOkActivity.REQUEST_CODE);

        // The loading dialog is hidden as soon as the activity is launched, because the result
        // arrives later through onActivityResult.
        hideLoading();
    }

    @Override
    public void onError(int socialNetworkID, String message)
    {
        // This two-argument error from the Socials listener ends the same way as a posting error.
        hideLoading();
        showPostErrorDialog();
    }

    @Override
    public void onPersonLoaded(int socialNetworkID, SocialPerson socialPerson)
    {

    }

    private void loadSharedImage(SocialNetwork socialNetwork, ShareTarget target)
    {
        callback = new ImageLoaderCallback(socialNetwork);

        // getImageUrl is asked for the URL that matches the target network.
        Picasso.with(getActivity()).load(model.getImageUrl(target)).into(callback);
    }

    @Override
    public void onVkShareComplete(int postId)
    {
        // A completed VK share counts as a success for id 5, which getSocialType maps to VK.
        onPostSuccessfully(5);
    }

    @Override
    public void onVkShareCancel()
    {
        // A canceled VK share is shown to the user as a failed post.
        hideLoading();
        showPostErrorDialog();
    }

    @Override
    public void onVkShareError(VKError error)
    {
        onError(5, error.errorMessage);
    }

    @Override
    public void onPostSuccessfully(int socialNetworkID)
    {
        // Hides the indicator, posts the statistic and score events, then adds the success dialog
        // to the fragment manager before this dialog is dismissed.
        hideLoading();

        sendOnSuccessStatistic(socialNetworkID);
        sendScore();

        showSuccessDialog();

        dismiss();
    }

    protected void sendOnSuccessStatistic(int socialNetworkID)
    {
        // Records a SHARING statistic with the social type for this id.
        StatWidgetRequest.SocialType type = getSocialType(socialNetworkID);
        EventBus.getDefault().post(new OnStatisticEvent((WidgetModel) model, StatWidgetRequest.StatType.SHARING, type));
    }

    @Nullable
    public StatWidgetRequest.SocialType getSocialType(int socialNetworkID)
    {
        // Any id other than 4, 6 or 5 maps to TW, so Twitter's id 1 lands in the default branch
        // and the result is never null.
        StatWidgetRequest.SocialType type;

        switch (socialNetworkID)
        {
            case 4:
                type = StatWidgetRequest.SocialType.FB;
                break;
            case 6:
                type = StatWidgetRequest.SocialType.OK;
                break;
            case 5:
                type = StatWidgetRequest.SocialType.VK;
                break;
            default:
                type = StatWidgetRequest.SocialType.TW;
        }

        return type;
    }

    protected void sendScore()
    {
        hideLoading();

        // The model is cast to WidgetModel both for the event and to read its seriesId field.
        EventBus.getDefault().post(new OnScoreEvent((WidgetModel) model, projectId, ((WidgetModel) model).seriesId, ScoreType.SCORE_SHARING));

        try
        {
            // dismiss throws IllegalStateException when called after the activity has saved its
            // state; that case is ignored because the score event was already posted.
            dismiss();
        }
        catch (IllegalStateException ignored)
        {
        }
    }

    @Override
    public void onError(int socialNetworkID, String requestID, String errorMessage, Object data)
    {
        // Logs the network name looked up from its id, then reports the error like the other error
        // paths.
        Logger.instance().e("Error on sharing to: %s, requestId size: %s, message: %s", Socials.getSocialNetworkNameById(socialNetworkID), requestID, errorMessage);

        hideLoading();
        showPostErrorDialog();
    }

    protected void showSuccessDialog()
    {
        // Both result dialogs are skipped when the fragment is detached, since getString and the
        // fragment manager need an activity.
        if (getActivity() != null)
        {
            showDialog(ErrorDialog.getInstance(getString(R.string.shared_success)));
        }
    }

    protected void showPostErrorDialog()
    {
        if (getActivity() != null)
        {
            showDialog(ErrorDialog.getInstance(getString(R.string.shared_error)));
        }
    }

    private boolean isPackageInstalled()
    {
        String packagename = "com.facebook.katana";
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launch activity.
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(packagename);
        return intent != null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for ShareToOkActivity's request code are handled here; other codes reach
        // only the superclass.
        if (requestCode == ShareToOkActivity.REQUEST_CODE)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // A RESULT_OK reply counts as success only if its message extra equals
                // POST_RESULT_SUCCESS; any other value, or a non-OK result, shows the error
                // dialog.
                String postResult = data.getStringExtra("message");

                if (ShareToOkActivity.POST_RESULT_SUCCESS.equals(postResult))
                {
                    onPostSuccessfully(6);
                }
                else
                {
                    showPostErrorDialog();
                }
            }
            else
            {
                showPostErrorDialog();
            }

            // The dialog is closed whatever the outcome of this request.
            dismiss();
        }
    }

    /**
     * Picasso target that continues the VK or Twitter share once the image loads or fails; a
     * failure passes null, so the share still goes out without a picture.
     */
    private class ImageLoaderCallback implements Target
    {
        private SocialNetwork socialNetwork;

        public ImageLoaderCallback(SocialNetwork socialNetwork)
        {
            this.socialNetwork = socialNetwork;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
        {
            complete(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable)
        {
            complete(null);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable)
        {

        }

        private void complete(Bitmap bitmap)
        {
            // Only ids 5 and 1 are handled, matching the two networks that onLoginSuccess sends
            // through loadSharedImage.
            switch (socialNetwork.getID())
            {
                case 5: // VK
                    shareToVk(bitmap);
                    break;
                case 1: // Twitter
                    prepareShareToTwitter(bitmap, socialNetwork);
                    break;
            }
        }

    }
}
