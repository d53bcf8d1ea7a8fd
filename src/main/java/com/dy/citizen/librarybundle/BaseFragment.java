/*
 * Base fragment that keeps its host as a BaseActivity and opens other screens with CLEAR_TOP
 * intents. onAttach casts the context, so every host must extend BaseActivity. Both start methods
 * do nothing while the fragment is detached and add extras only when given. startPageForResult
 * delivers its result to this fragment's onActivityResult.
 */
package com.dy.citizen.librarybundle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dy.citizen.librarybundle.base.CubeFragment;

public abstract class BaseFragment extends CubeFragment {
    public BaseActivity activity;

    /**
     * 页面统一跳转
     *
     * @param clz    页面class
     * @param extras 需要传递的参数
     */
    public void startPage(Class<?> clz, Bundle extras) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), clz);
            // If the target activity is already in the task, CLEAR_TOP closes the activities above
            // it instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (extras != null) {
                intent.putExtras(extras);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }


    public void startPageForResult(Class<?> clz, Bundle extras, int requestCode) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), clz);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (extras != null) {
                intent.putExtras(extras);
            }
            startActivityForResult(intent, requestCode);
        }
    }


}
