/*
 * Stand-in for the Weibo and QQ sign-in SDKs (sign-in services are not rebuilt): signing in
 * succeeds at once and gives what those SDKs hand their listener, the user's id on that site and
 * an access token.
 */
package sns;

import java.util.UUID;

public final class SnsSignIn {

    /** The user id that the next sign-in gives (a test or a try may set another). */
    public static String userId = "10001";

    /** Signs in on the site ("weibo" or "qq"): {user id, access token}. */
    public static String[] signIn(String site) {
        return new String[] {userId, site + "-" + UUID.randomUUID()};
    }
}
