package com.dy.citizen.librarybundle.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of every fragment: its view is createContentView's, and getContext() is the hosting
 * activity, so callers can reach it directly (getContext().onBackPressed()).
 */
public abstract class CubeFragment extends Fragment {

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public FragmentActivity getContext() {
        return getActivity();
    }
}
