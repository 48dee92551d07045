/*
 * Text field with a built-in error state. showErrorWithMessage switches to the error background,
 * stashes any typed text and shows the message in the hint. A touch on the field, or a call to
 * clearError, restores the normal background, the text and the original hint. Every constructor
 * runs the same setup: background, input type, line mode for the fill_text id, the OpenSans font,
 * and capture of the XML hint. The public flags record whether the error message or the green
 * availability icon is showing.
 */
package com.dortador.dortador2go.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION_CODES;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dortador.dortador2go.R;

@SuppressLint("NewApi")
public class DortadorEditText extends EditText {

	/**
	 * Set by showErrorWithMessage and cleared by the touch listener or by clearErrors. It also
	 * stops a second error call from wiping the stashed text.
	 */
	public boolean isShowingErrorMessage;
	public boolean isShowingAvailability;
	private Context mCntxt;
    /**
     * The hint from the layout, captured by the constructors, because showing an error overwrites
     * the hint with the message.
     */
    private String hint = "";
    /**
     * Text the user had typed when an error was shown. For example, with "abc" typed, an error
     * stores "abc" and empties the field. A second error while the field is still empty keeps
     * "abc", and the next touch puts "abc" back.
     */
    private String prevText = "";

	public DortadorEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCntxt = context;
		// setBackground exists only from API 16 (Jelly Bean), so older devices use the deprecated
		// setBackgroundDrawable.
		if(android.os.Build.VERSION.SDK_INT<VERSION_CODES.JELLY_BEAN)
		{
			this.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.edittextstyle));
		}
		else
		{
			this.setBackground(this.getResources().getDrawable(R.drawable.edittextstyle));
		}
		// Any input type other than text or number password, including an email or number type set
		// in XML, is replaced by a visible-password text type with suggestions turned off.
		if(this.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) && this.getInputType() != (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
			this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	
		}

		// Only the fill_text field is multi-line: its text wraps and the keyboard shows no enter
		// action, while every other field is single-line.
		if(this.getId() == R.id.fill_text)
		{
			this.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
			this.setSingleLine(false);
			this.setHorizontallyScrolling(false);
		}
		else
			this.setSingleLine(true);
		setFont("OpenSans-Regular.ttf");

		// getHint returns null when no hint was set, and then hint stays empty.
		if (this.getHint()!=null){
			hint = this.getHint().toString();
		}

	}

	public DortadorEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCntxt = context;
		if(android.os.Build.VERSION.SDK_INT<VERSION_CODES.JELLY_BEAN)
		{
			this.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.edittextstyle));
		}
		else
		{
			this.setBackground(this.getResources().getDrawable(R.drawable.edittextstyle));
		}
		if(this.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) && this.getInputType() != (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
			this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		}
		setFont("OpenSans-Regular.ttf");
		if(this.getId() == R.id.fill_text){
			this.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
			this.setSingleLine(false);
			this.setHorizontallyScrolling(false);
		}
		else
			this.setSingleLine(true);
		if (this.getHint()!=null){
			hint = this.getHint().toString();
		}
	}

	public DortadorEditText(Context context) {
		super(context);
		mCntxt = context;
		if(android.os.Build.VERSION.SDK_INT<VERSION_CODES.JELLY_BEAN)
		{
			this.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.edittextstyle));
		}
		else
		{
			this.setBackground(this.getResources().getDrawable(R.drawable.edittextstyle));
		}
		if(this.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) && this.getInputType() != (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
			this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		}
		if(this.getId() == R.id.fill_text)
		{
			this.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
			this.setSingleLine(false);
			this.setHorizontallyScrolling(false);
		}
		else
			this.setSingleLine(true);
		setFont("OpenSans-Regular.ttf");
		if (this.getHint()!=null){
			hint = this.getHint().toString();
		}
	}

	public void setFont(String fontName) {
		Typeface typeFace =
				Typeface.createFromAsset(mCntxt.getAssets(),
										 fontName);
		setTypeface(typeFace);
	}

	@Override
	protected void onDraw(@NonNull Canvas canvas) {
		super.onDraw(canvas);
	}


	/**
	 * Also places the icon on the right. The icon needs its bounds set before this call, because
	 * setCompoundDrawables uses them as they are.
	 */
	@Override
	public void setError(CharSequence error, Drawable icon) {
		super.setError(error, icon);
		setCompoundDrawables(null, null, icon, null);
	}

	public void setErrorIcon( Drawable icon){
		setCompoundDrawables(null, null, icon, null);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, @NonNull KeyEvent event) {
		// Return true if you have consumed the event, false if you haven't.
		// So just ignore the event if there is no text in the field and BACKSPACE is pressed
		if (TextUtils.isEmpty(getText().toString()) && keyCode == KeyEvent.KEYCODE_DEL) {
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}

	/**
	 * Undoes showErrorWithMessage except for the flag, which the touch listener resets after
	 * calling this. The stashed text comes back, or the field is emptied if nothing was stashed.
	 */
	public void clearError() {
		setHintTextColor(getResources().getColor(R.color.suddenlinkfieldcopy));
		if(android.os.Build.VERSION.SDK_INT<VERSION_CODES.JELLY_BEAN){
			this.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.edittextstyle));
		}else{
			this.setBackground(this.getResources().getDrawable(R.drawable.edittextstyle));
		}
		setErrorIcon(null);
        if(!TextUtils.isEmpty(this.prevText)){
            this.setText(this.prevText);
        }else{
            this.setText(null);
        }
        this.setHint(this.hint);
        setFont("OpenSans-Regular.ttf");
		invalidate();
	}

	public void showErrorWithMessage(String string) {
		if(android.os.Build.VERSION.SDK_INT<VERSION_CODES.JELLY_BEAN){
			this.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.edittexterror));
		}else{
			this.setBackground(this.getResources().getDrawable(R.drawable.edittexterror));
		}
		if(this.getId() == R.id.fill_text)
		{
			this.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
			this.setSingleLine(false);
			this.setHorizontallyScrolling(false);
		}
		else
			this.setSingleLine(true);
        // Stashes only when this is not a repeat error on a field that is already empty; otherwise
        // the earlier text would be replaced by an empty string.
        if(this.getText()!=null && !(isShowingErrorMessage && this.getText().length()==0)){
            this.prevText = this.getText().toString();
            this.setText(null);
        }
		this.setFont("OpenSans-Regular.ttf");
		isShowingErrorMessage = true;
		setHintTextColor(getResources().getColor(R.color.altice_error));
		this.setHint(string);

		// Replaces any touch listener set elsewhere. Returning false lets the touch still focus
		// the field and place the cursor.
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				/* Clear Error state and be ready for new input from user */
				if(isShowingErrorMessage) {
					clearError();
					isShowingErrorMessage = false;
				}
				return false;
			}
		});
	}

	public void showAvailabilitySuccessView() {
		isShowingAvailability = true;
		Drawable d;
		d =	getResources().getDrawable(R.drawable.ic_field_validatedgreen);
		assert d != null;
		// Bounds come from the icon's natural size, because setCompoundDrawables does not size the
		// drawable itself.
		d.setBounds(new Rect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()));
		if(this.getId() == R.id.fill_text)
		{
			this.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
			this.setSingleLine(false);
			this.setHorizontallyScrolling(false);
		}
		else
			this.setSingleLine(true);
		setCompoundDrawables(null,null,d,null);
	}

	public void hideAvailabilitySuccessView() {
		isShowingAvailability = false;
		setErrorIcon(null);
	}

	/**
	 * Resets the error state like clearError, but drops the stashed text and leaves the field
	 * empty.
	 */
	public void clearErrors() {
		isShowingErrorMessage = false;
		setHintTextColor(getResources().getColor(R.color.suddenlinkfieldcopy));
		if(android.os.Build.VERSION.SDK_INT<VERSION_CODES.JELLY_BEAN){
			this.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.edittextstyle));
		}else{
			this.setBackground(this.getResources().getDrawable(R.drawable.edittextstyle));
		}
		setErrorIcon(null);
		this.setText(null);
		this.setHint(hint);

	}
}
