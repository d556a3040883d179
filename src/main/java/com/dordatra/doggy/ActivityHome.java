/*
 * Home screen whose only wired button opens the frame grid. onClick does not check the view,
 * because nothing else registers this listener.
 */
package com.dordatra.doggy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ActivityHome extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		findViewById(R.id.btn_home_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(ActivityHome.this, ActivitySelectFrame.class));
	}

}
