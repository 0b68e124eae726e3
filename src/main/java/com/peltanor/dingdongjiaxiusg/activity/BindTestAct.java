/*
 * Declares a bare activity whose onCreate only calls the superclass and sets no content view.
 */
package com.peltanor.dingdongjiaxiusg.activity;

import android.app.Activity;
import android.os.Bundle;

public class BindTestAct extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
