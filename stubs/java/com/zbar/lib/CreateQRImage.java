// Stand-in for CreateQRImage of the ZBar module the app carried (a QR code helper, not served by any
// registry). The app only creates it; the QR image itself is drawn with ZXing where needed.
package com.zbar.lib;

public class CreateQRImage {

    public CreateQRImage() {
    }
}
