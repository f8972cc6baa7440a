// Stand-in for preference-v14's android.support.v14.preference.SwitchPreference: hands on to preference-v7's
// SwitchPreferenceCompat, so the settings xml and the casts in SettingsFragment work.
package android.support.v14.preference;

import android.content.Context;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.util.AttributeSet;

/**
 * The support library's class extends TwoStatePreference, not SwitchPreferenceCompat.
 */
public class SwitchPreference extends SwitchPreferenceCompat {
    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
