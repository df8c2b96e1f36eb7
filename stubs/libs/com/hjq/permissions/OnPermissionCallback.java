package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for XXPermissions' OnPermissionCallback (library not served): the outcome of a request.
 */
public interface OnPermissionCallback {

    /** {@code all} is true when every requested permission was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** {@code never} is true when the user denied for good (no rationale may be shown again). */
    void onDenied(List<String> permissions, boolean never);
}
