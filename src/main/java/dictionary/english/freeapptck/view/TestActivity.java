package dictionary.english.freeapptck.view;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import dictionary.english.freeapptck.R;

public class TestActivity extends androidx.appcompat.app.AppCompatActivity {

    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        webView = (WebView) findViewById(R.id.webview);
        // The page can call the bridge only with JavaScript on.
        webView.getSettings().setJavaScriptEnabled(true);

        // Thêm JavaScript cho WebView
        webView.addJavascriptInterface(new JsBridge(this), "Android");

        // Load trang web HTML vào WebView
        webView.loadUrl("file:///android_asset/study/test.html");
    }

    // Lớp để liên lạc giữa JavaScript và ứng dụng
    public class JsBridge {
        Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        // Hàm được gọi từ JavaScript để hiện Toast
        @JavascriptInterface
        public void showToast(String message) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
