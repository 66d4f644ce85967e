// Stand-in for Zendesk's help center (a support service that can't be reached here): it opens
// the stand-in server's help page, <server>help, in a browser.
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class HelpCenterActivity {

    private HelpCenterActivity() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        public void show(Context context) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(System.getProperty("pranker.server", "http://127.0.0.1:8080/") + "help"));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
