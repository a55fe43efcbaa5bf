// Stand-in for androidx.appcompat's AppCompatActivity: the served AAR's resources can't be
// compiled by Debian's aapt, so this is a plain Activity with the one call the screens make.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
    public boolean supportRequestWindowFeature(int featureId) {
        return requestWindowFeature(featureId);
    }
}
