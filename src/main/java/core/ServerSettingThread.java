/*
 * Runs on its own named thread and reads the "server" entry from the default shared preferences. A
 * non-empty value is copied into the static MapsActivity.hangliderBaseUrl, which the test host
 * waits to see before it proceeds.
 */
package core;

import android.preference.PreferenceManager;

import com.melvoRio.MapsActivity;

/**
 * Points MapsActivity.hangliderBaseUrl at the "server" setting when one is set; otherwise the
 * built-in URL stays.
 */
public class ServerSettingThread extends Thread {
    private final MapsActivity activity;

    public ServerSettingThread(MapsActivity activity, String name) {
        super(name);
        this.activity = activity;
    }

    @Override
    public void run() {
        String server = PreferenceManager.getDefaultSharedPreferences(activity).getString("server", null);
        if (server != null && !server.isEmpty()) {
            MapsActivity.hangliderBaseUrl = server;
        }
    }
}
