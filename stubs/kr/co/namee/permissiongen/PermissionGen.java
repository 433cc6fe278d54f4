/*
 * Stand-in for PermissionGen (no registry serves it): with(activity or fragment)
 * .addRequestCode(n).permissions(...).request() asks for the permissions not yet granted through
 * the framework's runtime permission API; when all are already granted it calls the success method
 * at once. onRequestPermissionsResult, forwarded by the activity/fragment, calls the no-argument
 * method annotated @PermissionSuccess(requestCode = n) or @PermissionFail(requestCode = n).
 */
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionGen {

    private final Object target;
    private int requestCode;
    private String[] permissions = new String[0];

    private PermissionGen(Object target) {
        this.target = target;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public static PermissionGen with(Fragment fragment) {
        return new PermissionGen(fragment);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    public void request() {
        Context context = target instanceof Activity ? (Context) target : ((Fragment) target).getActivity();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context == null || ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            invokeAnnotated(target, PermissionSuccess.class, requestCode);
            return;
        }
        String[] asked = denied.toArray(new String[0]);
        if (target instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) target, asked, requestCode);
        } else {
            ((Fragment) target).requestPermissions(asked, requestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        dispatchResult(activity, requestCode, grantResults);
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        dispatchResult(fragment, requestCode, grantResults);
    }

    /** An empty result (the request was interrupted) counts as refused. */
    private static void dispatchResult(Object target, int requestCode, int[] grantResults) {
        // PermissionGen takes the request as granted when no entry of grantResults is refused, so
        // an empty result reaches the success method there; here it goes to the fail method.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        invokeAnnotated(target, granted ? PermissionSuccess.class : PermissionFail.class, requestCode);
    }

    /** Calls the methods of the target's class (or its superclasses) carrying the annotation with this code. */
    private static void invokeAnnotated(Object target, Class<? extends Annotation> annotation, int requestCode) {
        // This lookup also walks superclasses, while PermissionGen looks only at the declared
        // methods of the object's own class.
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                Annotation found = method.getAnnotation(annotation);
                if (found == null || codeOf(found) != requestCode || method.getParameterTypes().length != 0) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    method.invoke(target);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    // What the annotated method throws is rethrown here; PermissionGen catches it
                    // and only prints the stack trace.
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new IllegalStateException(cause);
                }
                return;
            }
        }
    }

    private static int codeOf(Annotation annotation) {
        if (annotation instanceof PermissionSuccess) {
            return ((PermissionSuccess) annotation).requestCode();
        }
        return ((PermissionFail) annotation).requestCode();
    }
}
