/*
 * Robolectric tests that drive the login screen from the navigation drawer against a stub server,
 * checking form errors, server errors, the profile header and logging out. Each test first calls
 * start(), which starts the stub and builds the main screen; tearDown stops the stub and gives
 * AppStart a new event bus. Helpers read the drawer's exit button and menu titles, wait for and
 * close error or achievement dialogs, fill the login form and open the profile. Those that read
 * the container fragment idle the main looper first, so pending fragment transactions have run.
 * One test replaces GraphRequest.executeAsync with a shadow that answers at once.
 */
package com.lorveren.secondscreen.fragment;

import static com.lorveren.secondscreen.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorveren.secondscreen.AppStart;
import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.activity.BaseSecondScreenActivity;
import com.lorveren.secondscreen.dialogs.ErrorDialog;
import com.lorveren.secondscreen.dialogs.LoadingDialog;
import com.lorveren.secondscreen.dialogs.ShareAchievementDialog;
import com.lorveren.secondscreen.navigation.MenuItem;
import com.lorveren.secondscreen.navigation.NavigationDrawerFragment;
import com.lorveren.secondscreen.stub.StubServer;
import com.lorveren.secondscreen.utils.User;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Logging in by e-mail or a social network from the drawer, the profile it leads to, and logging out. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AuthFragmentTest {
    /**
     * Set by start() and read by every helper, so each test calls start() before using them.
     */
    private BaseSecondScreenActivity activity;
    private NavigationDrawerFragment drawer;

    /**
     * Runs after each test, failed ones included, so the stub server is stopped and the event bus
     * replaced before the next test starts.
     */
    @After
    public void tearDown() throws Exception {
        StubServer.stop();
        AppStart.newEventBus();
    }

    /**
     * The stub server is started before the main screen is built, so the screen's first requests
     * have a server to reach; the avatar test calls this only after seeding a signed-in user.
     */
    private void start() throws Exception {
        StubServer.start();
        activity = AppStart.mainScreen();
        drawer = (NavigationDrawerFragment) activity.getNavigationDrawer();
    }

    /**
     * Idling the main looper lets fragment transactions posted by a click or selectItem run first;
     * without it the container could still hold the previous fragment.
     */
    private Fragment screen() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findFragmentInContainer();
    }

    /** The drawer's log in / log out button. */
    private TextView exit() {
        // Its text, "Log in" or "Log out", is how the tests read the signed-in state from the
        // drawer.
        return (TextView) drawer.getView().findViewById(R.id.exit);
    }

    private List<String> menu() {
        ListView list = (ListView) drawer.getView().findViewById(R.id.drawer_list);
        List<String> titles = new ArrayList<>();
        // The loop starts at position 0 and stops before the footer views, so only entries cast to
        // MenuItem are read; with 8 adapter entries and 1 footer, positions 0 to 6 are read.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            titles.add(((MenuItem) list.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    /** Waits for the error dialog, returns its text and closes it. */
    private String error() throws Exception {
        // The dialog is looked up again after the wait because the condition can only return a
        // boolean.
        await(() -> AppStart.dialog(activity, ErrorDialog.class) != null);
        ErrorDialog dialog = (ErrorDialog) AppStart.dialog(activity, ErrorDialog.class);
        String text = ((TextView) dialog.getDialog().findViewById(R.id.message)).getText().toString();
        // The dialog is dismissed and the looper idled so it is gone before the next call;
        // otherwise the next error() would find this dialog at once and return its old text.
        dialog.dismissAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    /**
     * Only fills and submits the form; the outcome, a validation error or the server's reply,
     * arrives later and is read with error() or await.
     */
    private void enter(AuthFragment auth, String login, String password) {
        ((TextView) auth.getView().findViewById(R.id.login)).setText(login);
        ((TextView) auth.getView().findViewById(R.id.password)).setText(password);
        auth.getView().findViewById(R.id.enter).performClick();
    }

    /** Back on the main screen the new user's first widget view earns an achievement, offered for sharing: closed. */
    private void closeAchievementOffer() throws Exception {
        // Fails the test if the offer never appears, so it is only called after a sign-in has
        // brought the user back to the main screen.
        await(() -> AppStart.dialog(activity, ShareAchievementDialog.class) != null);
        AppStart.dialog(activity, ShareAchievementDialog.class).getView().findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the profile from the drawer and returns its header. */
    private View profile() {
        // Drawer position 1 is taken as the profile; the cast fails if another screen opens there.
        drawer.selectItem(1);
        ProfileFragment profile = (ProfileFragment) screen();
        return profile.getView();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void emailLoginChecksTheFormShowsTheServerErrorThenOpensTheProfileAndLogsOut() throws Exception {
        start();
        assertEquals("Log in", exit().getText().toString());
        exit().performClick();
        AuthFragment auth = (AuthFragment) screen();

        // This address is rejected by the form's e-mail check; the expected text is the app's
        // invalid-e-mail string, not a server message.
        enter(auth, "viewer@example", "secret12");
        assertEquals(activity.getString(R.string.validation_email_error_invalid), error());
        // A well-formed address with the five-character password 12345 is turned down as a short
        // password.
        enter(auth, "viewer@example.com", "12345");
        assertEquals(activity.getString(R.string.validation_password_error_short), error());
        // Both checks pass, so the stub server is asked; it refuses this password and the user
        // stays signed out.
        enter(auth, "viewer@example.com", "secret13");
        assertEquals("Wrong e-mail or password", error());
        assertFalse(User.isAuthorized());

        enter(auth, "viewer@example.com", "secret12");
        // Waits for both the stored authorization and the container leaving the login screen.
        await(() -> User.isAuthorized() && !(screen() instanceof AuthFragment));
        assertEquals("Log out", exit().getText().toString());
        // The item is present only while signed in, as the check after logging out confirms.
        assertTrue(menu().contains("My comments"));
        closeAchievementOffer();

        View header = profile();
        // The score view turns visible only once the profile's data has arrived, so the name and
        // score are read after this wait.
        await(() -> header.findViewById(R.id.score).getVisibility() == View.VISIBLE);
        assertEquals("Test Viewer", text(header, R.id.name));
        // The header's sign-in block is hidden while a user is signed in.
        assertEquals(View.GONE, header.findViewById(R.id.auth).getVisibility());
        // The welcome widget seen on the main screen scored 1.
        assertEquals("1", text(header, R.id.score));

        // While signed in, the same exit button logs out instead of opening the login screen.
        exit().performClick();
        await(() -> !User.isAuthorized() && "Log in".equals(exit().getText().toString()));
        assertFalse(menu().contains("My comments"));
        // The header taken before logging out is checked again: it updates in place, showing the
        // sign-in block and hiding the score.
        assertEquals(View.VISIBLE, header.findViewById(R.id.auth).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.score).getVisibility());
    }

    /** Signs in with the drawer's VK button. */
    private void signInWithVk() throws Exception {
        // Signed out, the exit button opens the login screen, whose from_vk button starts the
        // social sign-in.
        exit().performClick();
        ((AuthFragment) screen()).getView().findViewById(R.id.from_vk).performClick();
        await(() -> User.isAuthorized() && !(screen() instanceof AuthFragment));
    }

    @Test
    public void socialSignInRegistersThePersonAndFindsTheSameAccountAgain() throws Exception {
        start();
        signInWithVk();
        assertTrue(menu().contains("My comments"));
        closeAchievementOffer();
        // The account id from the first sign-in, compared later with the id after signing in a
        // second time.
        long account = User.getUserId();
        View header = profile();
        await(() -> header.findViewById(R.id.score).getVisibility() == View.VISIBLE);
        // The profile shows the name the server registered for the person and sent back.
        assertFalse(User.getUserName().isEmpty());
        assertEquals(User.getUserName(), text(header, R.id.name));
        exit().performClick();
        // Waits until signed out, so the second sign-in starts from the signed-out state.
        await(() -> !User.isAuthorized());

        // The person's network id is the key of the account: signing in again finds the same one.
        signInWithVk();
        assertEquals(account, User.getUserId());
    }

    /** The "me" request of the from_fb sign-in is answered without the token_for_business field. */
    @Implements(GraphRequest.class)
    public static class GraphWithoutBusinessToken {
        /**
         * Robolectric injects the GraphRequest being shadowed, so its private fields can be read.
         */
        @RealObject
        private GraphRequest request;

        /**
         * Replaces the real executeAsync, so no request leaves the test.
         */
        @Implementation
        protected void executeAsync() {
            // The request's callback is private, so it is read by reflection under the field name
            // "callback".
            final GraphRequest.GraphJSONObjectCallback callback = ReflectionHelpers.getField(request, "callback");
            // Posting to the main looper answers after executeAsync returns, as a real reply
            // would; the callback runs when the test next idles the looper, with an empty
            // JSONObject as the reply.
            new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new JSONObject(), new GraphResponse()));
        }
    }

    @Test
    @Config(shadows = GraphWithoutBusinessToken.class)
    public void signInReplyWithoutTheBusinessTokenShowsTheErrorAndLetsTheUserTryAgain() throws Exception {
        start();
        exit().performClick();
        AuthFragment auth = (AuthFragment) screen();
        auth.getView().findViewById(R.id.from_fb).performClick();
        // The text expected is the Facebook SDK's internet-permission error message.
        assertEquals(activity.getString(R.string.com_facebook_internet_permission_error_message), error());
        // After the error no loading dialog is left, and the from_fb button can be clicked again
        // for another try.
        assertNull(AppStart.dialog(activity, LoadingDialog.class));
        assertTrue(auth.getView().findViewById(R.id.from_fb).isClickable());
    }

    @Test
    public void loginEndingAfterTheScreenIsGoneLeavesTheAppRunning() throws Exception {
        start();
        exit().performClick();
        AuthFragment auth = (AuthFragment) screen();
        // The server accepts the login; the screen is gone before it steps back.
        auth.onLoaded(null);
        // onLoaded(null) stands for the server's accepted login; popping the back stack at once
        // removes the login screen before anything onLoaded posted has run.
        activity.getSupportFragmentManager().popBackStackImmediate();
        // Idling runs the work left from onLoaded after its fragment is gone; the test passes only
        // if that does not leave the activity finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void profileShowsTheAvatarThoughMemoryIsFreedWhileItLoads() throws Exception {
        // The user is signed in and given an avatar URL before start(), so the profile loads that
        // URL as soon as it opens.
        AppStart.signIn(5001, "Test Viewer");
        User.getUser().avatarUrl = "https://video.example/img/200x200/5d4037.png";
        // Saved so the stored user carries the URL when the screens read it.
        User.getUser().save();
        start();
        View header = profile();
        // Garbage collection is requested while the avatar may still be loading; the cover image
        // must still become visible afterwards.
        System.gc();
        await(() -> header.findViewById(R.id.cover_image).getVisibility() == View.VISIBLE);
    }
}
