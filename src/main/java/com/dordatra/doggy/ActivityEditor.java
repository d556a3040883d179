package com.dordatra.doggy;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.jalbevia.customview.GestureImageview;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the frame at the grid position it is started with, to drag, pinch, turn and mirror.
 */
public class ActivityEditor extends BaseActivity implements View.OnClickListener {

	private GestureImageview giv_editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor);
		giv_editor = findViewById(R.id.giv_editor);
		findViewById(R.id.btn_editor_left).setOnClickListener(this);
		findViewById(R.id.btn_editor_right).setOnClickListener(this);
		findViewById(R.id.btn_editor_flip).setOnClickListener(this);

		int position = getIntent().getIntExtra("position", 0);
		try {
			// The same listing as ActivitySelectFrame's, so the position names the tapped frame.
			String[] items = getAssets().list("Frames");
			InputStream in = getAssets().open("Frames/" + items[position]);
			giv_editor.setImageBitmap(BitmapFactory.decodeStream(in), true);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_editor_left:
			giv_editor.RotateAC();
			break;
		case R.id.btn_editor_right:
			giv_editor.RotateC();
			break;
		case R.id.btn_editor_flip:
			giv_editor.FlipImage();
			break;
		}
	}

}
