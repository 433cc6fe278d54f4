/*
 * Stand-in for the JPush SDK (cn.jpush.android.api), which no registry serves. Told how setting an
 * alias and tags ended (code 0 is success). The stand-in push service never answers.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
