package com.qualavik.e99life.goodsbuy;

import android.app.Activity;

public class OrderList extends Activity {
}
