// Stand-in for the com.gaof permission helper's PermissionCallback: the granted and denied permissions of a request.
package com.gaof.premission.listener;

import java.util.List;

public interface PermissionCallback {
    void onPermissionGranted(int requestCode, List<String> perms);

    void onPermissionDenied(int requestCode, List<String> perms);
}
