/*
 * Principal and teacher home screen whose tab list depends on the static role in Constants: only
 * the three roles that include parent get a fourth children tab. getTabTitles and newTabFragment
 * both read isAlsoParent. The role must therefore be set before BaseMainActivity builds the tabs
 * and must stay the same while this screen lives, or titles and fragments would disagree.
 */
package com.solvomex.sycz.ui.activity.principal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solvomex.sycz.app.Constants;
import com.solvomex.sycz.app.UserRoleType;
import com.solvomex.sycz.ui.base.activity.BaseMainActivity;
import com.solvomex.sycz.ui.fragment.parent.ParentMyChildFragment;
import com.solvomex.sycz.ui.fragment.principal.PrincipalKindergartenFragment;
import com.solvomex.sycz.ui.fragment.principal.PrincipalMessageFragment;
import com.solvomex.sycz.ui.fragment.principal.PrincipalMineFragment;

/**
 * Home shell for principals and teachers: workbench, (my children for staff who are also
 * parents), messages and mine tabs.
 */
public class PrincipalMainActivity extends BaseMainActivity {

    public static void startTo(Context context) {
        Intent intent = new Intent(context, PrincipalMainActivity.class);
        // Contexts that are not activities need FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Staff whose role also includes parent get the "my children" tab. */
    private static boolean isAlsoParent() {
        // A null role, which BaseMainActivity tries to restore first, counts as not a parent.
        UserRoleType role = Constants.userRoleType;
        return role == UserRoleType.ROLE_PARENT_TEACHER
                || role == UserRoleType.ROLE_PARENT_TEACHER_PRINCIPAL
                || role == UserRoleType.ROLE_PRINCIPAL_PARENT;
    }

    @Override
    protected String[] getTabTitles() {
        if (isAlsoParent()) {
            return new String[]{"园务", "我的孩子", "消息", "我的"};
        }
        return new String[]{"园务", "消息", "我的"};
    }

    @Override
    protected Fragment newTabFragment(int index) {
        // Example with three tabs: tab 1 (messages) maps to case 2, and tab 2 (mine) maps to 3,
        // which falls to default.
        if (!isAlsoParent() && index > 0) {
            // Without the children tab the later tabs move up by one.
            index++;
        }
        switch (index) {
            case 0:
                return PrincipalKindergartenFragment.newInstance("", "");
            case 1:
                return ParentMyChildFragment.newInstance("", "");
            case 2:
                return PrincipalMessageFragment.newInstance("", "");
            // Index 3 and above get the mine fragment.
            default:
                return PrincipalMineFragment.newInstance("", "");
        }
    }
}
