/*
 * Orders circles into two groups for Collections.sort: first those whose manager id equals the id
 * given at construction, then all others, with no further ordering inside a group.
 */
package vulture.service;

import com.valvirex.libra.web.api.rest.data.NemoCircle;

import java.util.Comparator;

// Circles managed by the current user come first.
class CircleManagerComparator implements Comparator {
    final VultureServiceStub service;
    final long currentUserId;

    CircleManagerComparator(VultureServiceStub service, long currentUserId) {
        this.service = service;
        this.currentUserId = currentUserId;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByManager((NemoCircle) o1, (NemoCircle) o2);
    }


    public int compareByManager(NemoCircle o1, NemoCircle o2) {
        boolean o1ManagerFlag = o1.getManager().getId() == currentUserId;
        boolean o2ManagerFlag = o2.getManager().getId() == currentUserId;
        // If o1 is managed by the user and o2 is not, the result is 0 - 1 = -1, so o1 goes first;
        // if both or neither are managed, the result is 0.
        return (o2ManagerFlag ? 1 : 0) - (o1ManagerFlag ? 1 : 0);
    }
}
