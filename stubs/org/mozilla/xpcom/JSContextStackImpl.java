// Stand-in for Mozilla's JS context stack service (only the members this project calls).
package org.mozilla.xpcom;

import java.util.ArrayDeque;
import java.util.Deque;

final class JSContextStackImpl implements nsIJSContextStack {
    private final Deque<Long> stack = new ArrayDeque<Long>();

    public nsISupports queryInterface(String iid) {
        return Mozilla.queryInterface(this, iid);
    }

    public void push(long cx) {
        stack.push(cx);
    }

    public long pop() {
        if (stack.isEmpty()) {
            throw new XPCOMException("Context stack is empty", 0x8000FFFFL);
        }
        return stack.pop();
    }
}
