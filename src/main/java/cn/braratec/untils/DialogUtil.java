/*
 * Builds a cancelable loading dialog from the loadpage layout with the loaddialog style; the
 * caller shows and dismisses it. Each call also stores that layout's progress bar in a static
 * field, replacing the previous one.
 */
package cn.braratec.untils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import cn.braratec.main.activity.R;

public class DialogUtil {
	private static ProgressBar loadProgress;
	
	public static Dialog getDialog(Context mContext){
		
		LayoutInflater mLayoutInflater= LayoutInflater.from(mContext);
		View view = mLayoutInflater.inflate(R.layout.loadpage, null);
		Dialog dialog=new Dialog(mContext,R.style.loaddialog);
		dialog.setContentView(view);
		loadProgress = (ProgressBar) view.findViewById(R.id.loadprogress);
		dialog.setCancelable(true);
		return dialog;
}
}
