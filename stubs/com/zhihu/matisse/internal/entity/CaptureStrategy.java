/*
 * Stand-in for Matisse's CaptureStrategy (com.zhihu.matisse), which no registry serves. Says where
 * a camera shot goes: the public Pictures folder (isPublic) or the app's own external Pictures
 * folder, shared with the camera app through the FileProvider of the given authority.
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
