/*
 * Parent home screen: it gives BaseMainActivity three tab titles and builds the fragment behind
 * each tab, reusing the principal message and mine fragments for tabs 1 and 2.
 */
package com.solvomex.sycz.ui.activity.parent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solvomex.sycz.ui.base.activity.BaseMainActivity;
import com.solvomex.sycz.ui.fragment.parent.ParentMyChildFragment;
import com.solvomex.sycz.ui.fragment.principal.PrincipalMessageFragment;
import com.solvomex.sycz.ui.fragment.principal.PrincipalMineFragment;

/** Home shell for parents: my children, messages and mine tabs. */
public class ParentMainActivity extends BaseMainActivity {

    public static void startTo(Context context) {
        Intent intent = new Intent(context, ParentMainActivity.class);
        // An Activity context can start the screen in its own task, but any other context, such as
        // the application, needs FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected String[] getTabTitles() {
        return new String[]{"我的孩子", "消息", "我的"};
    }

    @Override
    protected Fragment newTabFragment(int index) {
        switch (index) {
            case 0:
                return ParentMyChildFragment.newInstance("", "");
            case 1:
                return PrincipalMessageFragment.newInstance("", "");
            // Index 2, and any higher index, gets the mine fragment.
            default:
                return PrincipalMineFragment.newInstance("", "");
        }
    }
}
