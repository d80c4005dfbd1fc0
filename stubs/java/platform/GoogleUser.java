// Stand-in for Google Sign-In (not rebuilt): the GOOGLE user component, see PlatformUser.
package platform;

public class GoogleUser extends PlatformUser {
    public GoogleUser() {
        super("GOOGLE");
    }
}
