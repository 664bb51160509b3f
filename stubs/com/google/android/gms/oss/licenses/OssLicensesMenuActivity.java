// Stand-in for the play-services-oss-licenses screen (com.google.android.gms.oss.licenses.OssLicensesMenuActivity),
// which no registry serves. It lists nothing; it only shows a title saying it is the open-source licences screen.
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OssLicensesMenuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Open-source licences");
        TextView title = new TextView(this);
        title.setText("Open-source licences");
        setContentView(title);
    }
}
