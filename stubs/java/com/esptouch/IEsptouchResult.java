// Stand-in for EspTouch's IEsptouchResult (Wi-Fi provisioning of ESP devices over the LAN): whether a
// device took the Wi-Fi settings.
package com.esptouch;

public interface IEsptouchResult {

    boolean isSuc();
}
