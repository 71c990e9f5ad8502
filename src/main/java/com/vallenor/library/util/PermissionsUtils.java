/*
 * Asks for Android runtime permissions on behalf of one activity and runs the caller's callbacks
 * once the answer is in. checkForPermissions finds the missing permissions and either runs
 * onGranted at once or stores a PendingRequest under a new request code. The activity must forward
 * its onRequestPermissionsResult here. That method looks up the request by code, removes it, and
 * takes the granted or the declined path.
 */
package com.vallenor.library.util;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.vallenor.library.LibAbstractActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs an action once runtime permissions are granted. Missing permissions are requested, after an
 * optional explanation dialog when Android asks for a rationale; a refusal shows the denied
 * permission's message and runs the decline action.
 */
public class PermissionsUtils {

    private static final int REQUEST_CODE_BASE = 0x700;

    private final LibAbstractActivity activity;
    /**
     * Requests still waiting for an answer, keyed by the request code passed to the system.
     */
    private final SparseArray<PendingRequest> pendingRequests = new SparseArray<>();
    private int nextRequest = 0;

    public PermissionsUtils(LibAbstractActivity activity) {
        this.activity = activity;
    }

    public void checkForPermissions(final String[] permissions, final int[] deniedMessageResIds, final Runnable onGranted, final Runnable onDeclined, final int explanationResId) {
        final List<String> missing = new ArrayList<>();
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                // If any one missing permission wants a rationale, the explanation is shown for
                // the whole set.
                showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (missing.isEmpty()) {
            onGranted.run();
            return;
        }

        // Stores the caller's full permission list, not just the missing ones, so its indexes
        // still line up with deniedMessageResIds.
        final PendingRequest request = new PendingRequest(permissions, deniedMessageResIds, onGranted, onDeclined);
        final String[] toRequest = missing.toArray(new String[0]);
        // Without an explanation resource, the dialog is skipped even when Android asks for a
        // rationale.
        if (showRationale && explanationResId != 0) {
            activity.showDialog(new MaterialAlertDialogBuilder(activity)
                    .setMessage(explanationResId)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> request(request, toRequest))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        if (onDeclined != null) {
                            onDeclined.run();
                        }
                    }));
        } else {
            request(request, toRequest);
        }
    }

    private void request(PendingRequest request, String[] permissions) {
        // Taking the low byte of the counter keeps codes within 256 values from REQUEST_CODE_BASE,
        // so a code comes round again after 256 requests.
        final int requestCode = REQUEST_CODE_BASE + (nextRequest++ & 0xff);
        pendingRequests.put(requestCode, request);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        final PendingRequest request = pendingRequests.get(requestCode);
        // Codes that this instance did not issue are ignored.
        if (request == null) {
            return;
        }
        pendingRequests.remove(requestCode);

        String denied = null;
        for (int i = 0; i < permissions.length && denied == null; i++) {
            // If the result array is shorter than the permission list, the unanswered permission
            // counts as refused.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = permissions[i];
            }
        }
        // An empty answer, as when the request is interrupted, takes the declined path with no
        // toast, since no permission is named as denied.
        if (permissions.length > 0 && denied == null) {
            request.onGranted.run();
            return;
        }

        for (int i = 0; i < request.permissions.length; i++) {
            // Only the first denied permission gets its message, and only when a message exists at
            // its index.
            if (request.permissions[i].equals(denied) && i < request.deniedMessageResIds.length) {
                activity.warningToast(request.deniedMessageResIds[i]);
                break;
            }
        }
        if (request.onDeclined != null) {
            request.onDeclined.run();
        }
    }

    private static class PendingRequest {
        final String[] permissions;
        final int[] deniedMessageResIds;
        final Runnable onGranted;
        final Runnable onDeclined;

        PendingRequest(String[] permissions, int[] deniedMessageResIds, Runnable onGranted, Runnable onDeclined) {
            this.permissions = permissions;
            this.deniedMessageResIds = deniedMessageResIds;
            this.onGranted = onGranted;
            this.onDeclined = onDeclined;
        }
    }
}
