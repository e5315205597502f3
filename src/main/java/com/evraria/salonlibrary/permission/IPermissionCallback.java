package com.evraria.salonlibrary.permission;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;

import java.util.List;

/**
 * 权限申请结果回调, 由页面 (NGCActivity / NGCFragment) 实现.
 */
public interface IPermissionCallback {

    /**
     * Permissions the user granted in this request.
     */
    void showPermissionGranted(List<PermissionGrantedResponse> grantedPermission);

    /**
     * Permissions the user refused; permanentlyDenied is true when at least one of them can no
     * longer be asked for, so only the system settings can grant it.
     */
    void showPermissionDenied(List<PermissionDeniedResponse> deniedPermissions, boolean permanentlyDenied);

    /**
     * Called before asking again for permissions refused earlier. The page explains why they are
     * needed, then calls token.continuePermissionRequest() or token.cancelPermissionRequest().
     */
    void showPermissionRationale(List<PermissionRequest> permissionRequest, PermissionToken token);
}
