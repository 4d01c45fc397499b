/*
 * Base for activities that ties analytics to the lifecycle. The AnalyticUtils made in onCreate is
 * started on each onStart and stopped on each onStop, so subclasses must call through to these
 * super methods.
 */
package music.ltes.launchpad.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import music.ltes.launchpad.utils.AnalyticUtils;

abstract public class BaseActivity extends AppCompatActivity {

    AnalyticUtils mAnalytic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnalytic = new AnalyticUtils(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mAnalytic.start(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAnalytic.stop(this);
    }
}
