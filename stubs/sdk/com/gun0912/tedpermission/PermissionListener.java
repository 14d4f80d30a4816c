package com.gun0912.tedpermission;

import java.util.List;

/**
 * Stand-in for TedPermission 2.x (gun0912.ted:tedpermission, not served): the answer to a
 * permission check.
 */
public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
