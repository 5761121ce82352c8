// Stand-in for EaseUI's EaseConstant (chat UI kit of the vendor cloud); the app's IMConstant
// classes extend it and add their own constants.
package com.hyphenate.easeui;

public class EaseConstant {

    public EaseConstant() {
    }
}
