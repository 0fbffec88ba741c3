/*
 * Drives the intro, login, sign-up, forgot-password and choose screens through Robolectric by
 * typing into fields and clicking views. It then checks the toast shown, the next screen started,
 * the saved preferences and the users the server holds. Each click goes through the base class's
 * click, which idles the main looper so the reply to a background request is handled before the
 * asserts run. Tests seed server.users as email mapped to {id, password} before opening a screen.
 */
package com.quatenex.flimifyimg.flimfiimgmem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quatenex.flimifyimg.flimfiimgmem.Activity.Choosescreen;
import com.quatenex.flimifyimg.flimfiimgmem.Activity.Forgotpswd;
import com.quatenex.flimifyimg.flimfiimgmem.Activity.Introscreen;
import com.quatenex.flimifyimg.flimfiimgmem.Activity.Login;
import com.quatenex.flimifyimg.flimfiimgmem.Activity.Signup;
import com.quatenex.flimifyimg.flimfiimgmem.Others.Global;
import com.quatenex.flimifyimg.flimfiimgmem.Others.SaveSharedPreference;
import com.quatenex.flimifyimg.flimfiimgmem.Others.Userdatas;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    /**
     * Sets the field's text directly; the cast fails if the id names a view that is not an
     * EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void introMovesOnWithNextAndDoneOpensLogin() {
        Introscreen intro = Robolectric.buildActivity(Introscreen.class).setup().get();
        TextView action = (TextView) intro.findViewById(R.id.actiontext);
        // Three clicks on the one action text step through the pages: the label reads NEXT after
        // the first and DONE after the second.
        click(intro, R.id.actiontext);
        assertEquals("NEXT", action.getText().toString());
        click(intro, R.id.actiontext);
        assertEquals("DONE", action.getText().toString());
        click(intro, R.id.actiontext);
        // The third click both stores the intro flag as yes and opens Login.
        assertEquals("yes", SaveSharedPreference.getDatas(intro).intro);
        assertEquals(".Activity.Login", opened(intro));
    }

    @Test
    public void loginSavesTheSessionAndOpensChoosescreen() {
        server.users.put("a@b.com", new String[]{"4", "secret1"});
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.email, "a@b.com");
        type(login, R.id.pass, "secret1");
        click(login, R.id.login);
        assertEquals(".Activity.Choosescreen", opened(login));
        Userdatas saved = SaveSharedPreference.getDatas(login);
        // Saved order is intro, id, email, password; the password slot is empty, matching the
        // empty string Login passes.
        assertArrayEquals(new String[]{"yes", "4", "a@b.com", ""},
                new String[]{saved.intro, saved.id, saved.email, saved.password});
        // Scans every stored preference value, so a copy of the password under any key would fail
        // the test.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(login).getAll().containsValue("secret1"));
        assertEquals("4", Global.userid);
    }

    @Test
    public void loginRefusesAnEmptyFieldAWrongPasswordAndNoServer() {
        server.users.put("a@b.com", new String[]{"4", "secret1"});
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.email, "a@b.com");
        // Only the email is typed, so the click stops at the empty-field toast.
        click(login, R.id.login);
        assertEquals("Enter Email and Password", ShadowToast.getTextOfLatestToast());
        type(login, R.id.pass, "wrong");
        click(login, R.id.login);
        // A wrong password gets 0 back: the toast shows, no screen opens and no id is saved.
        assertEquals("Invalid Email or Password", ShadowToast.getTextOfLatestToast());
        assertNull(opened(login));
        assertEquals("", SaveSharedPreference.getDatas(login).id);
        // With the server stopped the request throws, the result stays null, and Login opens
        // Nointernet even with the right password.
        server.stop();
        type(login, R.id.pass, "secret1");
        click(login, R.id.login);
        assertEquals(".Activity.Nointernet", opened(login));
    }

    @Test
    public void signupRegistersOnceAndOpensLogin() {
        Signup signup = Robolectric.buildActivity(Signup.class).setup().get();
        type(signup, R.id.emailadd, "new@user.com");
        type(signup, R.id.pass, "secret1");
        type(signup, R.id.conpass, "secret1");
        click(signup, R.id.checkbox);
        // The terms checkbox was ticked first, since sign-up refuses without it.
        click(signup, R.id.create);
        assertEquals("Registered successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("secret1", server.users.get("new@user.com")[1]);
        assertEquals(".Activity.Login", opened(signup));
        // The same email again with a new password: the server refuses and keeps the first
        // password.
        type(signup, R.id.emailadd, "new@user.com");
        type(signup, R.id.pass, "other12");
        type(signup, R.id.conpass, "other12");
        click(signup, R.id.create);
        assertEquals("User Already Exist", ShadowToast.getTextOfLatestToast());
        assertEquals("secret1", server.users.get("new@user.com")[1]);
    }

    @Test
    public void signupChecksEmailPasswordTermsAndConfirmation() {
        Signup signup = Robolectric.buildActivity(Signup.class).setup().get();
        // Each step fixes one field and meets the next rule in turn: email format, then at least 6
        // password characters (short has 5), then the terms box, then the confirmation match.
        type(signup, R.id.emailadd, "not-an-email");
        click(signup, R.id.create);
        assertEquals("Enter Valid Email ID", ShadowToast.getTextOfLatestToast());
        type(signup, R.id.emailadd, "new@user.com");
        type(signup, R.id.pass, "short");
        click(signup, R.id.create);
        assertEquals("Password must contain Minimum 6 Characters", ShadowToast.getTextOfLatestToast());
        type(signup, R.id.pass, "secret1");
        click(signup, R.id.create);
        assertEquals("Enable Terms and Condition", ShadowToast.getTextOfLatestToast());
        click(signup, R.id.checkbox);
        type(signup, R.id.conpass, "secret2");
        click(signup, R.id.create);
        assertEquals("Password mismatch", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts registered a user.
        assertEquals(0, server.users.size());

        // The terms panel opens from the terms link and closes either through its OK area or
        // through Back.
        View terms = signup.findViewById(R.id.termsandcond);
        click(signup, R.id.terms);
        assertEquals(View.VISIBLE, terms.getVisibility());
        click(signup, R.id.oklay);
        assertEquals(View.GONE, terms.getVisibility());
        click(signup, R.id.terms);
        signup.onBackPressed();
        assertEquals(View.GONE, terms.getVisibility());
    }

    @Test
    public void forgotPasswordSendsForAKnownEmailOnly() {
        server.users.put("a@b.com", new String[]{"4", "secret1"});
        Forgotpswd forgot = Robolectric.buildActivity(Forgotpswd.class).setup().get();
        // No email gives the prompt toast, an unknown email gets the register toast and opens
        // nothing, and a known one returns to Login.
        click(forgot, R.id.forgotpswd);
        assertEquals("Enter Email address", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.emailadd, "who@b.com");
        click(forgot, R.id.forgotpswd);
        assertEquals("Invalid User!!Register!!", ShadowToast.getTextOfLatestToast());
        assertNull(opened(forgot));
        type(forgot, R.id.emailadd, "a@b.com");
        click(forgot, R.id.forgotpswd);
        assertEquals(".Activity.Login", opened(forgot));
    }

    @Test
    public void chooseLoadsTheClipsForMemesOnly() {
        Choosescreen choose = Robolectric.buildActivity(Choosescreen.class).setup().get();
        // The filmfyyourself option only toasts and opens nothing.
        click(choose, R.id.filmfyyourself);
        assertEquals("Will be Released Soon", ShadowToast.getTextOfLatestToast());
        assertNull(opened(choose));
        click(choose, R.id.videomem);
        assertEquals(".Activity.Homescreen", opened(choose));
        // The videomem click fills Global.lancat with 12 entries and Global.english with 2 clips
        // from the server's data.
        assertEquals(12, Global.lancat.size());
        assertEquals(2, Global.english.size());

        Global.Server = server.url() + "broken/"; // answers an error text, not a list
        // A reply that is text rather than a list leads to Nointernet as well, not only a missing
        // reply.
        click(choose, R.id.videomem);
        assertEquals(".Activity.Nointernet", opened(choose));
    }
}
