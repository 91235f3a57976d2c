// Stand-in for Google Maps: the map's internal delegate (map type and marker drag listener). State only.
package f1;

import android.os.RemoteException;

public class MapDelegate {
    private int mapType = 1;
    private e1.j_2 dragListener;

    public void d(int mapType) throws RemoteException {
        this.mapType = mapType;
    }

    public void e0(e1.j_2 dragListener) throws RemoteException {
        this.dragListener = dragListener;
    }

    public int getMapType() {
        return mapType;
    }

    public e1.j_2 getDragListener() {
        return dragListener;
    }
}
