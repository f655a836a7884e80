/*
 * Builds its whole screen in code: a status text view above four buttons that call the login, pay,
 * exit and game-event entry points of SFPlatform. During onCreate it initialises SFPlatform with
 * an app id and key, and registers a handler that writes each event number and its Bundle entries
 * to the status view. Every lifecycle override calls super first and then the SFPlatform method of
 * the same name, so the platform sees the activity's lifecycle in order.
 */
package com.obvovia.hjzd.sf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.alvinex.sdk.api.IEventHandler;
import net.alvinex.sdk.api.IExitGameListener;
import net.alvinex.sdk.api.PayParams;
import net.alvinex.sdk.api.SDKConfig;
import net.alvinex.sdk.api.SFPlatform;

/**
 * 示例：游戏一方对SDK的接入（初始化、生命周期、登录、支付、退出、游戏事件）
 */
public class MainActivity extends Activity {

	/**
	 * Shared status line written by the init result, the event handler and the exit callback; each
	 * write replaces the last, so it shows only the latest outcome.
	 */
	private TextView mEventView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		mEventView = new TextView(this);
		layout.addView(mEventView);
		addButton(layout, "登录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SFPlatform.login(MainActivity.this);
			}
		});
		addButton(layout, "支付", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same fixed price, server and role go out on every click; no order id is set
				// on these params.
				PayParams params = new PayParams();
				params.setPrice(1);
				params.setServerId("1");
				params.setRoleName("role");
				SFPlatform.pay(MainActivity.this, params);
			}
		});
		addButton(layout, "退出", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes null as the second argument; the listener only displays the flag it is
				// given.
				SFPlatform.exit(MainActivity.this, null, new IExitGameListener() {
					@Override
					public void onExit(int flag) {
						mEventView.setText("exit " + flag);
					}
				});
			}
		});
		addButton(layout, "游戏事件", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports event 1 with no payload.
				SFPlatform.onGameEvent(1, null);
			}
		});
		setContentView(layout);

		// The config must be filled in before init, which receives it.
		SDKConfig config = new SDKConfig();
		config.setAppId(1001);
		config.setAppKey("demo_app_key");
		boolean inited = SFPlatform.init(this, config, new IEventHandler() {
			@Override
			public void handleEvent(int event, Bundle param) {
				StringBuilder sb = new StringBuilder("event " + event);
				if (param != null) {
					for (String key : param.keySet()) {
						// Each Bundle entry is appended as " key=value"; for example, event 3 with
						// one entry a=5 displays "event 3 a=5".
						sb.append(" " + key + "=" + param.get(key));
					}
				}
				mEventView.setText(sb.toString());
			}
		});
		// If the handler fires synchronously inside init, this line overwrites what it wrote.
		mEventView.setText("init " + inited);
		// Forwarded only after init, so init always runs before any lifecycle call this activity
		// passes on.
		SFPlatform.onCreate();
	}

	/**
	 * Buttons are appended in call order, below the status view: login, pay, exit, game event.
	 */
	private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		layout.addView(button);
	}

	/**
	 * Each lifecycle override below follows the same pattern: super first, then forward to
	 * SFPlatform.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		SFPlatform.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SFPlatform.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SFPlatform.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SFPlatform.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SFPlatform.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SFPlatform.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SFPlatform.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three values are passed on unchanged, so the platform can match its own request
		// codes.
		SFPlatform.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super runs first and may finish the activity before the platform sees the press.
		SFPlatform.onBackPressed();
	}
}
