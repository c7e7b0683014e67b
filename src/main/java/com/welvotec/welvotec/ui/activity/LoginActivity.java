/*
 * Intro and login screen built on AccountAuthenticatorActivity. A ViewPager shows intro pages with
 * four dot indicators; page index 4 is the last page and shows no dots. Selecting page 4 records
 * that the preview has been seen, and later launches jump straight to it. Public helpers do three
 * jobs: they turn sign-in data into an account intent, write that intent to AccountManager and
 * return it as the authenticator result, and set the current registered user. The screen is left
 * through MainActivity or through a "turnBack" intent carried in the launching intent.
 */
package com.welvotec.welvotec.ui.activity;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.ui.adapter.IntroPagerAdapter;
import com.welvotec.welvotec.util.ErrorHandler;
import com.facebook.CallbackManager;
import com.google.common.base.Optional;

public class LoginActivity extends AccountAuthenticatorActivity
{
	private final String TAG = this.getClass().getSimpleName();
	public static final String KEY_ERROR_MESSAGE = "ERROR_MESSAGE";
	public static final int REQUEST_VIEW_BURBLE = 10002;
	
	public static final String ACTION_FINISH = "action_finish";
	
	public static final String KEY_USER_MNG_CD = "UserMngCd";
	public static final String ARG_ACCOUNT_TYPE = "ACCOUNT_TYPE";  
	public static final String ARG_AUTH_TYPE = "AUTH_TYPE";  
	
	private final int REQUEST_CLEAR_ACTIVITY = 10001;
	 
	ViewPager view_pager_intro;
	ImageView dot_1;
	ImageView dot_2;
	ImageView dot_3;
	ImageView dot_4;

	IntroPagerAdapter introPagerAdapter;
	/**
	 * Every activity result is forwarded to this manager in onActivityResult, so that Facebook
	 * login callbacks fire.
	 */
	public final CallbackManager facebookCallbackManager = CallbackManager.Factory.create();
	@Override
	protected void onStop()
	{
		super.onStop();
		ErrorHandler.logDebug(TAG, "onStop"); 
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		ErrorHandler.logDebug(TAG, "onPause");
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		ErrorHandler.logDebug(TAG, "onResume");
		// Clears the shared sign-up inputs on each resume, so values from an earlier join attempt
		// do not carry over.
		MyApplication.getJoinActor().inputEmail = null;
		MyApplication.getJoinActor().inputNickname = null;
		MyApplication.getJoinActor().inputPassword = null;
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		ErrorHandler.logDebug(TAG, "onStart");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState); 
		// Passing zero for both animations disables the transition into this screen.
		overridePendingTransition(0, 0);
		ErrorHandler.logDebug(TAG, "onCreate");
		  
		this.setContentView(R.layout.intro);
		
		view_pager_intro = (ViewPager) findViewById(R.id.view_pager_intro);
		dot_1 = (ImageView) findViewById(R.id.dot_1);
		dot_2 = (ImageView) findViewById(R.id.dot_2);
		dot_3 = (ImageView) findViewById(R.id.dot_3);
		dot_4 = (ImageView) findViewById(R.id.dot_4); 
		introPagerAdapter = new IntroPagerAdapter(getFragmentManager());
		view_pager_intro.setAdapter(introPagerAdapter);
		view_pager_intro.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int state)
			{}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{}

			@Override
			public void onPageSelected(int position)
			{
				// Page 4 is the fifth page; reaching it hides the dots and marks the preview as
				// seen.
				changeDot(position);
				if (position == 4)
				{
					MyApplication.setHaveSeenAppPreview();
				}
			}
		});
		
		// skip straight to the last page once the preview has been seen
		if (MyApplication.needToShowAppPreview() == false)
		{
			view_pager_intro.setCurrentItem(4);				
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		ErrorHandler.logDebug(TAG, "onNewIntent");
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls in goToMain and goBackToCaller
		// read the newest "turnBack" extra.
		setIntent(intent);
	}
	
	/**
	 * Pages 0 to 3 highlight the matching dot with dot_h and draw the other three plain. For
	 * example, position 2 highlights dot_3. Page 4 hides all four dots. Any other position shows
	 * the dots but leaves their images unchanged.
	 */
	final void changeDot(int position)
	{
		if (position == 4)
		{
			dot_1.setVisibility(View.GONE);
			dot_2.setVisibility(View.GONE);
			dot_3.setVisibility(View.GONE);
			dot_4.setVisibility(View.GONE);
		}
		else
		{
			dot_1.setVisibility(View.VISIBLE);
			dot_2.setVisibility(View.VISIBLE);
			dot_3.setVisibility(View.VISIBLE);
			dot_4.setVisibility(View.VISIBLE);
			
			if (position == 0)
			{
				dot_1.setImageResource(R.drawable.dot_h);
				dot_2.setImageResource(R.drawable.dot);
				dot_3.setImageResource(R.drawable.dot);
				dot_4.setImageResource(R.drawable.dot);
			}
			else if (position == 1)
			{
				dot_1.setImageResource(R.drawable.dot);
				dot_2.setImageResource(R.drawable.dot_h);
				dot_3.setImageResource(R.drawable.dot);
				dot_4.setImageResource(R.drawable.dot);
			}
			else if (position == 2)
			{
				dot_1.setImageResource(R.drawable.dot);
				dot_2.setImageResource(R.drawable.dot);
				dot_3.setImageResource(R.drawable.dot_h);
				dot_4.setImageResource(R.drawable.dot);
			}
			else if (position == 3)
			{
				dot_1.setImageResource(R.drawable.dot);
				dot_2.setImageResource(R.drawable.dot);
				dot_3.setImageResource(R.drawable.dot);
				dot_4.setImageResource(R.drawable.dot_h);
			}
		}
	}
 
	// 주로, MainActivity를 켜야 할 때 사용한다.
	public void goToMain()
	{
		// The "turnBack" intent, which may be null, is passed on to MainActivity as "nextCall".
		Intent bcIntent = (Intent)getIntent().getParcelableExtra("turnBack"); 
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.putExtra("nextCall", bcIntent);
		startActivity(intent);
		finish();
	}
	private void goBackToCaller()
	{   
		// When present, the caller's intent is relaunched with login set to true; otherwise the
		// activity just finishes.
		Intent bcIntent = getIntent().getParcelableExtra("turnBack");
		if (bcIntent != null)
		{ 
			ErrorHandler.logDebug(TAG, "goBackToCaller: " + bcIntent.getDataString());
			bcIntent.putExtra("login", true);
			startActivity(bcIntent);   
			finish();
		}
		else
		{
			ErrorHandler.logDebug(TAG, "just finish"); 
			finish();
		}
	}
	
	@Override
	public void onBackPressed()
	{   
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the front and clears
		// activities above it. The "kill" extra is left for MainActivity to handle.
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.putExtra("kill", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		ErrorHandler.logDebug(TAG, "onActivityResult: " + requestCode + ", " + resultCode + ", " + intent);
		super.onActivityResult(requestCode, resultCode, intent);
		facebookCallbackManager.onActivityResult(requestCode, resultCode, intent);
		// Only an OK result for this request code finishes the screen. Every result has already
		// been handed to the Facebook manager above.
		if (requestCode == 9000001 && resultCode == RESULT_OK)
		{ 
			ErrorHandler.logDebug("회원가입 후 종료", "login");
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		Bundle data = new Bundle();
		data.putBoolean("isDestroy", true); 
		outState.putBundle("saveInstanceState", data);
		super.onSaveInstanceState(outState);
	}
	 

	/**
	 * The keys match AccountManager's standard account-name, account-type and auth-token extras. A
	 * null uniqueId throws a NullPointerException at toString.
	 */
	public Intent createIntentUpdatingAccount(String name, String authToken, Integer uniqueId)
	{ 
		final Intent result = new Intent();
		result.putExtra("authAccount", name);
		result.putExtra("accountType", "welvotec_user");
		result.putExtra("authtoken", authToken);
		result.putExtra(KEY_USER_MNG_CD, uniqueId.toString());
		return result;
		
	}
	
	public void updateAccountManager(Intent intent, String password)
	{
		// Reads back exactly the extras that createIntentUpdatingAccount puts, so the intent must
		// come from that method.
		String accountName = intent.getStringExtra("authAccount");
		String accountType = intent.getStringExtra("accountType");
		final Account account = new Account(accountName, accountType);
		AccountManager accountManager = AccountManager.get(getBaseContext());
		String authtoken = intent.getStringExtra("authtoken");
		String usermngCd = intent.getStringExtra(KEY_USER_MNG_CD);
		// The account is added with no password. addAccountExplicitly returns false if the account
		// already exists, yet the token and user data below are still written.
		accountManager.addAccountExplicitly(account, null, null);
		accountManager.setAuthToken(account, "welvotec_user", authtoken);
		accountManager.setUserData(account, KEY_USER_MNG_CD, usermngCd);
		// The same extras become both the authenticator response and this activity's OK result.
		setAccountAuthenticatorResult(intent.getExtras());
		setResult(RESULT_OK, intent);
	}
	
	public boolean verifyRegistrationAndSetCurrentUser(String email)
	{ 
		// When no user is registered for the email, the method returns false and leaves the
		// current user unchanged. Otherwise it sets the current user before running loginProcess.
		User currentUser = MyApplication.getRegisteredUser(email);
		if (currentUser == null)
		{
			return false;
		}
		else
		{
			MyApplication.setCurrentUser(Optional.of(currentUser));
			currentUser.loginProcess();
			return true;
		} 
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ErrorHandler.logDebug(TAG, "onDestroy");
		
	}
}
