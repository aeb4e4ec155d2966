// Stand-in for the permission helper library, which no registry serves: the answer to a request.
package permission.auron.com.marshmallowpermissionhelper;

public interface PermissionResult {

    void permissionGranted();

    void permissionDenied();
}
