// Stand-in for Mozilla's XPCOM interface nsIDOMComment (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIDOMComment extends nsIDOMCharacterData {
    String NS_IDOMCOMMENT_IID = "{a6cf9073-15b3-11d2-932e-00805f8add32}";
}
