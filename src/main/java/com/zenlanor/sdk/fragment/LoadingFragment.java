/*
 * Shows a waiting screen. The layout's icon runs the cyLoginLoading animation, and the label
 * starts with a default text that setMessage can replace.
 */
package com.zenlanor.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.framework.base.BaseWorkerFragment;
import com.zenlanor.sdk.util.ResourceIds;

/**
 * 登录时等待界面Fragment.
 */
public class LoadingFragment extends BaseWorkerFragment {
	
	private ImageView loadingIcon;
	private TextView loadingText;
	
	public static LoadingFragment newInstance() {
		return new LoadingFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(
				ResourceIds.Layout.cyFragmentLoginLoading, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		loadingIcon = (ImageView) view.findViewById(ResourceIds.Id.cyIvLoginLoading);
		loadingText = (TextView) view.findViewById(ResourceIds.Id.cyTvLoginLoadingMsg);
		
		// The animation starts in onViewCreated, so it plays from the moment the view exists.
		Animation anim = AnimationUtils.loadAnimation(getActivity(), ResourceIds.Anim.cyLoginLoading);
		loadingIcon.startAnimation(anim);
		loadingText.setText("请稍候...");
	}
	
	/**
	 * Precondition: call only after onViewCreated has assigned loadingText.
	 */
	public void setMessage(String msg) {
		loadingText.setText(msg);
	}
}
