/*
 * Keeps a set of integer message ids that several threads may share. Each method locks the
 * instance, and adding an id that is already present leaves the set unchanged.
 */
package vulture.api.model;

import java.util.HashSet;
import java.util.Set;

public class MessageIdSet {

    public final static int ID_ONE = 1;
    public final static int ID_TWO = 2;
    public final static int ID_THREE = 3;
    public final static int ID_FOUR = 4;
    private Set<Integer> ids = new HashSet<Integer>();

    public synchronized void add(int id) {
        ids.add(id);
    }

    public synchronized void clear() {
        ids.clear();
    }

    public synchronized boolean contains(int id) {
        return ids.contains(id);
    }

}
