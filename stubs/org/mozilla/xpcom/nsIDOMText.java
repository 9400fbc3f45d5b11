// Stand-in for Mozilla's XPCOM interface nsIDOMText (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIDOMText extends nsIDOMCharacterData {
    String NS_IDOMTEXT_IID = "{a6cf9082-15b3-11d2-932e-00805f8add32}";
}
