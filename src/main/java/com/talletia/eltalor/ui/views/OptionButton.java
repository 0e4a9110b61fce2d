/*
 * Button whose text, enabled flag and a type code change together through the show methods;
 * getType reports the code set last. Every constructor starts in the update state.
 */
package com.talletia.eltalor.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.talletia.eltalor.R;

public class  OptionButton extends Button {

	
	/**
	 * Codes 5, 6 and 7 are set by showStart, showWaiting, showInstalling and showInstall without
	 * named constants. showStart and showWaiting both store 5, so getType returns the same value
	 * after either.
	 */
	public final static int PAUSE = 1;
	public final static int CONTINUE = 2;
	public final static int UPDATE = 0;
	public final static int LAUNCH = 4;
	
	private int type = UPDATE;
	
	public OptionButton(Context context) {
		super(context);
		showUpdate();
	}

	
	public OptionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		showUpdate();
	}

	public OptionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		showUpdate();
	}
	
	public void showPause(){
		type = PAUSE;
		this.setText(R.string.pause);
		this.setEnabled(true);
		this.setVisibility(VISIBLE);
	}
	
	public void showUpdate(){
		type = UPDATE;
		this.setText(R.string.update);
		this.setEnabled(true);
		this.setVisibility(VISIBLE);
	}
	
	public void showContinue(){
		type = CONTINUE;
		this.setText(R.string.continue_download);
		this.setEnabled(true);
		this.setVisibility(VISIBLE);
	}
	
	public void showLaunch(){
		type = LAUNCH;
		this.setText(R.string.launch);
		this.setEnabled(true);
		this.setVisibility(VISIBLE);
	}
	
	public void showStart(){
		type = 5;
		this.setText(R.string.start);
		this.setEnabled(true);
		this.setVisibility(VISIBLE);
	}
	
	/**
	 * Installing and waiting disable the button, so it takes no clicks in those states; every
	 * other show method enables it.
	 */
	public void showInstalling(){
		type = 6;
		this.setText(R.string.installing);
		this.setEnabled(false);
		this.setVisibility(VISIBLE);
	}
	
	public void showWaiting(){
		type = 5;
		this.setText(R.string.waiting);
		this.setEnabled(false);
		this.setVisibility(VISIBLE);
	}
	
	public int getType(){
		return type;
	}
	
	public void showInstall() {
		type=7;
		this.setText(R.string.install);
		this.setEnabled(true);
		this.setVisibility(VISIBLE);		
	}

}
