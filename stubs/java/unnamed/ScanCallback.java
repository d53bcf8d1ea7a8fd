// Stand-in for the zxing scanner library's completion listener: told the outcome of one scan.
package unnamed;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public interface ScanCallback {
    /**
     * Called on the main thread. rawResult and parsedResult are null when the frame held no code
     * of the wanted formats; barcode is the frame that was decoded.
     */
    void onScanResult(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}
