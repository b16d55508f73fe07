/*
 * Wraps one inflated layout holding a progress indicator and two text views. It stays hidden until
 * shown, and the caller attaches it through getLoadAllView. The showLoadView overloads show
 * progress with an optional message in text1. The error variants hide progress and fill text1 and
 * text2, and text2 carries the click listener passed to the constructor.
 */
package com.renvenix.golo4light.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvenix.golo4light.zb.R;

public class LoadView {
	private View loadAllView;
	private View progressBar;
	private TextView textView1;
	private TextView textView2;

	public LoadView(Context context, View.OnClickListener listener) {
		loadAllView = LayoutInflater.from(context).inflate(
				R.layout.framement_base_progress_layout, null);
		progressBar = loadAllView.findViewById(android.R.id.progress);
		textView1 = (TextView) loadAllView.findViewById(android.R.id.text1);
		textView2 = (TextView) loadAllView.findViewById(android.R.id.text2);
		textView2.setOnClickListener(listener);
		loadAllView.setVisibility(View.GONE);
	}

	/**
	 * The int overload passes errorWord[0] to setText as a string resource id. Hiding changes only
	 * the root, so the children keep their last states. A call with just the boolean matches both
	 * overloads and needs a typed empty array.
	 */
	public void showLoadView(boolean show, int... errorWord) {
		loadAllView.setVisibility(show?View.VISIBLE:View.GONE);
		if (show) {
			progressBar.setVisibility(View.VISIBLE);
			textView2.setVisibility(View.GONE);
			if (show && errorWord.length > 0) {
				textView1.setVisibility(View.VISIBLE);
				textView1.setText(errorWord[0]);
			} else {
				textView1.setVisibility(View.GONE);
			}
		}
	}
	public void showLoadView(boolean show, String... errorWord) {
		loadAllView.setVisibility(show?View.VISIBLE:View.GONE);
		if (show) {
			progressBar.setVisibility(View.VISIBLE);
			textView2.setVisibility(View.GONE);
			if (show && errorWord.length > 0) {
				textView1.setVisibility(View.VISIBLE);
				textView1.setText(errorWord[0]);
			} else {
				textView1.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * With no arguments only the root and the progress indicator change, and both text views keep
	 * what they showed before. A second id makes text2 visible.
	 */
	public void showLoadErrorView(int... errorWord) {
		loadAllView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		if (errorWord.length > 0) {
			if (errorWord.length > 0) {
				textView1.setText(errorWord[0]);
				textView1.setVisibility(View.VISIBLE);
			} else {
				textView1.setVisibility(View.GONE);
			}
			if (errorWord.length > 1) {
				textView2.setVisibility(View.VISIBLE);
				textView2.setText(errorWord[1]);
			} else {
				textView2.setVisibility(View.GONE);
			}
		}
	}

	public void showLoadErrorView1(String... errorWord) {
		loadAllView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		if (errorWord.length > 0) {
			if (errorWord.length > 0) {
				textView1.setText(errorWord[0]);
				textView1.setVisibility(View.VISIBLE);
			} else {
				textView1.setVisibility(View.GONE);
			}
			if (errorWord.length > 1) {
				textView2.setVisibility(View.VISIBLE);
				textView2.setText(errorWord[1]);
			} else {
				textView2.setVisibility(View.GONE);
			}
		}
	}

	public void showLoadErrorView2(SpannableStringBuilder errorWord,
			int... totCall) {
		loadAllView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		// A null message leaves text1 with its previous text and visibility. The movement method
		// makes clickable spans respond to taps.
		if (errorWord != null) {
			textView1.setText(errorWord);
			textView1.setMovementMethod(LinkMovementMethod.getInstance()); // 设置TextView的Click事件有效
		}
		if (totCall.length > 0) {
			textView2.setText(totCall[0]);
			textView2.setVisibility(View.VISIBLE);
		} else {
			textView2.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the whole layout, the same as showLoadView(false).
	 */
	public void showFailView() {
		loadAllView.setVisibility(View.GONE);
	}

	public View getLoadAllView() {
		return loadAllView;
	}
}
