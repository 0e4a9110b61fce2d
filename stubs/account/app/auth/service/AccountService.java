/*
 * Stand-in for the account app's sign-in service (not part of this project): serves IMyService.getSerial() for the
 * feedback page. The signed-in account is whatever signIn stored in its "account" preferences; with none, null.
 */
package app.auth.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountService extends Service {

    public static final String ACTION = "org.zx.AuthComp.IMyService";

    public static void signIn(Context context, String mobile, String email, String uid) {
        context.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("mobile", mobile).putString("email", email).putString("uid", uid).apply();
    }

    private final IMyService.Stub binder = new IMyService.Stub() {
        @Override
        public String getSerial() {
            SharedPreferences prefs = getSharedPreferences("account", Context.MODE_PRIVATE);
            if (!prefs.contains("uid")) {
                return null;
            }
            try {
                JSONObject account = new JSONObject();
                for (String key : new String[] { "mobile", "email", "uid" }) {
                    if (prefs.getString(key, null) != null) {
                        account.put(key, prefs.getString(key, null));
                    }
                }
                return account.toString();
            } catch (JSONException e) {
                return null;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
