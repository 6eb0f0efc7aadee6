package com.qualavik.e99life;

import android.app.Activity;

public class KehuPassJyActivity extends Activity {
}
