/*
 * Stand-in for the platform's sign-in: the current user is the runner's user.
 */
package kd.bos.servicehelper.user;

import kd.bos.servicehelper.HostStore;

public class UserServiceHelper {

    public static Long getCurrentUserId() {
        return HostStore.getUserId();
    }
}
