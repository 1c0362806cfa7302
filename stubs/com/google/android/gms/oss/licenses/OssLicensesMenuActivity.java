// Stand-in for Play services' oss-licenses (not served): a plain licence screen titled "Open source licenses",
// the title shown as text in the screen itself (the app's theme gives a plain Activity no title bar).
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OssLicensesMenuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Open source licenses");
        TextView title = new TextView(this);
        title.setText(getTitle());
        title.setPadding(32, 32, 32, 32);
        setContentView(title);
    }
}
