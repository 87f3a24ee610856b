// Stand-in for the broadcast SDK's ReadOnlyLists: read-only views over lists.
package com.amazonaws.ivs.broadcast;

import java.util.Collections;
import java.util.List;

final class ReadOnlyLists {
    private ReadOnlyLists() {
    }

    static <T> List<T> of(List<T> list) {
        return Collections.unmodifiableList(list);
    }
}
