package com.lorveren.secondscreen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.activeandroid.sebbia.ActiveAndroid;
import com.lorveren.secondscreen.api.database.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserTest {

    @Test
    public void savedUserModelIsReadBackByUserAndGoneAfterDelete() {
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
        UserModel saved = new UserModel();
        saved.serverUserId = 42;
        saved.userName = "Anna";
        saved.email = "anna@example.com";
        saved.save();

        User.init();
        assertEquals(42, User.getUserId());
        assertEquals("Anna", User.getUserName());
        assertEquals("anna@example.com", User.getUser().email);
        assertEquals(saved.getId(), User.getUser().getId());

        User.getUser().delete();
        User.init();
        assertFalse(User.isAuthorized());
        assertEquals(-1, User.getUserId());
    }
}
