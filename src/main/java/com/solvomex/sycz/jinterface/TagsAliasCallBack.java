/*
 * Handles JPush's result for setting alias and tags, holding the handler weakly so this callback
 * does not keep it alive. Code 0 clears every pending message on the handler and drops the
 * reference; code 6002 posts message 1001 carrying an AliasTags after 60000 ms; any other code is
 * only logged.
 */
package com.solvomex.sycz.jinterface;

import android.os.Handler;

import cn.jpush.android.api.TagAliasCallback;

import com.solvomex.sycz.bean.AliasTags;
import com.solvomex.sycz.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * 极光设置 tag 和 alias 的回调
 */

public class TagsAliasCallBack implements TagAliasCallback {

    WeakReference<Handler> mHandler;

    public TagsAliasCallBack(Handler handler) {
        mHandler = new WeakReference<>(handler);
    }

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        String logs;
        switch (code) {
            case 0:
                logs = "Set tag and alias success";
                LogUtil.e("JIGUANG" + logs);
                // 已经成功设置了tags 移除handler
                if(mHandler!=null&&mHandler.get()!=null) {
                     mHandler.get().removeCallbacksAndMessages(null);
                     // With the reference dropped, later results can no longer schedule anything
                     // on this handler.
                     mHandler = null;
                }
                break;
            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                LogUtil.e("JIGUANG" + logs);
                AliasTags aliasTags = new AliasTags(alias,tags);
                // 延迟60秒来调用 Handler 设置别名
                if(mHandler!=null&&mHandler.get()!=null) {
                    mHandler.get().sendMessageDelayed(mHandler.get().obtainMessage(1001, aliasTags),1000*60);
                }
                break;
            default:
                logs = "Failed with errorCode = " + code;
                LogUtil.e("JIGUANG" + logs);
        }
    }
}
