package com.arthisoftlib;

import android.app.Activity;

/**
 * Stand-in for the maker's base activity library, which no registry serves: a plain Activity.
 */
public class JalbeviaActivity extends Activity {
}
