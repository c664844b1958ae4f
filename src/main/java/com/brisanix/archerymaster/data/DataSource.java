/*
 * Keeps one saved setting, whether object sound is on, both in a field and in the app's private
 * SharedPreferences file named by R.string.saved_pref. The constructor reads the stored value,
 * falling back to true when none was saved, and the setter updates the field and then writes it
 * through to the preferences.
 */
package com.brisanix.archerymaster.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.brisanix.archerymaster.R;

public class DataSource {

    private boolean isObjectSoundOn;

    /******************
     * [Constructors] *
     ******************/

    public DataSource(Context context) {
        isObjectSoundOn = true;

        // mContext must be set before either preference helper runs, since both read it.
        mContext = context;
        getPrefEditor();
        loadSavedPrefs();
    }

    // [Getters] ---------------------------------------------------------------

    public boolean getIsObjectSoundOn() {
        return isObjectSoundOn;
    }

    // [Setters] ---------------------------------------------------------------

    public void setIsObjectSoundOn(boolean isObjectSoundOn) {
        this.isObjectSoundOn = isObjectSoundOn;

        SharedPreferences.Editor editor = getPrefEditor();
        editor.putBoolean("isObjectSoundOn", this.isObjectSoundOn);
        editor.commit();
    }

    /*********************
     * [Shared variables] *
     *********************/

    private Context mContext;

    /****************
     * [Shared APIs] *
     ****************/

    private SharedPreferences.Editor getPrefEditor() {
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                mContext.getString(R.string.saved_pref), Context.MODE_PRIVATE);
        return sharedPref.edit();
    }

    private void loadSavedPrefs() {
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                mContext.getString(R.string.saved_pref), Context.MODE_PRIVATE);

        // The key must match the one setIsObjectSoundOn writes; a missing key yields true, the
        // same as the constructor's default.
        isObjectSoundOn = sharedPref.getBoolean("isObjectSoundOn", true);
    }
}
