/*
 * Shows the search start page, made of a tag cloud of hot keywords (requested as page 1 with size
 * 15) and a tag cloud of the stored search history. Tapping a hot keyword records it in history
 * and puts it into the host SearchActivity's input box, while tapping a history entry only fills
 * the input. initData casts the host, hides the title bar, finds the views and loads both lists.
 * The listeners in initView then use those same fields.
 */
package com.dy.citizen.functionmodel.search;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dy.citizen.functionmodel.R;
import com.dy.citizen.librarybundle.TitleBaseFragment;
import com.dy.citizen.librarybundle.bean.SearchKeyBean;
import com.zhouyou.http.model.HttpParams;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import unnamed.ApiException;
import unnamed.ApiUrls;
import unnamed.AppHelper;
import unnamed.AreaSession;
import unnamed.HttpCallback;
import unnamed.TagAdapter;

public class RecordSearchFragment extends TitleBaseFragment {

    public SearchActivity searchActivity = null;

    public LinearLayout hotWordLayout;
    public TagFlowLayout hotFlowLayout;

    public LinearLayout hisWordLayout;
    public TagFlowLayout hisFlowLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_record_search;
    }

    @Override
    public void initView(View rootView) {

        hotFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                SearchKeyBean.ContentBean bean = (SearchKeyBean.ContentBean) hotFlowLayout.getAdapter().getItem(position);
                // A hot keyword is not yet in history, so it is saved here. Setting the text then
                // fires the activity's watcher, which switches to the result page.
                searchActivity.saveHisData(bean.getName());
                searchActivity.setEtContent(bean.getName());
                return false;
            }
        });

        hisFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                String keyword = (String) hisFlowLayout.getAdapter().getItem(position);
                // A history entry is already stored, so it is not saved again; setting the text
                // alone starts the search.
                searchActivity.setEtContent(keyword);
                return false;
            }
        });
    }

    @Override
    public void initData(View rootView) {
        // The host must be a SearchActivity, or this cast throws ClassCastException.
        searchActivity = (SearchActivity) activity;
        getTitleHeader().setVisibility(View.GONE);
        hotWordLayout = rootView.findViewById(R.id.llHotWord);
        hotFlowLayout = rootView.findViewById(R.id.hotFlowLayout);
        hisWordLayout = rootView.findViewById(R.id.llHisWord);
        hisFlowLayout = rootView.findViewById(R.id.hisFlowLayout);
        loadHotWords();
        loadHistory();
    }

    private void loadHotWords(){
        HttpParams params=new HttpParams();
        params.put("page",1);
        params.put("size",15);
        AppHelper.createRequest(ApiUrls.searchKeys)
                .params(params)
                .execute(new HttpCallback<SearchKeyBean>() {
                    @Override
                    public void onSuccess(SearchKeyBean data) {
                        // The section is made visible only after a successful response. On error
                        // the callback does nothing and the section keeps its layout state.
                        hotWordLayout.setVisibility(View.VISIBLE);

                        hotFlowLayout.setAdapter(new TagAdapter<SearchKeyBean.ContentBean>(data.getContent()){
                            @Override
                            public View getView(FlowLayout parent, int position, SearchKeyBean.ContentBean contentBean) {
                                // Inflating with attachToRoot false returns the view unattached,
                                // so the adapter can hand it to the flow layout.
                                TextView tv= (TextView) LayoutInflater.from(activity).inflate(R.layout.item_flow_tv,hotFlowLayout, false);
                                tv.setText(contentBean.getName());
                                return tv;
                            }
                        });
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }

    private void loadHistory(){
        // The section is hidden when the stored history is empty. Its tags follow the stored
        // order, newest first as saveHisData inserts them.
        hisWordLayout.setVisibility(AreaSession.getSearchHistory().size() == 0 ? View.GONE : View.VISIBLE);
        hisFlowLayout.setAdapter(new TagAdapter<String>(AreaSession.getSearchHistory()) {
            @Override
            public View getView(FlowLayout parent, int position, String keyword) {
                TextView tv= (TextView) LayoutInflater.from(activity).inflate(R.layout.item_flow_tv,hisFlowLayout, false);
                tv.setText(keyword);
                return tv;
            }
        });
    }


}
