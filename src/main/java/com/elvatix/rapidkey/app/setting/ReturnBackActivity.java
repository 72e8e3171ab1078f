/*
 * Feedback screen holding the content and contact fields that the submit listener reads. The
 * Handler created here lets the background send post its result back.
 */
package com.elvatix.rapidkey.app.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

import com.elvatix.rapidkey.R;

/**
 * 意见反馈
 */
public class ReturnBackActivity extends Activity {

    private Button submitButton;
    EditText contentEdit,contactEdit;
    
    Handler handler;
    Context context;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_freeback);
		context = this;
		// Created on the main thread in onCreate, so runnables posted to it from the sender thread
		// run on that thread and may touch the views.
		handler = new Handler();
		
		contentEdit = (EditText)findViewById(R.id.feedback_content_edit);
		contactEdit = (EditText)findViewById(R.id.feedback_contact_edit);
		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(new FeedbackSubmitListener(this));
		
	}

}
