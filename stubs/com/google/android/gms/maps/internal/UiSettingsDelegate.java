// Stand-in for Google Maps: the UI settings delegate (gesture/control flags). State only.
package com.google.android.gms.maps.internal;

import android.os.RemoteException;

public class UiSettingsDelegate {
    public boolean g0;
    public boolean V;
    public boolean f0;
    public boolean c0;

    public void g0(boolean enabled) throws RemoteException {
        this.g0 = enabled;
    }

    public void V(boolean enabled) throws RemoteException {
        this.V = enabled;
    }

    public void f0(boolean enabled) throws RemoteException {
        this.f0 = enabled;
    }

    public void c0(boolean enabled) throws RemoteException {
        this.c0 = enabled;
    }
}
