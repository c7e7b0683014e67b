/*
 * Finishes immediately with RESULT_OK and no UI, so the caller just receives an OK result.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.Activity;
import android.os.Bundle;

public class ClearActivity extends Activity {
	@Override
	protected void onCreate(Bundle bss){
		super.onCreate(bss);
		setResult(RESULT_OK);
		finish();
	}
}
