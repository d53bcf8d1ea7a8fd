/*
 * Shows a camera preview that decodes QR codes and acts on the first result. onCreate sets the
 * layout, then initViews builds the scanner options and initListeners registers the completion
 * callback, which needs scannerView to be found first. A plain-text result goes back to the caller
 * as the SCAN_RESULT extra with RESULT_OK, and a URI result is opened through Router. Every
 * callback outcome ends the activity. The scannerView field is shared by the lifecycle methods and
 * is set to null by clearScannerView, so each later use checks it first.
 */
package com.dy.citizen.librarybundle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dy.citizen.librarybundle.R;
import com.dy.citizen.librarybundle.TitleBaseActivity;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.TextParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.mylhyl.zxing.scanner.ScannerView;

import unnamed.Router;
import unnamed.ScanCallback;
import unnamed.ScannerOptions;

/**
 * 二维码扫描
 */
public class ScannerActivity extends TitleBaseActivity{

    public ScannerView scannerView;
    public Result scanResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        initViews();
        initListeners();
    }

    @Override
    public void initViews() {
        setTitleInfo("扫一扫");
        scannerView = findViewById(R.id.scannerView);
        // Decoding is limited to QR codes, with a beep, a grid scan-line image and one primary
        // colour for frame, grid and laser. None of this takes effect until the built options are
        // passed to setScannerOptions below.
        ScannerOptions.Builder builder = new ScannerOptions.Builder();
        builder.setBeepSound(R.raw.weixin_beep)
                .setFormat("QR_CODE")
                .setGridLine(ScannerOptions.GridType.RES_GRID, R.mipmap.zfb_grid_scan_line)
                .setLineSpeed(1)
                .setFrameColor(getColor(R.color.colorMainPrimary))
                .setGridColor(getColor(R.color.colorMainPrimary))
                .setLaserColor(getColor(R.color.colorMainPrimary));
        scannerView.setScannerOptions(builder.build());
    }

    @Override
    public void initListeners() {
        scannerView.setOnScannerCompletionListener(new ScanCallback() {
            @Override
            public void onScanResult(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
                // A null raw result means nothing was decoded, so the user gets a toast and the
                // screen closes without setting any result.
                if(rawResult == null){
                    toast("不是有效的二维码");
                    finish();
                    return;
                }
                ParsedResultType type = parsedResult.getType();
                switch (type){
                    case TEXT:
                        TextParsedResult textResult = (TextParsedResult)parsedResult;
                        // The launching intent is reused as the result intent, so any extras the
                        // caller put in it come back along with SCAN_RESULT.
                        Intent intent = getIntent();
                        intent.putExtra("SCAN_RESULT", textResult.getText());
                        setResult(RESULT_OK, intent);
                        break;
                    case URI:
                        URIParsedResult uriResult = (URIParsedResult)parsedResult;
                        Router.openUrl(ScannerActivity.this, uriResult.getURI(), -1);
                        break;
                    default:
                        toast("不是有效的二维码");
                        break;
                }
                // Every branch reaches this line, so one scan always closes the scanner. Other
                // result types close with only a toast and no RESULT_OK.
                finish();
            }
        });
    }

    /**
     * The preview is restarted before the reference is dropped, because the call needs the view.
     * After this, onPause and onResume skip the scanner.
     */
    private void closeScanner(long delay) {
        scannerView.restartPreviewAfterDelay(delay);
        clearScannerView();
    }

    private void clearScannerView() {
        scannerView = null;
    }

    @Override
    public void onPause() {
        // This check is needed because clearScannerView may already have set the field to null.
        if(scannerView != null) {
            scannerView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if(scannerView != null) {
            scannerView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        clearScannerView();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //返回键
            // Back is consumed here only while scanResult is set. Otherwise the key falls through
            // to the normal activity handling.
            if(scanResult != null) {
                closeScanner(0);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
