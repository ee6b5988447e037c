/*
 * Stand-in for the radio programme provider's sign-in, the service that gives a client the access token with
 * which it asks the provider's programme server for a channel's programmes. The provider is not rebuilt here:
 * each sign-in gives a new token of its own, which the programme server's stand-in (stubs/portal) takes.
 */
package radio.signin;

import java.util.UUID;

public final class RadioSignIn {

    private RadioSignIn() {
    }

    /** Signs the client in and gives its access token. */
    public static String signIn() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
