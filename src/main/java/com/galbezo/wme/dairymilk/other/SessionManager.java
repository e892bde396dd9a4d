/*
 * Stores a single logged-in flag in the MilkDairy shared preferences file; setLogin writes it and
 * isLoggedIn reads it back.
 */
package com.galbezo.wme.dairymilk.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SessionManager {
    // LogCat tag
    private  static  String TAG="SessionManager";

    // Sharedpref file name
    private  static final String PREF_NAME="MilkDairy";

    // All Shared Preferences Keys
    private  static  final String KEY_IS_LOGGEDIN="isLoggedIn";

    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context _context;

    // Shared pref mode
    int PRIVATE_MODE=0;



    public  SessionManager(Context context){
        this._context=context;
        pref=_context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
        editor=pref.edit();
    }

    /**
     * commit writes to disk synchronously before returning.
     */
    public  void setLogin(boolean isLoggedIn){
        editor.putBoolean(KEY_IS_LOGGEDIN,isLoggedIn);
        //commit change
        editor.commit();

        Log.d(TAG,"User login session modified!");
    }

    /**
     * Returns false when the flag has never been written.
     */
    public boolean isLoggedIn(){
        return pref.getBoolean(KEY_IS_LOGGEDIN,false);
    }
}
