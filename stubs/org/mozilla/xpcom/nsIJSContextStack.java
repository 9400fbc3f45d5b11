// Stand-in for Mozilla's XPCOM interface nsIJSContextStack (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIJSContextStack extends nsISupports {
    String NS_IJSCONTEXTSTACK_IID = "{c67d8270-3189-11d3-9885-006008962422}";

    void push(long cx);

    long pop();
}
