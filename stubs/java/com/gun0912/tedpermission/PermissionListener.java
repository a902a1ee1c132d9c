// Stand-in for PermissionListener of TedPermission 1.x (gun0912/TedPermission).
// Not the library's code: only the members this app calls.
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
