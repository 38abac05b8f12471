/*
 * JavaScript bridge whose single method stores the string from the page in the public VerNO field.
 * The constructor ignores its activity argument.
 */
package com.example.newksbao.jsinterface;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * 接收H5 localStorage 中的 AppVerOperJSON
 */
public class HybridInterface {
    public String VerNO;

    public HybridInterface(Activity activity) {
    }

    @JavascriptInterface
    public void getAppVerOperJSON(String appVerOperJSON) {
        VerNO = appVerOperJSON;
    }
}
