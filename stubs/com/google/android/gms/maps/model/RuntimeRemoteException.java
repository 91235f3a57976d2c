// Stand-in for Google Maps: the unchecked wrapper for a remote call failure.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

public class RuntimeRemoteException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RuntimeRemoteException(RemoteException e) {
        super(e);
    }
}
