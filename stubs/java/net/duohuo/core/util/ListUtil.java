// Stand-in for the duohuo core library's list helper (net.duohuo.core.util.ListUtil).
package net.duohuo.core.util;

import java.util.List;

public class ListUtil {

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
