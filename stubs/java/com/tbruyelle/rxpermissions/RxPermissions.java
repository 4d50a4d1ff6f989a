// Stand-in for RxPermissions (com.tbruyelle.rxpermissions.RxPermissions): a working replacement.
// request(...) emits true only when every permission is granted, asking the user for the missing ones
// through a headless support Fragment, which receives the answer in onRequestPermissionsResult.
// Under Robolectric: grant with ShadowApplication.grantPermissions before the request (emits true at
// once), or answer a pending request with activity.onRequestPermissionsResult(
// shadowOf(activity).getLastRequestedPermission().requestCode, ...) after granting or not.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.AsyncSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final FragmentActivity activity;

    private RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** The activity must be a FragmentActivity (the app's activities are AppCompatActivity). */
    public static RxPermissions getInstance(Activity activity) {
        return new RxPermissions((FragmentActivity) activity);
    }

    public Observable<Boolean> request(String... permissions) {
        List<String> missing = missing(activity, permissions);
        if (missing.isEmpty()) {
            return Observable.just(true);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before API 23 a permission that is not granted is not in the manifest: nothing to ask.
            return Observable.just(false);
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        return fragment.result;
    }

    private static List<String> missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /** Headless fragment that carries one request and its answer. */
    public static class PermissionFragment extends Fragment {
        final AsyncSubject<Boolean> result = AsyncSubject.create();
        String[] permissions;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] asked, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || getActivity() == null) {
                return;
            }
            // A fragment re-created by the system has no request of its own to answer.
            if (permissions != null) {
                result.onNext(missing(getActivity(), permissions).isEmpty());
                result.onCompleted();
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
