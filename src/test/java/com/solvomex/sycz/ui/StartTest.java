/*
 * Robolectric tests that start the app's entry screen and the two home screens reached after
 * logging in. The login test opens LoginActivity with a MAIN intent, checks that its three views
 * exist, and checks that a MaterialDialog is on screen. Each home test logs in with a phone number
 * through the AppTest helpers logIn and follow. It then compares the home screen's tab titles, in
 * order, and clicks each tab in turn, waiting until a fragment of the expected class is visible.
 */
package com.solvomex.sycz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solvomex.sycz.AppTest;
import com.solvomex.sycz.R;
import com.solvomex.sycz.ui.activity.all.LoginActivity;
import com.solvomex.sycz.ui.activity.parent.ParentMainActivity;
import com.solvomex.sycz.ui.activity.principal.PrincipalMainActivity;
import com.solvomex.sycz.ui.fragment.parent.ParentMyChildFragment;
import com.solvomex.sycz.ui.fragment.principal.PrincipalKindergartenFragment;
import com.solvomex.sycz.ui.fragment.principal.PrincipalMessageFragment;
import com.solvomex.sycz.ui.fragment.principal.PrincipalMineFragment;

import de.mrapp.android.dialog.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The start (LoginActivity, the launcher) and the two home screens with their tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    /**
     * Collects the text of every child of radio_group in view order. It casts each child to
     * RadioButton, so any other child view type would throw ClassCastException.
     */
    private static List<String> tabs(Activity home) {
        RadioGroup group = home.findViewById(R.id.radio_group);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            titles.add(((RadioButton) group.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /**
     * Only the first button whose text equals the title is clicked and checked. The check passes
     * as soon as any visible fragment is an instance of the expected class, even if another
     * fragment is also visible.
     */
    private static <T extends Fragment> void assertTab(AppCompatActivity home, String title, Class<T> fragment) {
        RadioGroup group = home.findViewById(R.id.radio_group);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.getText().toString().equals(title)) {
                button.performClick();
                // The fragment switch is checked through waitUntil rather than once right after
                // the click.
                waitUntil(title + " tab", () -> {
                    for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                        // isInstance also accepts subclasses. isVisible is true only for a
                        // fragment that is added, not hidden, and has an attached, shown view.
                        if (fragment.isInstance(f) && f.isVisible()) {
                            return true;
                        }
                    }
                    return false;
                });
                return;
            }
        }
        // The message lists the titles actually found, for example "no tab 园务 in [我的孩子, 消息, 我的]".
        throw new AssertionError("no tab " + title + " in " + tabs(home));
    }

    @Test
    public void launcherOpensLoginWithItsLayoutAndAsksConsent() {
        LoginActivity login = open(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
        assertNotNull(login.findViewById(R.id.login_username));
        assertNotNull(login.findViewById(R.id.login_password));
        assertNotNull(login.findViewById(R.id.con_btn));
        // getShownDialogs can hold dialogs already dismissed, so isShowing is also required.
        assertTrue("consent dialog", ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof MaterialDialog && d.isShowing()));
    }

    @Test
    public void principalHomeOpensWithItsTabs() {
        PrincipalMainActivity home = follow(logIn("13800000001"), PrincipalMainActivity.class);
        // List equality compares order too, so a reordered tab bar fails here even with the same
        // titles.
        assertEquals(List.of("园务", "消息", "我的"), tabs(home));
        assertTab(home, "园务", PrincipalKindergartenFragment.class);
        assertTab(home, "消息", PrincipalMessageFragment.class);
        assertTab(home, "我的", PrincipalMineFragment.class);
    }

    @Test
    public void parentHomeOpensWithItsTabs() {
        ParentMainActivity home = follow(logIn("13800000003"), ParentMainActivity.class);
        assertEquals(List.of("我的孩子", "消息", "我的"), tabs(home));
        assertTab(home, "我的孩子", ParentMyChildFragment.class);
        // The parent home is expected to reuse the principal's message and mine fragment classes
        // for its last two tabs.
        assertTab(home, "消息", PrincipalMessageFragment.class);
        assertTab(home, "我的", PrincipalMineFragment.class);
    }
}
