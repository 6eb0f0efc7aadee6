package com.qualavik.e99life.mainpage;

import android.app.Activity;

public class FirstStart extends Activity {
}
