// Stand-in for the Facebook Login SDK (a sign-in service that can't be reached here).
package com.facebook;

import android.content.Intent;

/** Activity results of the login dialog go here; the stand-in login has no dialog, so none is consumed. */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
