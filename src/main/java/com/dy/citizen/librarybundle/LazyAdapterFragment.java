/*
 * Runs loadLazyData once, on the first onResume after the view is created. onDestroyView resets
 * the flag, so a recreated view loads its data again.
 */
package com.dy.citizen.librarybundle;

/**
 * 懒加载adapter fragment
 */

public abstract class LazyAdapterFragment extends TitleBaseFragment {

    public boolean isLoaded = false;//是否已经加载过

    public abstract void loadLazyData();//加载数据


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isLoaded = false;

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isLoaded) {
            loadLazyData();
            isLoaded = true;
        }
    }

}
