/*
 * Robolectric tests of the phone main screen's chat panel against the stub server. The first test
 * hands the application a solved recognition result for the sample show, waits for that chat's
 * history, opens the panel, closes the guide, taps the input while signed out, logs in through the
 * dialog and sends a message. The second adds two chats by hand and checks per-tab drafts and the
 * return of a closed tab. A local await polls the condition, idling the app between checks;
 * tearDown disconnects the shared ChatClient and stops the stub server.
 */
package com.lorveren.secondscreen.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galvadex.audiohybridsearch.ResultAccuracy;
import com.galvadex.audiohybridsearch.model.SearchResult;
import com.galvadex.services.AudioHybridSearchListener;
import com.google.gson.JsonObject;
import com.lorveren.secondscreen.AppStart;
import com.lorveren.secondscreen.R;
import com.lorveren.secondscreen.activity.PhoneSecondScreenActivity;
import com.lorveren.secondscreen.adapter.ChatAdapter;
import com.lorveren.secondscreen.api.chat.ChatClient;
import com.lorveren.secondscreen.api.model.SeriesModel;
import com.lorveren.secondscreen.dialogs.RequiredAuthorizationDialog;
import com.lorveren.secondscreen.stub.SampleMicrophone;
import com.lorveren.secondscreen.stub.StubServer;
import com.lorveren.secondscreen.utils.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** The main screen's chat panel: the show heard on TV opens its chat, where a signed-out user is asked to log in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PhoneChatFragmentTest {

    @After
    public void tearDown() {
        ChatClient.getInstance().disconnect();
        StubServer.stop();
    }

    /**
     * Loops until the condition holds or the deadline passes, calling AppStart.idle(50) between
     * checks; the condition is called once more in the final assertion, so a timeout fails the
     * test instead of returning quietly.
     */
    private static void await(long ms, Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + ms; !condition.call() && System.currentTimeMillis() < end; ) {
            AppStart.idle(50);
        }
        assertTrue(condition.call());
    }

    @Test
    public void signedOutUserIsAskedToLogInAndThenWritesInTheShowsChat() throws Exception {
        StubServer.start();
        final PhoneSecondScreenActivity activity = AppStart.mainScreen();
        // The recogniser reports the show on TV (as it does for stubs/data's sample; heard for real in AudioHybridSearchTest).
        JsonObject sample = SampleMicrophone.sampleInfo();
        ((AudioHybridSearchListener) RuntimeEnvironment.getApplication()).onSearchCompleted(
                new SearchResult(sample.get("series").getAsInt(), sample.get("offset_ms").getAsInt()) {{
                    // The anonymous subclass sets accuracy in its initializer, marking the result
                    // as solved.
                    accuracy = ResultAccuracy.SOLVED;
                }});
        // The chat panel is a fragment placed in the main screen's layout under chat_fragment.
        final PhoneChatFragment chat = (PhoneChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.chat_fragment);
        final RecyclerView list = (RecyclerView) chat.getView().findViewById(R.id.first_chat);
        // Its chat's history comes in under the last-comment bar.
        await(20000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 20);
        // Opens the chat; the idle after it gives the opening time to run before isOpenChat() is
        // checked.
        chat.getView().findViewById(R.id.show_chat).performClick();
        AppStart.idle(500);
        assertTrue(chat.isOpenChat());
        // The first opening shows a guide over the chat, which the user closes.
        assertTrue(activity.findViewById(R.id.chat_learning_layout).isShown());
        activity.findViewById(R.id.close_learning).performClick();

        // Signed out, tapping the input asks to log in; the dialog's button opens the login screen.
        final View send = chat.getView().findViewById(R.id.send_message);
        // The input box is found through the send button's parent, as its sibling.
        final EditText message = (EditText) ((View) send.getParent()).findViewById(R.id.message);
        message.performClick();
        // A tap while signed out must bring up the dialog asking to log in.
        DialogFragment dialog = AppStart.dialog(activity, RequiredAuthorizationDialog.class);
        assertNotNull(dialog);
        // The dialog's auth button puts the login screen in the container, checked after a short
        // idle.
        dialog.getView().findViewById(R.id.auth).performClick();
        AppStart.idle(50);
        assertTrue(activity.findFragmentInContainer() instanceof AuthFragment);

        View auth = activity.findFragmentInContainer().getView();
        ((EditText) auth.findViewById(R.id.login)).setText("viewer@example.com");
        ((EditText) auth.findViewById(R.id.password)).setText("secret12");
        // These are the credentials the stub server accepts, as in AuthFragmentTest.
        auth.findViewById(R.id.enter).performClick();
        // Waits for the authorization and for the login screen to leave the container.
        await(10000, () -> User.isAuthorized() && !(activity.findFragmentInContainer() instanceof AuthFragment));
        // The name comes from the stub server's reply.
        assertEquals("Test Viewer", User.getUserName());

        // Back on the main screen, the message written goes out and comes back into the list.
        message.setText("Hello from the sofa");
        // Sends the text put into the input just before.
        send.performClick();
        final ChatAdapter adapter = (ChatAdapter) list.getAdapter();
        // Polls the adapter of the show's chat list until its last message is the text sent.
        await(10000, () -> "Hello from the sofa".equals(adapter.getLastMessage().message));
        // The message echoed back counts as the signed-in user's own.
        assertTrue(adapter.getLastMessage().isMy());
        // Sending empties the input.
        assertEquals("", message.getText().toString());
    }

    /**
     * Only group id and name are filled in, enough for addChatIfNeeded in these tests.
     */
    private static SeriesModel series(int groupId, String groupName) {
        SeriesModel series = new SeriesModel();
        series.groupId = groupId;
        series.groupName = groupName;
        return series;
    }

    @Test
    public void eachChatTabKeepsItsOwnDraftAndAClosedTabComesBackWithTheNextChat() throws Exception {
        StubServer.start();
        PhoneSecondScreenActivity activity = AppStart.mainScreen();
        PhoneChatFragment chat = (PhoneChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.chat_fragment);
        // Two shows heard one after the other: the newest chat is the first tab.
        chat.addChatIfNeeded(series(1, "Evening Show"));
        // Added second, Youth Team becomes the first tab, so the draft below is typed in its chat.
        chat.addChatIfNeeded(series(2, "Youth Team"));
        View view = chat.getView();
        EditText message = (EditText) ((View) view.findViewById(R.id.send_message).getParent()).findViewById(R.id.message);
        message.setText("Go team!");
        // Switching to Evening Show's tab shows that chat's own empty draft.
        view.findViewById(R.id.tab_second).performClick();
        assertEquals("", message.getText().toString());
        // Going back restores the Youth Team draft.
        view.findViewById(R.id.tab_first).performClick();
        assertEquals("Go team!", message.getText().toString());

        View second = view.findViewById(R.id.tab_second);
        // The close button sits inside the tab view itself.
        second.findViewById(R.id.close).performClick();
        // Closing hides the tab rather than removing it.
        assertEquals(View.GONE, second.getVisibility());
        // Adding the same group again shows the hidden tab once more.
        chat.addChatIfNeeded(series(1, "Evening Show"));
        assertEquals(View.VISIBLE, second.getVisibility());
    }
}
