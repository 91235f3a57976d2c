// Stand-in for Google Maps: the unchecked wrapper for a remote call failure.
package g1;

import android.os.RemoteException;

public class j_2 extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public j_2(RemoteException e) {
        super(e);
    }
}
