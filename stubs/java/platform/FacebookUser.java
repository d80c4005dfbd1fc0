// Stand-in for Facebook Login (not rebuilt): the FACEBOOK user component, see PlatformUser.
package platform;

public class FacebookUser extends PlatformUser {
    public FacebookUser() {
        super("FACEBOOK");
    }
}
