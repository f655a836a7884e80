/*
 * Abstract base for pay screens that show a user-info strip with the account name, coin balance, a
 * fixed coin rate and the avatar, using a layout supplied by getLayoutId. onCreate reads amount,
 * target and pay type from the arguments and fills a PayModeInfo from PayModeManager for that
 * type. Tapping the avatar offers camera or album. Either result goes to the system crop action,
 * which writes to the user's head image path, and the crop result broadcasts a user-info change.
 * That action is registered in setupActions and handled by refreshUserInfo, so any sender of it
 * updates this strip.
 */
package com.zenlanor.sdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.account.AccountManager;
import com.zenlanor.account.UserStore;
import com.zenlanor.framework.base.BaseWorkerFragment;
import com.zenlanor.pay.PayModeManager;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.model.PayModeInfo;
import com.zenlanor.sdk.core.StoragePaths;
import com.zenlanor.sdk.dialog.PhotoChooseDialog;
import com.zenlanor.sdk.util.ResourceIds;

import java.io.File;
import java.util.ArrayList;

public abstract class UserInfoFragment extends BaseWorkerFragment {

	protected Activity activity;
	protected int inputMoney;
	protected int payTarget;
	protected int payType;
	protected PayModeInfo payParams;
	protected boolean hasInputMoney;

	/**
	 * Fixed temporary file that the camera writes to and cropPhoto reads back. Each new photo
	 * overwrites it.
	 */
	private String photoPath = StoragePaths.imageDir + "take_photo_temp.jpg";

	private static final int REQ_TAKE_PHOTO = 0x100;
	private static final int REQ_SEL_PHOTO = 0x101;
	private static final int REQ_CROP_PHOTO = 0x102;

	/** 用户信息区域控件 */
	protected View infoView;
	protected ImageView avatarImage;
	protected TextView accountText;
	protected TextView balanceText;
	protected TextView coinRateText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();

		// Arguments are required here. Each key has its own default: a missing amount gives 0, a
		// missing target 1 and a missing type 2.
		inputMoney = getArguments().getInt("key_input_money", 0);
		payTarget = getArguments().getInt("key_pay_target", 1);
		payType = getArguments().getInt("key_pay_type", 2);
		payParams = new PayModeInfo();
		payParams.setPayType(payType);
		payParams.setPayRanges(PayModeManager.getPayRanges(payType));
		payParams.setCoinRangeInfos(PayModeManager.getCoinRangeInfos(payType));
		payParams.setAmountOptions(PayModeManager.getAmountOptions(payType));

		// Only an amount above zero counts as given, so 0 or a negative value means none.
		hasInputMoney = inputMoney > 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Subclasses choose the layout, but it must contain the user-info ids checked in
		// onViewCreated.
		return inflater.inflate(getLayoutId(), null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		infoView =	view.findViewById(ResourceIds.Id.cyLayoutUserInfo);
		avatarImage = (ImageView) view.findViewById(ResourceIds.Id.cyCurrentUserIcon);
		accountText = (TextView) view.findViewById(ResourceIds.Id.cyUserName);
		balanceText = (TextView) view.findViewById(ResourceIds.Id.cyCoinNum);
		coinRateText = (TextView) view
				.findViewById(ResourceIds.Id.cyExchangeScale);

		// Fails immediately when the subclass layout lacks any of these five views, instead of
		// failing later on first use.
		if (infoView == null || avatarImage == null || accountText == null
				|| balanceText == null || coinRateText == null) {
			throw new IllegalStateException("找不到用户信息相关控件id");
		}

		avatarImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final PhotoChooseDialog dialog = new PhotoChooseDialog(activity);

				// 拍照
				dialog.setTakePhotoListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera saves its image to photoPath, so onActivityResult reads it
						// from that file rather than from the returned Intent.
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(photoPath)));

						startActivityForResult(intent, REQ_TAKE_PHOTO);
						dialog.dismiss();
					}
				});

				// 从相册选取
				dialog.setAlbumListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent, REQ_SEL_PHOTO);
						dialog.dismiss();
					}
				});

				// 取消
				dialog.setCancelListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});

		// Filled straight away so the strip is correct before any broadcast arrives.
		refreshUserInfo();
	}

	protected void refreshUserInfo() {
		// 账号
		if (AccountManager.isLogin()) {
			User user = AccountManager.getCurrentUser();
			accountText.setText(String.format("账号: %1$s", user.getUserName()));
			balanceText.setText(String.format("余额: %1$sc币", user.getCoinNumStr()));
		} else {
			accountText.setText("账号: 您还没有登录");
			balanceText.setText("余额: 0c币");
		}

		// 比例
		coinRateText.setText("10c币=1元");

		// 个人头像
		if (AccountManager.isLogin()) {
			// The avatar changes only when a stored head bitmap exists. Otherwise the layout's
			// image stays.
			Bitmap bitmap = UserStore.getHeadBitmap(AccountManager.getUserId());
			if (bitmap != null) {
				avatarImage.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The camera result is used only on RESULT_OK. The crop branch broadcasts on any result
		// code, and the album branch only needs non-null data.
		if (requestCode == REQ_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
			// 照相完成，截取头像
			cropPhoto(Uri.fromFile(new File(photoPath)));
		} else if (requestCode == REQ_CROP_PHOTO) {
			// 刷新信息头像
			getActivity().sendBroadcast(
					new Intent("com.zenlanor.sdk.action_user_info_change"));
		} else if (requestCode == REQ_SEL_PHOTO && data != null) {
			// 读取相册图片，截取头像
			Uri uri = data.getData();
			cropPhoto(uri);
		}
	}

	/**
	 * 截取用户头像
	 */
	private void cropPhoto(Uri uri) {
		// Requests a square 1:1 crop with 150x150 output. With return-data false, the image is
		// written to the output file instead of being returned in the result Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");

		// 这里保存为正方形，所以x:y=1:1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// 输出尺寸
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", false);

		// The output goes to UserStore's head path for the current user id, the same id
		// refreshUserInfo loads the bitmap by.
		String userid = AccountManager.getUserId();
		String imgPath = UserStore.getHeadPath(userid);

		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.parse("file://" + imgPath));
		startActivityForResult(intent, REQ_CROP_PHOTO);
	}

	/*******************************************************
	 * 子类必须实现的方法
	 *******************************************************/
	abstract protected int getLayoutId();

	@Override
	public void setupActions(ArrayList<String> actions) {
		super.setupActions(actions);
		// Registers for the action that both AliPayFragment and the crop result send, so
		// handleBroadcast can refresh the strip.
		actions.add("com.zenlanor.sdk.action_user_info_change");
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);

		String action = intent.getAction();
		if ("com.zenlanor.sdk.action_user_info_change".equals(action)) {
			refreshUserInfo();
		}
	};
}
