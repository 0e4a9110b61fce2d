/*
 * Activity base that reads the system setting "isMF30" in onCreate and, when it is 1, makes the
 * status bar translucent and wraps each content view set through setContentView together with a
 * colored strip: the strip sits above the content in a vertical LinearLayout when layoutMode is 0,
 * or over it in a FrameLayout otherwise. applyActionBarColor resizes and colors that strip and, in
 * linear mode, stores its params so a later setContentView keeps the height. After wrapping,
 * SoftKeyboardAdjuster is attached to resize the content for the soft keyboard. With the setting
 * at 0, every override passes straight to Activity.
 */
package com.talletia.compat.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class CompatActivity extends Activity {

	/**
	 * 0 builds a vertical LinearLayout wrapper with the strip above the content; any other value
	 * builds a FrameLayout with the strip drawn over the content.
	 */
	private int layoutMode = 0;

	/**
	 * Nonzero makes both wrapping setContentView overloads hand the view straight to Activity.
	 */
	private int bypassWrap = 0;

	/**
	 * Created only in onCreate when mf30Mode is 1, which is the only mode in which it is read.
	 */
	private LinearLayout stripLayout;
	/**
	 * Null until applyActionBarColor runs in linear mode; setContentView then reuses it instead of
	 * the default 77-based height.
	 */
	private android.widget.LinearLayout.LayoutParams linearParams = null;
	private android.widget.FrameLayout.LayoutParams frameParams = null;
	/**
	 * Value of the "isMF30" system setting, 0 when the setting is absent; every override branches
	 * on it.
	 */
	private int mf30Mode = 0;

	/**
	 * Pixel size of a throwaway EditText after setTextSize; the shown code reads it only in log
	 * calls.
	 */
	float textSize;

	/**
	 * Does nothing unless mf30Mode is 1, which is also the only case where onCreate creates
	 * stripLayout.
	 */
	public void applyActionBarColor(int color){
		if(mf30Mode == 1){

			// The params class follows the wrapper type that setContentView builds for the same
			// layoutMode.
			if(layoutMode == 1){
				// Without an action bar the strip height is dpToPx(this, 25); with one it is
				// dpToPx(this, 77), and the action bar is recolored too.
				if(getActionBar()==null){

					EditText editText = new EditText(this);
					editText.setTextSize(25);

					textSize = editText.getTextSize();
					frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this, 25));
					Log.e("AcitivityAcme", "getactionbar=NULL"+getActionBar()+"size="+DisplayUtil.dpToPx(this, 25));
					stripLayout.setLayoutParams(frameParams);
					stripLayout.setBackgroundColor(color);
				}else{
					EditText editText = new EditText(this);
					editText.setTextSize(77);

					textSize = editText.getTextSize();
					Log.e("AcitivityAcme", "getactionbar=NULL"+getActionBar()+"size="+textSize);
					frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this, 77));
					stripLayout.setLayoutParams(frameParams);
					getActionBar().setBackgroundDrawable(new ColorDrawable(color));
					stripLayout.setBackgroundColor(color);
					getActionBar().setDisplayUseLogoEnabled(false);
				}
			}else{
				if(getActionBar()==null){

					EditText editText = new EditText(this);
					editText.setTextSize(25);
					textSize = editText.getTextSize();
					// Stored in the field so the next linear-mode setContentView adds the strip
					// with this height instead of the default.
					linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this, 25));
					Log.e("AcitivityAcme", "getactionbar=NULL"+getActionBar()+"size="+DisplayUtil.dpToPx(this, 25));
					stripLayout.setLayoutParams(linearParams);
					stripLayout.setBackgroundColor(color);
				}else{
					EditText editText = new EditText(this);
					editText.setTextSize(77);
					textSize = editText.getTextSize();
					Log.e("AcitivityAcme", "getactionbar=NULL"+getActionBar()+"size="+textSize);
					linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this, 77));
					stripLayout.setLayoutParams(linearParams);
					getActionBar().setBackgroundDrawable(new ColorDrawable(color));
					stripLayout.setBackgroundColor(color);
					getActionBar().setDisplayUseLogoEnabled(false);
				}
			}

		}
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		super.addContentView(view, params);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before any setContentView call, since all overrides and applyActionBarColor depend
		// on it.
		this.mf30Mode = Settings.System.getInt(getContentResolver(), "isMF30", 0);
		Log.e("ActivityAcme","isMF30="+mf30Mode);
		if(this.mf30Mode == 1){

			EditText editText = new EditText(this);
			editText.setTextSize(77);
			textSize = editText.getTextSize();

			// Default strip height is dpToPx(this, 77), the same fallback setContentView uses
			// while linearParams is null.
			this.stripLayout = new LinearLayout(this);
			this.stripLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(this, 77)));	
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//设置状态栏透明
		}

	}
	
	

	public void setContentView(int layoutResId) {
		// Inflating with a null root lets the View overload do the wrapping; the layout root's own
		// layout_ attributes are dropped because there is no parent to build params from.
		if(this.mf30Mode==1){
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View childView = inflater.inflate(layoutResId, null);
			setContentView(childView);
		}else{
			super.setContentView(layoutResId);
		}
	}

	@Override
	public void setContentView(View view) {
		if(this.mf30Mode==1){

			if (bypassWrap == 0) {
				if(layoutMode == 0){
					LinearLayout wrapLayout = new LinearLayout(this);
					wrapLayout.setOrientation(LinearLayout.VERTICAL);
					// A view may have only one parent, so stripLayout is detached before reuse;
					// otherwise addView throws.
					if(this.stripLayout.getParent() != null){
						((ViewGroup)stripLayout.getParent()).removeView(stripLayout);
					}
					if(this.linearParams == null){
						wrapLayout.addView(stripLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DisplayUtil.dpToPx(this, 77)));
					}else{
						wrapLayout.addView(stripLayout,linearParams);
					}
					// The content view is detached as well, because a view reused from an earlier
					// setContentView would still belong to the old wrapper.
					if(view.getParent() != null){  
						((ViewGroup)view.getParent()).removeView(view);  
					}
					// Weight 1 gives the content all the height left over after the strip.
					wrapLayout.addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
					super.setContentView(wrapLayout);
					// Must follow super.setContentView: the adjuster takes the first child of
					// android.R.id.content, which is the wrapper only from this point on.
					SoftKeyboardAdjuster.attach(this);
				}else{
					FrameLayout wrapLayout = new FrameLayout(this);
					// The strip is added after the content, so it draws on top of it in the
					// FrameLayout.
					wrapLayout.addView(view,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
					wrapLayout.addView(stripLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
					super.setContentView(wrapLayout);
					SoftKeyboardAdjuster.attach(this);
				}
				

			} else {
				super.setContentView(view);
			}
		}else{
			super.setContentView(view);
		}

	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if(this.mf30Mode==1){ 
			if (bypassWrap == 0) {
				if(layoutMode == 0){
					LinearLayout wrapLayout = new LinearLayout(this);
					wrapLayout.setOrientation(LinearLayout.VERTICAL);
					if(this.stripLayout.getParent() != null){
						((ViewGroup)stripLayout.getParent()).removeView(stripLayout);
					}
					if(this.linearParams == null){
						wrapLayout.addView(stripLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DisplayUtil.dpToPx(this, 77)));
					}else{
						wrapLayout.addView(stripLayout,linearParams);
					}
					if(view.getParent() != null){ 
						((ViewGroup)view.getParent()).removeView(view);  
					}  
					wrapLayout.addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
					// The caller's params size the wrapper; the content view gets its own weighted
					// params inside it.
					super.setContentView(wrapLayout,params);
					SoftKeyboardAdjuster.attach(this);
				}else{
					FrameLayout wrapLayout = new FrameLayout(this);
					wrapLayout.addView(view,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
					wrapLayout.addView(stripLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
					super.setContentView(wrapLayout,params);
					SoftKeyboardAdjuster.attach(this);
				}
			} else {
				super.setContentView(view,params);
			}
		}else{
			super.setContentView(view,params);
		}

	}

}
