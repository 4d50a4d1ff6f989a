/*
 * Logs the user in with email and password, or through one of four social networks. On server
 * success it posts OnAuthStateChangedEvent(true) and goes back. A click disables all five buttons.
 * It then leads either to local checks and an AuthUserRequest, or to a social login whose person
 * callback builds the request; network 4 first fetches a business token through a Graph request.
 * The fragment is the loader callback for every request, so onLoaded or onFail ends each server
 * attempt. socials is created in onAttach and released in onDetach.
 */
package com.lorveren.secondscreen.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.api.request.AuthUserRequest;
import com.lorveren.secondscreen.event.OnAuthStateChangedEvent;
import com.lorveren.secondscreen.utils.GaHelper;
import com.lorveren.secondscreen.utils.Logger;
import com.lorveren.secondscreen.utils.Socials;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.flurry.android.FlurryAgent;
import com.github.gorbin.asne.core.SocialNetwork;
import com.github.gorbin.asne.core.persons.SocialPerson;
import com.sydetra.app.thaipyn.appcore.api.AppApiErrorResponse;
import com.sydetra.app.thaipyn.appcore.api.AppApiLoaderManager;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthFragment extends PopupFragment implements View.OnClickListener, AppApiLoaderManager.LoadCompleteCallback<Void>, Socials.SocialsListener {
    @Bind(R.id.login)
    TextView login;

    @Bind(R.id.password)
    TextView password;

    @Bind(R.id.enter)
    Button enter;

    @Bind(R.id.from_vk)
    Button fromVk;

    @Bind(R.id.from_fb)
    Button fromFb;

    @Bind(R.id.from_tw)
    Button fromTw;

    @Bind(R.id.from_ok)
    Button fromOk;

    /**
     * Created in onAttach, so it is null before attach. loginFromSocial and onDetach both use it.
     */
    private Socials socials;

    /**
     * Bound to the looper of the thread that builds the fragment. It runs steps after the current
     * callback has returned.
     */
    private Handler handler = new Handler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        socials = new Socials(this, this);
        socials.initSocials();
    }

    @Override
    public void onDetach() {
        // A failure in removeSocials is only printed, so super.onDetach is still reached.
        try {
            socials.removeSocials();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.auth_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One listener serves all five buttons; onClick dispatches on the view id.
        enter.setOnClickListener(this);
        fromVk.setOnClickListener(this);
        fromFb.setOnClickListener(this);
        fromTw.setOnClickListener(this);
        fromOk.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super and clears the bound views, so later code must not touch those fields.
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        GaHelper.trackingScreen(getActivity(), "Login_Screen");
        FlurryAgent.logEvent("Login_Screen");
        // Buttons are enabled again on every return to this screen.
        switchEnabledButton(true);
    }

    @Override
    public void onClick(View v) {
        // Blocks a second attempt while one is running. Every failure path below re-enables the
        // buttons.
        switchEnabledButton(false);
        // network ids: 1 Twitter, 4 Facebook, 5 VK, 6 OK
        switch (v.getId()) {
            case R.id.enter:
                trackingAction("Videomore_Email");
                FlurryAgent.logEvent("Login_Videomore_Email");
                loginFromEmail();
                break;
            case R.id.from_vk:
                trackingAction("Vk");
                FlurryAgent.logEvent("Login_Vk");
                loginFromSocial(5);
                break;
            case R.id.from_fb:
                trackingAction("Fb");
                FlurryAgent.logEvent("Login_Fb");
                loginFromSocial(4);
                break;
            case R.id.from_tw:
                trackingAction("Twitter");
                FlurryAgent.logEvent("Login_Twitter");
                loginFromSocial(1);
                break;
            case R.id.from_ok:
                trackingAction("Ok");
                FlurryAgent.logEvent("Login_Ok");
                loginFromSocial(6);
                break;
        }
    }

    /**
     * setClickable stops taps but keeps each button's enabled look. All five buttons always switch
     * together.
     */
    private void switchEnabledButton(boolean value) {
        enter.setClickable(value);
        fromFb.setClickable(value);
        fromTw.setClickable(value);
        fromVk.setClickable(value);
        fromOk.setClickable(value);
    }

    private void trackingAction(String action) {
        GaHelper.trackingEvent(getActivity(), "Login", action);
    }

    /**
     * Checks the email first, then the password length. Either failure re-enables the buttons and
     * shows its own error without sending any request. Example: a valid email with the
     * five-character password "abc12" gets the short-password error.
     */
    private void loginFromEmail() {
        if (validateEmail(login.getText().toString())) {
            if (validatePassword(password.getText().toString())) {
                showLoading();
                getFragmentLoaderManager().load(new AuthUserRequest(login.getText().toString(), password.getText().toString()), this);
            } else {
                switchEnabledButton(true);
                showErrorDialog(getString(R.string.validation_password_error_short));
            }
        } else {
            switchEnabledButton(true);
            showErrorDialog(getString(R.string.validation_email_error_invalid));
        }
    }

    /**
     * A network that is not connected logs in first, and onLoginSuccess then asks for the person.
     * A connected network asks at once, so both paths reach requestCurrentPerson.
     */
    private void loginFromSocial(int networkId) {
        SocialNetwork socialNetwork = socials.getSocialNetwork(networkId);
        if (!socialNetwork.isConnected()) {
            socialNetwork.requestLogin();
        } else {
            socialNetwork.requestCurrentPerson();
        }
    }

    private boolean validateEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean validatePassword(String password) {
        // Only the length is checked: six characters pass, five fail.
        return password.length() >= 6;
    }

    /**
     * The result is Void; only success matters here.
     */
    @Override
    public void onLoaded(Void result) {
        hideLoading();
        EventBus.getDefault().post(new OnAuthStateChangedEvent(true));

        // Deferred until the current callback returns. A fragment detached before the runnable
        // runs has no activity to go back in.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    public void onFail(AppApiErrorResponse error) {
        hideLoading();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    switchEnabledButton(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        showErrorDialog(error.restErrorMessage);
    }

    @Override
    public void onLoginSuccess(SocialNetwork socialNetwork) {
        socialNetwork.requestCurrentPerson();
    }

    @Override
    public void onError(int socialNetworkID, String requestID) {
        Logger.instance().e(requestID);
        switchEnabledButton(true);
        showErrorDialog(getString(R.string.auth_error));
    }

    @Override
    public void onPersonLoaded(final int networkId, final SocialPerson socialPerson) {
        // Loading is hidden by onLoaded or onFail of the auth request, or when the business token
        // cannot be read.
        showLoading();

        // Facebook logins authenticate with the token_for_business
        if (4 == networkId) {
            getTokenForBusiness(socialPerson);
        } else {
            getFragmentLoaderManager().load(new AuthUserRequest(networkId, socialPerson), this);
        }
    }

    /**
     * Asks the Graph API for the current user's token_for_business, using the current access
     * token. With a null user the person's id serves as the token. A user object without the field
     * throws JSONException, which hides loading, re-enables the buttons and shows an error.
     */
    private void getTokenForBusiness(final SocialPerson socialPerson) {
        Bundle params = new Bundle();
        params.putString("fields", "token_for_business");
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject user, GraphResponse response) {
                try {
                    String token;
                    if (user == null) {
                        token = socialPerson.id;
                    } else {
                        token = user.getString("token_for_business");
                    }

                    // The token goes in as the third argument, and the network id is fixed at 4.
                    // The fragment is again the callback, so onLoaded or onFail ends this attempt.
                    getFragmentLoaderManager().load(new AuthUserRequest(4, socialPerson, token), AuthFragment.this);

                } catch (JSONException e) {
                    Logger.instance().e(e);
                    hideLoading();
                    switchEnabledButton(true);
                    showErrorDialog(getString(R.string.com_facebook_internet_permission_error_message));
                }
            }
        });

        // The fields parameter is set before executeAsync, so the request asks only for the
        // business token.
        request.setParameters(params);
        request.executeAsync();
    }


}
