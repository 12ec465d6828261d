// Stand-in for RxPermissions 2 (com.github.tbruyelle:rxpermissions), which no registry serves: on subscription it
// answers at once for the permissions already granted and asks Android for the others through a headless fragment
// (Fragment.requestPermissions), emitting what Android answers.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

/**
 * Offers only requestEach and requestEachCombined. The library also has request, ensure,
 * ensureEach, isGranted and isRevoked, so code calling those will not compile here.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentManager fragmentManager;

    public RxPermissions(@NonNull FragmentActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(@NonNull Fragment fragment) {
        fragmentManager = fragment.getChildFragmentManager();
    }

    /** One {@link Permission} per permission asked, in the order asked. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> Observable.concat(request(permissions)));
    }

    /** One {@link Permission}: granted when all are, with the rationale flag of any refused one. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).toList().map(answers -> {
            boolean granted = true, rationale = false;
            for (Permission answer : answers) {
                granted &= answer.granted;
                rationale |= !answer.granted && answer.shouldShowRequestPermissionRationale;
            }
            return new Permission(granted, rationale);
        }).toObservable();
    }

    private List<Observable<Permission>> request(String[] permissions) {
        PermissionsFragment fragment = (PermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        List<Observable<Permission>> answers = new ArrayList<>();
        List<String> asked = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
                answers.add(Observable.just(new Permission(true, false)));
                continue;
            }
            AsyncSubject<Permission> subject = fragment.pending.get(permission);
            if (subject == null) {
                subject = AsyncSubject.create();
                fragment.pending.put(permission, subject);
                asked.add(permission);
            }
            answers.add(subject);
        }
        if (!asked.isEmpty()) fragment.requestPermissions(asked.toArray(new String[0]), 42);
        return answers;
    }

    /** Headless fragment that receives Android's answer. */
    public static class PermissionsFragment extends Fragment {
        final Map<String, AsyncSubject<Permission>> pending = new HashMap<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                AsyncSubject<Permission> subject = pending.remove(permissions[i]);
                if (subject == null) continue;
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(granted, !granted && shouldShowRequestPermissionRationale(permissions[i])));
                subject.onComplete();
            }
        }
    }
}
